/*
 * Runs the whole start flow with all permissions granted, shows a banner, and then destroys the
 * entry activity. It checks that the destroy undid each thing the start set up: play timing, the
 * activity references in ActivityUtils and Utils, the banner view in the content, and the StatSdk
 * instance.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.mellador.common.utils.ActivityUtils;
import com.mellador.common.utils.SpStore;
import com.mellador.common.utils.TimeUtils;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameActivity;
import com.mellador.example.GameTestBase;
import com.mellador.stat.StatSdk;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.utils.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** Destroying the entry activity releases what the start set up. */
public class ReleaseTest extends GameTestBase {
    @Test
    public void destroyingTheEntryActivityReleasesTimingActivitiesAdsAndStats() {
        verifiedPlayer(30);
        ActivityController<GameActivity> game = ExampleGame.startAndAccept();
        ViewGroup content = game.get().findViewById(android.R.id.content);
        UnionSdkUtils.showBanner();
        // The banner is added asynchronously. The content holds one child before it, so the test
        // waits for a second.
        ExampleGame.waitFor(() -> content.getChildCount() > 1);
        StatSdk stats = StatSdk.getInstance(ExampleGame.app());

        game.destroy();
        // Timing has stopped: time passing adds nothing to today's play time.
        String playTime = "PLAY_TIME_" + TimeUtils.getCurrentDate();
        String total = SpStore.getString(playTime, "0");
        // If timing still ran, ten minutes plus pauseTiming would have added to the stored total.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));
        PlayTimeManager.getInstance().pauseTiming();
        assertEquals(total, SpStore.getString(playTime, "0"));
        assertNull(ActivityUtils.getActivity());
        assertNull(ActivityUtils.getTopActivity());
        assertNull(Utils.getActivity());
        // The banner view has been taken out of the content again.
        assertEquals(1, content.getChildCount());
        // StatSdk.getInstance now builds a new instance instead of returning the one held before
        // the destroy.
        assertNotSame(stats, StatSdk.getInstance(ExampleGame.app()));
    }
}
