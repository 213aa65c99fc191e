package com.example.caizhixing.putdownthephone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app's screens as a user would: taps, follows started intents, answers dialogs. */
final class Screens {
    private Screens() {
    }

    static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the screen that the last tap on {@code from} started, with the intent it started. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup();
    }

    /** Taps the start screen's mode button and opens the mode choice. */
    static ActivityController<ModeChoice> modeChoice() {
        MainActivity main = launch().get();
        tap(main, R.id.mode_choice);
        return next(main, ModeChoice.class);
    }

    /** Taps a mode on the mode choice and opens the duration screen. */
    static TenderActivity durations(int modeButton) {
        ModeChoice modes = modeChoice().get();
        tap(modes, modeButton);
        return next(modes, TenderActivity.class).get();
    }

    /** Taps through the start screen, mode choice and duration screens to a countdown. */
    static ActivityController<CountdownActivity> countdown(int modeButton, int durationButton) {
        TenderActivity durations = durations(modeButton);
        tap(durations, durationButton);
        return next(durations, CountdownActivity.class);
    }

    /** Types a time and ticks boxes on custom setup, presses OK; null when nothing started. */
    static Intent customize(String time, boolean phone, boolean message) {
        ModeChoice modes = modeChoice().get();
        tap(modes, R.id.customizeBu);
        CustomizeActivity setup = next(modes, CustomizeActivity.class).get();
        ((TextView) setup.findViewById(R.id.customizeText)).setText(time);
        if (phone) tap(setup, R.id.cb_phone);
        if (message) tap(setup, R.id.cb_message);
        tap(setup, R.id.customizeOK);
        return shadowOf(setup).peekNextStartedActivity();
    }

    static ActivityController<CustCountdownActivity> custCountdown(String time, boolean phone, boolean message) {
        return Robolectric.buildActivity(CustCountdownActivity.class, customize(time, phone, message)).setup();
    }

    static void idleSeconds(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    static int rank() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rank", Context.MODE_PRIVATE).getInt("rank", -1);
    }

    static void storeRank(int rank) {
        RuntimeEnvironment.getApplication().getSharedPreferences("rank", Context.MODE_PRIVATE)
                .edit().putInt("rank", rank).commit();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the home key's broadcast; gives the receiver registered for it. */
    static BroadcastReceiver pressHome() {
        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(home).get(0);
        RuntimeEnvironment.getApplication().sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        return receiver;
    }

    /** How many times the app asked to bring its task to the front. */
    static int movedToFront() {
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE);
        return ((RecordingActivityManager) Shadow.extract(manager)).movedToFront;
    }

    /** Robolectric's ActivityManager, counting moveTaskToFront, which it does not record. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        int movedToFront;

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            movedToFront++;
        }
    }
}
