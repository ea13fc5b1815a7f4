package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.mellador.common.activity.PrivacyActivity;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameActivity;
import com.mellador.example.GameTestBase;
import com.mellador.unionsdk.UnionSdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Proxy;

/** Jobs 1 and 2: the app start and the SDK start on the entry activity. */
public class StartFlowTest extends GameTestBase {
    @Test
    public void appStartPreInitialisesUmengAndFindsTheGameEntry() {
        assertTrue(UMConfigure.preInitialized);
        assertEquals("example-um-key", UMConfigure.appKey);
        assertFalse(BaseApplication.getInstance().isUmengInitialized());
        assertEquals(GameActivity.class.getName(), BaseApplication.getInstance().getGameEntry());
    }

    @Test
    public void entryActivityFetchesTheConfigAndGoesOnToPrivacy() {
        Activity game = ExampleGame.launch().get();
        assertTrue(Proxy.isProxyClass(game.getWindow().getCallback().getClass()));
        Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
        assertEquals("http://www.sdk-docs.example/#/privacy_nt", privacy.getIntent().getStringExtra("PRIVACY_LINK_KEY"));
        assertEquals("5000001", UnionSdkUtils.getInstance().getBuilder().csjAppId);
        assertTrue(statLog("preInit interval=30"));
        assertTrue(MobclickAgent.events.contains("install_first_launch {}"));
        assertTrue(BaseApplication.getInstance().isRealNameAuthEnabled());
    }

    @Test
    public void unknownAppIdOrNoServiceFallsBackToDefaults() {
        setMetaData("UNION_APP_ID", "99999");
        ExampleGame.launch();
        Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
        assertNull(privacy.getIntent().getStringExtra("PRIVACY_LINK_KEY"));
        assertTrue(statLog("preInit interval=40"));
        assertFalse(BaseApplication.getInstance().isRealNameAuthEnabled());
    }

    private static boolean statLog(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatSdk")) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    static void setMetaData(String name, String value) {
        ApplicationInfo info = shadowOf(ExampleGame.app().getPackageManager())
                .getInternalMutablePackageInfo(ExampleGame.app().getPackageName()).applicationInfo;
        info.metaData.putString(name, value);
    }
}
