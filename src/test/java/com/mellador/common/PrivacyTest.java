/*
 * Checks the privacy agreement screen shown at first launch. Agreeing must store the accepted
 * flag, call the registered callback, initialise Umeng, record umeng_init, send the config_fetch
 * stat, close the screen and open the permission request. A stored flag skips the screen.
 * Disagreeing closes the screen and the game, kills the process and starts nothing after.
 */
package com.mellador.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Process;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.mellador.common.activity.PrivacyActivity;
import com.mellador.common.activity.RequestActivity;
import com.mellador.common.utils.SpStore;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameTestBase;
import com.mellador.stat.core.StatAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The privacy agreement. */
public class PrivacyTest extends GameTestBase {
    /**
     * Set by the callback that runs once privacy is accepted.
     */
    private final boolean[] accepted = new boolean[1];

    @Before
    public void registerCallback() {
        CommonSdk.registerCallback(() -> accepted[0] = true);
    }

    @Test
    public void agreeStoresTheKeyInitialisesUmengSendsStatsAndAsksForPermissions() {
        ExampleGame.launch();
        Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
        Spanned text = (Spanned) ((TextView) privacy.findViewById(R.id.tv_privacy_content)).getText();
        // The agreement text must hold two links, the privacy policy first and the terms second.
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertArrayEquals(new String[]{"http://www.sdk-docs.example/#/privacy_nt", "http://www.sdk-docs.example/#/terms_nt"},
                new String[]{links[0].getURL(), links[1].getURL()});
        // The flag is not set just by showing the screen.
        assertFalse(CommonSdk.isPrivacyAccept());

        privacy.findViewById(R.id.btn_agree).performClick();
        assertTrue(CommonSdk.isPrivacyAccept());
        assertTrue(accepted[0]);
        assertTrue(UMConfigure.initialized);
        assertTrue(MobclickAgent.events.contains("umeng_init {}"));
        assertTrue(StatAgent.sent.contains("send config_fetch 获取下发配置-是否打开隐私协议/实名认证 {}"));
        assertTrue(privacy.isFinishing());
        ExampleGame.nextScreen(RequestActivity.class);
    }

    @Test
    public void onceAcceptedTheStartSkipsTheAgreement() {
        // Presets the flag agreeing would store, so launch goes past the agreement.
        SpStore.putBoolean("PRIVACY_KEY", true);
        ExampleGame.launch();
        ExampleGame.nextScreen(RequestActivity.class);
        assertTrue(accepted[0]);
    }

    @Test
    public void disagreeClosesTheGame() {
        Activity game = ExampleGame.launch().get();
        Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
        privacy.findViewById(R.id.btn_disagree).performClick();
        assertTrue(privacy.isFinishing());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse(CommonSdk.isPrivacyAccept());
        assertFalse(accepted[0]);
        // Drains the main looper so any start queued after disagreeing would show up in the next
        // assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(ExampleGame.app()).getNextStartedActivity());
    }
}
