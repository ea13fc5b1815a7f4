/*
 * Checks the app start and the SDK start that runs when the entry activity is created. At app
 * start Umeng is only pre-initialised and the game entry class is found. When the entry activity
 * launches, the remote config is read and PrivacyActivity is opened with the values it gave. The
 * fallback tests change the manifest meta-data through setMetaData before the launch, or serve
 * chosen files through a ConfigServer from a temporary folder. After a fallback the privacy link
 * is null, the stat interval is 40 instead of 30, and real-name auth stays off.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;

import com.mellador.common.activity.PrivacyActivity;
import com.mellador.configservice.ConfigServer;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameActivity;
import com.mellador.example.GameTestBase;
import com.mellador.unionsdk.UnionSdkUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The app start and the SDK start on the entry activity. */
public class StartFlowTest extends GameTestBase {
    @Rule
    public TemporaryFolder configFiles = new TemporaryFolder();

    @Test
    public void appStartPreInitialisesUmengAndFindsTheGameEntry() {
        // Before the player agrees to privacy, Umeng is only pre-initialised with the key, not
        // fully initialised.
        assertTrue(UMConfigure.preInitialized);
        assertEquals("example-um-key", UMConfigure.appKey);
        assertFalse(BaseApplication.getInstance().isUmengInitialized());
        assertEquals(GameActivity.class.getName(), BaseApplication.getInstance().getGameEntry());
    }

    @Test
    public void entryActivityFetchesTheConfigAndGoesOnToPrivacy() {
        Activity game = ExampleGame.launch().get();
        // The entry activity's window callback has been replaced by a dynamic proxy.
        assertTrue(Proxy.isProxyClass(game.getWindow().getCallback().getClass()));
        Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
        assertEquals("http://www.sdk-docs.example/#/privacy_nt", privacy.getIntent().getStringExtra("PRIVACY_LINK_KEY"));
        assertEquals("5000001", UnionSdkUtils.getInstance().getBuilder().csjAppId);
        // The interval of 30 comes from the config. The defaults give 40, as the fallback tests
        // show.
        assertTrue(statLog("preInit interval=30"));
        assertTrue(MobclickAgent.events.contains("install_first_launch {}"));
        assertTrue(BaseApplication.getInstance().isRealNameAuthEnabled());
    }

    @Test
    public void unknownAppIdOrNoServiceFallsBackToDefaults() {
        // An app id the config service does not know leads to the same defaults as no service at
        // all.
        setMetaData("UNION_APP_ID", "99999");
        ExampleGame.launch();
        Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
        assertNull(privacy.getIntent().getStringExtra("PRIVACY_LINK_KEY"));
        assertTrue(statLog("preInit interval=40"));
        assertFalse(BaseApplication.getInstance().isRealNameAuthEnabled());
    }

    @Test
    public void aMalformedOrNullConfigFallsBackToDefaults() throws IOException {
        // The folders mirror the path under which the SDK looks for its config file, with
        // 10001.json written at the end of it.
        File dir = configFiles.newFolder("union_sdk", "v1.1", "pro", "game", "common");
        ConfigServer service = ConfigServer.start(18932, configFiles.getRoot());
        // CONFIG_HOST is pointed at the port the service above listens on, before the launch reads
        // it.
        setMetaData("CONFIG_HOST", "http://localhost:18932");
        try {
            // Both an HTML body and the JSON literal null must fall back to the defaults.
            for (String body : new String[]{"<html>error</html>", "null"}) {
                Files.write(new File(dir, "10001.json").toPath(), body.getBytes(StandardCharsets.UTF_8));
                ExampleGame.launch();
                Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
                assertNull(privacy.getIntent().getStringExtra("PRIVACY_LINK_KEY"));
                assertFalse(BaseApplication.getInstance().isRealNameAuthEnabled());
            }
        } finally {
            // Stopped in finally, so the port is freed even when an assertion fails.
            service.stop();
        }
    }

    private static boolean statLog(String msg) {
        // Only an exact match of the whole message under the StatSdk tag counts.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatSdk")) {
            if (item.msg.equals(msg)) return true;
        }
        return false;
    }

    static void setMetaData(String name, String value) {
        // Robolectric's mutable package info lets a test change the meta-data the app reads. It
        // only takes effect for reads after the call.
        ApplicationInfo info = shadowOf(ExampleGame.app().getPackageManager())
                .getInternalMutablePackageInfo(ExampleGame.app().getPackageName()).applicationInfo;
        info.metaData.putString(name, value);
    }
}
