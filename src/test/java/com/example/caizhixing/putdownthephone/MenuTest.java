/*
 * Covers the start screen and the screens it opens: score seeding, pressed and normal button
 * images, the intents each button starts, the score and about pages, mode choice and the duration
 * buttons. Buttons are tapped through Screens, and started intents are read from Robolectric's
 * shadows; a screen is only built when next does it. Images are compared by the resource id each
 * background drawable was loaded from, so each check names a drawable resource rather than pixels.
 */
package com.example.caizhixing.putdownthephone;

import static com.example.caizhixing.putdownthephone.Screens.durations;
import static com.example.caizhixing.putdownthephone.Screens.launch;
import static com.example.caizhixing.putdownthephone.Screens.modeChoice;
import static com.example.caizhixing.putdownthephone.Screens.next;
import static com.example.caizhixing.putdownthephone.Screens.rank;
import static com.example.caizhixing.putdownthephone.Screens.storeRank;
import static com.example.caizhixing.putdownthephone.Screens.tap;
import static com.example.caizhixing.putdownthephone.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/** The start screen, score, about, mode choice and duration screens. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private static int background(Activity activity, int id) {
        // The shadow reports the drawable resource id the background was created from, which is
        // what the image assertions compare.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstLaunchSeedsTheScoreAndALaterOneKeepsIt() {
        // A first launch writes 1000 when nothing is stored; the second launch shows an existing
        // score is kept, so seeding only fills an absent value.
        launch();
        assertEquals(1000, rank());
        storeRank(1230);
        launch();
        assertEquals(1230, rank());
    }

    @Test
    public void startButtonsShowPressedImagesOpenTheirScreensAndRestoreOnReturn() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // Each row holds the button id, its pressed image and its normal image.
        int[][] buttons = {
                {R.id.mode_choice, R.drawable.after_mode, R.drawable.mode_choice},
                {R.id.myrank, R.drawable.after_my_rank, R.drawable.myrank},
                {R.id.about, R.drawable.after_about_we, R.drawable.about},
        };
        Class<?>[] screens = {ModeChoice.class, MyRank.class, AboutActivity.class};
        // getNextStartedActivity consumes the intent, so each pass sees only the screen its own
        // tap started.
        for (int i = 0; i < buttons.length; i++) {
            tap(main, buttons[i][0]);
            assertEquals(buttons[i][1], background(main, buttons[i][0]));
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // Going through stop, restart and resume must put every button back on its normal image.
        controller.pause().stop().restart().resume();
        for (int[] button : buttons) {
            assertEquals(button[2], background(main, button[0]));
        }
        // Exit was never tapped yet, so it still shows its normal image.
        assertEquals(R.drawable.exit2, background(main, R.id.exit));

        // Tapping exit swaps to its pressed image and finishes the start screen.
        tap(main, R.id.exit);
        assertEquals(R.drawable.after_exit_2, background(main, R.id.exit));
        assertTrue(main.isFinishing());
    }

    @Test
    public void myScoreShowsTheStoredScore() {
        MainActivity main = launch().get();
        tap(main, R.id.myrank);
        // The label is matched exactly, including the two spaces before the score.
        assertEquals("当前积分  1000", text(next(main, MyRank.class).get(), R.id.myrank));
    }

    @Test
    public void aboutShowsItsPage() {
        MainActivity main = launch().get();
        tap(main, R.id.about);
        AboutActivity about = next(main, AboutActivity.class).get();
        ArrayList<View> found = new ArrayList<>();
        // Searches the about page's content for views whose text is the app name; exactly one must
        // match.
        about.findViewById(android.R.id.content).findViewsWithText(
                found, about.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void modeButtonsPassTheirModeShowPressedImagesAndRestoreOnReturn() {
        ActivityController<ModeChoice> controller = modeChoice();
        ModeChoice modes = controller.get();

        tap(modes, R.id.tenderBu);
        assertEquals(R.drawable.after_tender, background(modes, R.id.tenderBu));
        // Tender passes mode 1 and rude mode 2; next consumes each intent, so the two checks do
        // not mix.
        assertEquals(1, next(modes, TenderActivity.class).get().getIntent().getIntExtra("mode", -1));
        tap(modes, R.id.rudeBu);
        assertEquals(R.drawable.after_rude, background(modes, R.id.rudeBu));
        assertEquals(2, next(modes, TenderActivity.class).get().getIntent().getIntExtra("mode", -1));
        tap(modes, R.id.customizeBu);
        assertEquals(R.drawable.after_cust, background(modes, R.id.customizeBu));
        // Only the target screen is checked for custom; its mode is checked in the custom tests.
        next(modes, CustomizeActivity.class);

        // After returning, all three mode buttons must show their normal images again.
        controller.pause().stop().restart().resume();
        assertEquals(R.drawable.tender_mode, background(modes, R.id.tenderBu));
        assertEquals(R.drawable.rude_mode, background(modes, R.id.rudeBu));
        assertEquals(R.drawable.customize_mode, background(modes, R.id.customizeBu));
    }

    @Test
    public void durationButtonsStartTheCountdownWithTheModeAndTheirTime() {
        // Rude is chosen, so every duration intent must carry mode 2.
        TenderActivity durations = durations(R.id.rudeBu);
        int[] buttons = {R.id.fivemin, R.id.quater, R.id.half, R.id.hour};
        int[] minutes = {5, 15, 30, 60};
        for (int i = 0; i < buttons.length; i++) {
            tap(durations, buttons[i]);
            Intent started = shadowOf(durations).getNextStartedActivity();
            assertEquals(CountdownActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(2, started.getIntExtra("mode", -1));
            // The time extra is an int in milliseconds: five minutes give 5 * 60 * 1000 = 300000.
            assertEquals(minutes[i] * 60 * 1000, started.getIntExtra("time", -1));
        }
    }
}
