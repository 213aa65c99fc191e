/*
 * Checks custom setup's input rules and the custom countdown it starts. Screens.customize types a
 * time, ticks boxes, presses OK and returns the next started intent, or null when nothing started;
 * custCountdown builds the countdown from that same intent. The tests then check the timer, the
 * optional phone and message buttons, what leaving and exiting cost, and the stored score from its
 * seeded 1000. The class-level shadow lets movedToFront count moveTaskToFront calls.
 */
package com.example.caizhixing.putdownthephone;

import static com.example.caizhixing.putdownthephone.Screens.custCountdown;
import static com.example.caizhixing.putdownthephone.Screens.customize;
import static com.example.caizhixing.putdownthephone.Screens.dialog;
import static com.example.caizhixing.putdownthephone.Screens.idleSeconds;
import static com.example.caizhixing.putdownthephone.Screens.message;
import static com.example.caizhixing.putdownthephone.Screens.movedToFront;
import static com.example.caizhixing.putdownthephone.Screens.press;
import static com.example.caizhixing.putdownthephone.Screens.pressHome;
import static com.example.caizhixing.putdownthephone.Screens.rank;
import static com.example.caizhixing.putdownthephone.Screens.tap;
import static com.example.caizhixing.putdownthephone.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom setup and the custom countdown it starts. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Screens.RecordingActivityManager.class)
public class CustomTest {

    @Test
    public void setupRefusesAnEmptyOrNonPositiveTime() {
        // Empty text starts nothing and shows its own toast; "0" is refused separately as not a
        // positive whole number.
        assertNull(customize("", false, false));
        assertEquals("请输入时间！", ShadowToast.getTextOfLatestToast());
        assertNull(customize("0", false, false));
        assertEquals("时间只能为正整数！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setupStartsTheCustomCountdownWithTheTimeAndBoxes() {
        Intent started = customize("7", true, false);
        assertEquals(CustCountdownActivity.class.getName(), started.getComponent().getClassName());
        // Custom runs carry mode 3, next to tender 1 and rude 2.
        assertEquals(3, started.getIntExtra("mode", -1));
        // The time arrives as float minutes, typed "7" giving 7f, compared with zero tolerance.
        assertEquals(7f, started.getFloatExtra("time", -1), 0);
        assertTrue(started.getBooleanExtra("phone", false));
        // The default is true, so a missing extra would also fail here.
        assertFalse(started.getBooleanExtra("message", true));
    }

    @Test
    public void customCountdownLastsTheTypedMinutes() {
        CustCountdownActivity countdown = custCountdown("2", false, false).get();
        idleSeconds(1);
        // Two minutes are 120 seconds; after one second the label must show at least 118.
        assertTrue(Integer.parseInt(text(countdown, R.id.textView6)) >= 118);
        idleSeconds(99);
        // At 100 seconds nothing has finished: no dialog has been shown in this run and the score
        // is still 1000.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1000, rank());
        // 1 + 99 + 21 = 121 seconds, one past the 120-second end, so the finish dialog and reward
        // must be there.
        idleSeconds(21);
        assertEquals("任务完成！加10分！", message(dialog()));
        assertEquals(1010, rank());
    }

    @Test
    public void tickedAppsShowAndOpenTheDialerAndMessages() {
        CustCountdownActivity countdown = custCountdown("5", true, true).get();
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.phoneBu).getVisibility());
        assertEquals(View.VISIBLE, countdown.findViewById(R.id.messageBu).getVisibility());
        tap(countdown, R.id.phoneBu);
        // The phone button opens the dialer through ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL, shadowOf(countdown).getNextStartedActivity().getAction());
        tap(countdown, R.id.messageBu);
        Intent sms = shadowOf(countdown).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The message button opens an SMS compose intent with no recipient.
        assertEquals("smsto:", sms.getDataString());

        // Without ticked boxes both shortcut buttons stay hidden.
        CustCountdownActivity plain = custCountdown("5", false, false).get();
        assertEquals(View.GONE, plain.findViewById(R.id.phoneBu).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.messageBu).getVisibility());
    }

    @Test
    public void leavingWithoutTheAppsComesBackToFrontThenCostsFiveAndCloses() {
        ActivityController<CustCountdownActivity> controller = custCountdown("5", false, false);
        CustCountdownActivity countdown = controller.get();
        // Back is ignored, as in rude mode.
        countdown.onBackPressed();
        assertFalse(countdown.isFinishing());

        assertTrue(pressHome() instanceof CustCountdownActivity.HomeBuBroadcast);

        // Pause and stop together produce exactly one request to return to the front.
        controller.pause().stop();
        assertEquals(1, movedToFront());
        // Coming back after leaving costs five (1000 to 995) and closes the screen.
        controller.restart();
        assertEquals(995, rank());
        assertTrue(countdown.isFinishing());
    }

    @Test
    public void usingAnAllowedAppIsNotLeaving() {
        ActivityController<CustCountdownActivity> controller = custCountdown("5", true, false);
        // Tapping an allowed app before leaving means the following stop and restart cost nothing,
        // start no return to the front and keep the screen open.
        tap(controller.get(), R.id.phoneBu);
        controller.pause().stop().restart();
        assertEquals(0, movedToFront());
        assertEquals(1000, rank());
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void exitConfirmedTakesTenAndShowsTheNewScore() {
        CustCountdownActivity countdown = custCountdown("5", false, false).get();
        // Same two-dialog flow as the rude exit: confirming takes ten, then a second dialog
        // reports 990.
        tap(countdown, R.id.exitBu);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(990, rank());
        AlertDialog score = dialog();
        assertEquals("扣除10分后，您当前的积分为990!", message(score));
        press(score, DialogInterface.BUTTON_POSITIVE);
        assertTrue(countdown.isFinishing());
    }
}
