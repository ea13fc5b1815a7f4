/*
 * Checks the runtime permission step of the start flow for an already verified adult. Whether all
 * permissions are granted, one is denied, or none is missing, the flow must reach the ads: a new
 * AdConstants instance, the user_login stat and the enter_game event. Only full grant runs the
 * permission callback.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.mellador.common.activity.RequestActivity;
import com.mellador.common.utils.ActivityUtils;
import com.mellador.common.utils.SdkStages;
import com.mellador.common.utils.SpStore;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameTestBase;
import com.mellador.stat.core.StatAgent;
import com.mellador.unionsdk.ad.AdConstants;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

/** The runtime permissions, and the start going on to the ads. */
public class PermissionTest extends GameTestBase {
    private final boolean[] granted = new boolean[1];
    private Object adsBefore;

    @Before
    public void verifiedAdult() {
        // An adult of 30, so no real-name dialog stops the flow before the ads.
        verifiedPlayer(30);
        CommonSdk.registerPermissionCallback(() -> granted[0] = true);
        // Saved so assertNotSame proves AdConstants.init ran again during the test.
        adsBefore = AdConstants.getInstance();
    }

    @Test
    public void allGrantedStartsTheAdsAndTheEnterGameEvent() {
        ExampleGame.startAndAccept();
        assertTrue(granted[0]);
        assertStartedAds();
    }

    @Test
    public void oneDeniedGoesOnWithoutIt() {
        // Marks privacy as accepted so launch goes straight to the permission request.
        SpStore.putBoolean("PRIVACY_KEY", true);
        ExampleGame.launch();
        RequestActivity request = ExampleGame.nextScreen(RequestActivity.class);
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(ExampleGame.PERMISSIONS), Arrays.asList(asked));
        int[] results = new int[asked.length];
        // The other entries stay 0, which is PackageManager.PERMISSION_GRANTED, so only the second
        // permission is denied.
        results[1] = PackageManager.PERMISSION_DENIED;
        request.onRequestPermissionsResult(1, asked, results);
        // A partial denial sets the PERMISSION_FAILED stage and skips the permission callback, yet
        // the request screen still finishes.
        assertEquals(SdkStages.PERMISSION_FAILED, ActivityUtils.getStage());
        assertFalse(granted[0]);
        assertTrue(request.isFinishing());
        assertStartedAds();
    }

    @Test
    public void nothingMissingAsksNothing() {
        SpStore.putBoolean("PRIVACY_KEY", true);
        shadowOf(ExampleGame.app()).grantPermissions(ExampleGame.PERMISSIONS);
        ExampleGame.launch();
        ExampleGame.waitFor(() -> granted[0]);
        // With every permission already granted, no request activity is started.
        assertNull(shadowOf(ExampleGame.app()).getNextStartedActivity());
        assertStartedAds();
    }

    private void assertStartedAds() {
        assertNotNull(AdConstants.getInstance());
        assertNotSame(adsBefore, AdConstants.getInstance());
        assertTrue(StatAgent.sent.contains("send user_login 活跃用户统计 {}"));
        assertTrue(MobclickAgent.events.contains("enter_game {tab=首次}"));
    }
}
