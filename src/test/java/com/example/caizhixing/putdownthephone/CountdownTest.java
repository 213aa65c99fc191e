/*
 * Drives the tender and rude countdowns by tapping through the start, mode and duration screens
 * with the Screens helpers. It then checks the shown seconds, the dialogs and toasts, and the
 * score kept in the "rank" preferences. Each test starts from a launch that seeds 1000 on a fresh
 * run, so a reward gives 1010, a penalty of five gives 995 and one of ten gives 990. Time moves
 * only through idleSeconds, which advances the main looper's clock, so timers fire at exact
 * points. The class-level shadow counts moveTaskToFront calls for movedToFront.
 */
package com.example.caizhixing.putdownthephone;

import static com.example.caizhixing.putdownthephone.Screens.countdown;
import static com.example.caizhixing.putdownthephone.Screens.dialog;
import static com.example.caizhixing.putdownthephone.Screens.idleSeconds;
import static com.example.caizhixing.putdownthephone.Screens.message;
import static com.example.caizhixing.putdownthephone.Screens.movedToFront;
import static com.example.caizhixing.putdownthephone.Screens.press;
import static com.example.caizhixing.putdownthephone.Screens.pressHome;
import static com.example.caizhixing.putdownthephone.Screens.rank;
import static com.example.caizhixing.putdownthephone.Screens.storeRank;
import static com.example.caizhixing.putdownthephone.Screens.tap;
import static com.example.caizhixing.putdownthephone.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Tender (mode 1) and rude (mode 2) countdowns, reached through the mode and duration screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.RecordingActivityManager.class)
public class CountdownTest {

    /**
     * Reads the countdown label as whole seconds; any non-integer text makes parseInt throw, which
     * fails the test.
     */
    private static int seconds(CountdownActivity countdown) {
        return Integer.parseInt(text(countdown, R.id.textView));
    }

    @Test
    public void tenderCountdownShowsSecondsLeftAndAddsTenAtTheEnd() {
        ActivityController<CountdownActivity> controller = countdown(R.id.tenderBu, R.id.fivemin);
        CountdownActivity countdown = controller.get();
        // Tender mode hides the exit button, unlike rude mode below.
        assertEquals(View.GONE, countdown.findViewById(R.id.countdownexit).getVisibility());
        int shown = seconds(countdown);
        // Five minutes are 300 seconds; the bound accepts 300 or one tick lower, so a tick during
        // setup does not fail the check.
        assertTrue(shown >= 299);
        idleSeconds(1);
        // One second of looper time must lower the shown value by exactly one.
        assertEquals(shown - 1, seconds(countdown));

        // 1 + 299 = 300 seconds, the whole five minutes, so the finish dialog must be up by now.
        idleSeconds(299);
        AlertDialog done = dialog();
        assertEquals("任务完成！加10分！", message(done));
        // The reward is already stored while the dialog is open, before OK is pressed.
        assertEquals(1010, rank());
        press(done, DialogInterface.BUTTON_POSITIVE);
        assertTrue(countdown.isFinishing());
        // Tearing the finished screen down must not touch the score again, which the next
        // assertion checks.
        controller.pause().stop().destroy();
        assertEquals(1010, rank());
    }

    @Test
    public void tenderBackCostsFiveOnce() {
        ActivityController<CountdownActivity> controller = countdown(R.id.tenderBu, R.id.fivemin);
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // Destroying after back must not deduct a second time: 1000 - 5 = 995.
        controller.pause().stop().destroy();
        assertEquals(995, rank());
    }

    @Test
    public void tenderComingBackEarlyCostsFiveOnceAndCloses() {
        ActivityController<CountdownActivity> controller = countdown(R.id.tenderBu, R.id.fivemin);
        // Leaves after 10 seconds and returns 60 seconds later, well before the 300-second end.
        idleSeconds(10);
        controller.pause().stop();
        idleSeconds(60);
        controller.restart();
        // The toast text is matched exactly, doubled comma included.
        assertEquals("中途退出，,已扣5分任务失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(controller.get().isFinishing());
        controller.destroy();
        // Stop and restart both ran, yet only one deduction of five was made.
        assertEquals(995, rank());
    }

    @Test
    public void rudeCountdownIgnoresBackComesBackToFrontAndHearsTheHomeKey() {
        ActivityController<CountdownActivity> controller = countdown(R.id.rudeBu, R.id.fivemin);
        CountdownActivity countdown = controller.get();
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.countdownexit).getVisibility());
        // In rude mode back is ignored and the screen stays open.
        countdown.onBackPressed();
        assertFalse(countdown.isFinishing());
        // Pausing alone already asks once to bring the task back to the front.
        controller.pause();
        assertEquals(1, movedToFront());

        // pressHome returns the first receiver registered for the home-key broadcast, so the type
        // check proves the countdown registered it.
        assertTrue(pressHome() instanceof CountdownActivity.HomeKeyEventBroadCastReceiver);
    }

    @Test
    public void rudeExitConfirmedTakesTenAndShowsTheNewScore() {
        CountdownActivity countdown = countdown(R.id.rudeBu, R.id.fivemin).get();
        tap(countdown, R.id.countdownexit);
        AlertDialog warning = dialog();
        assertEquals("任务未完成！若要退出，则需扣除10积分！", message(warning));
        press(warning, DialogInterface.BUTTON_POSITIVE);
        // The ten points are taken when the warning is confirmed, before the score dialog is
        // answered.
        assertEquals(990, rank());
        AlertDialog score = dialog();
        assertEquals("扣除10分后，您当前的积分为990!", message(score));
        press(score, DialogInterface.BUTTON_POSITIVE);
        assertTrue(countdown.isFinishing());
    }

    @Test
    public void rudeExitCancelledKeepsTheScoreAndCounting() {
        CountdownActivity countdown = countdown(R.id.rudeBu, R.id.fivemin).get();
        int shown = seconds(countdown);
        tap(countdown, R.id.countdownexit);
        // Cancelling the warning must leave both the score and the timer running as before.
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        idleSeconds(5);
        assertEquals(1000, rank());
        // The count kept going: five seconds later the shown value is five lower.
        assertEquals(shown - 5, seconds(countdown));
        assertFalse(countdown.isFinishing());
    }

    @Test
    public void rudeExitWithNineOrLessIsRefused() {
        // Stored before the launch; a later launch keeps an existing score, so the countdown sees
        // 9.
        storeRank(9);
        CountdownActivity countdown = countdown(R.id.rudeBu, R.id.fivemin).get();
        tap(countdown, R.id.countdownexit);
        // 9 is below the cost of 10, so a refusal dialog replaces the warning.
        assertEquals("积分太低，无法操作！", message(dialog()));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        // Refusal leaves the score and the screen untouched.
        assertEquals(9, rank());
        assertFalse(countdown.isFinishing());
    }
}
