/*
 * Checks the daily play-time limits by moving the fake clock and draining the timer's looper and
 * the main looper. The daytime allowance for a minor, the night-hours block and the 60-minute
 * allowance for unverified players each end in a limit dialog whose tips text names the rule. An
 * adult gets no dialog.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.mellador.example.ExampleGame;
import com.mellador.example.GameActivity;
import com.mellador.example.GameTestBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Play-time limits (the example game has TEST_AUTH=true: the reduced allowances). */
public class PlayTimeTest extends GameTestBase {
    @Test
    public void minorsTimeAddsUpAcrossPauseAndResumeToTheLimit() {
        // Noon, so the 12-year-old is outside the night hours and only the daily allowance
        // applies.
        localHour(12);
        verifiedPlayer(12);
        ActivityController<GameActivity> game = ExampleGame.startAndAccept();
        // Four rounds of 50 s reach 200 s, past the 3-minute reduced allowance. The 600 s spent
        // paused each round add nothing. The assert at the top of each round sees no dialog at 0,
        // 50, 100 and 150 s.
        for (int i = 0; i < 4; i++) {
            assertNull(ShadowDialog.getLatestDialog());
            play(50);
            game.pause();
            play(600);
            game.resume();
            // Drains the work queued by resume without moving the clock.
            play(0);
        }
        Dialog limit = limitDialog("未成年人每日游戏时长不得超过3分钟");
        // The minor's limit dialog shows the exit tips, and its button ends the game and the
        // process.
        assertEquals(View.VISIBLE, limit.findViewById(R.id.tv_exit_tips).getVisibility());
        limit.findViewById(R.id.btn_sure).performClick();
        assertTrue(game.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adultPlaysWithoutLimit() {
        verifiedPlayer(30);
        ExampleGame.startAndAccept();
        play(600);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void minorCannotStartInTheNightHours() {
        // 22:00 lies in the night hours, when a minor may not start playing at all.
        localHour(22);
        verifiedPlayer(12);
        ExampleGame.launch();
        // Only launch ran here, not the full start flow, so the test starts timing itself.
        PlayTimeManager.getInstance().resumeTiming();
        play(0);
        limitDialog("22:00");
    }

    @Test
    public void unverifiedPlayerGetsSixtyMinutes() {
        localHour(12);
        ExampleGame.launch();
        // Turns off the reduced allowance, so the full 60 minutes applies: 3540 s is 59 minutes
        // with no dialog, and 60 s more reaches the limit.
        PlayTimeManager.getInstance().setReducedLimit(false);
        PlayTimeManager.getInstance().resumeTiming();
        play(3540);
        assertNull(ShadowDialog.getLatestDialog());
        play(60);
        limitDialog("未实名用户每日游戏时长不得超过60分钟");
    }

    // Moves the clock on that many seconds and lets the timer and the main thread catch up.
    private static void play(int seconds) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
        // The timer runs on its own looper. That looper is drained first so the dialog work it
        // posts to the main looper exists when the main looper is drained.
        shadowOf(PlayTimeManager.getInstance().getHandler().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog limitDialog(String rule) {
        Dialog limit = ShadowDialog.getLatestDialog();
        assertTrue(limit.isShowing());
        String tips = ((TextView) limit.findViewById(R.id.tv_tips)).getText().toString();
        // Gives the actual tips text as the failure message.
        assertTrue(tips, tips.contains(rule));
        return limit;
    }
}
