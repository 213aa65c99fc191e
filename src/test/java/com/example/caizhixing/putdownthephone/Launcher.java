/*
 * Starts the app the way a launcher would under Robolectric and saves a picture of its first
 * screen. It asks the package manager for the package's launch intent, loads the named class as an
 * Activity, and takes it through setup and visible. It then drains the main looper and draws the
 * decor view into an ARGB bitmap written as PNG under target.
 */
package com.example.caizhixing.putdownthephone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would, with Robolectric as its host: resolves the manifest's
 * MAIN/LAUNCHER activity, shows it, and draws its window into target/start-screen.png.
 * Run it with: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no launcher activity in the manifest this is null and the next line throws, failing
        // the run.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        // Runs pending main-looper work so layout is done before the window is measured.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so the window must be laid out first.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is resolved against the working directory; the target directory must already
        // exist or the stream fails to open.
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Start screen drawn to " + png);
    }
}
