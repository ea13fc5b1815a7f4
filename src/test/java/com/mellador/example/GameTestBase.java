package com.mellador.example;

import com.mellador.common.PlayTimeManager;
import com.mellador.common.utils.CryptoUtils;
import com.mellador.common.utils.SpStore;
import com.mellador.stat.core.StatAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Base of the tests: each runs in the example game (Robolectric on example/AndroidManifest.xml)
 * with the config service stand-in answering on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    /**
     * Captured when the test is constructed. localHour changes the default for the whole JVM, and
     * reset puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void startConfigService() {
        ExampleGame.startConfigService();
    }

    // Singletons and the stand-ins' records outlive a test's application: clear what would leak.
    @After
    public void reset() {
        PlayTimeManager.getInstance().release();
        UMConfigure.preInitialized = false;
        UMConfigure.initialized = false;
        MobclickAgent.events.clear();
        StatAgent.sent.clear();
        TimeZone.setDefault(zone);
    }

    // Sets the default time zone so that the local hour now is that one.
    protected static void localHour(int hour) {
        int utc = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: UTC hour 3 and wanted hour 12 give (12 - 3 + 36) % 24 - 12 = 9, so UTC+9.
        // Adding 36 keeps the sum positive, and the offset stays within -12..+11 hours.
        TimeZone.setDefault(new SimpleTimeZone(((hour - utc + 36) % 24 - 12) * 3600_000, "test"));
    }

    /** Stores a verified player of that age, as the real-name dialog does. */
    protected static void verifiedPlayer(int age) {
        SpStore.putBoolean("REAL_NAME_AUTH", true);
        // An encrypted birth date, stored the way the dialog stores it.
        SpStore.putString("USER_IDENTIFIED", CryptoUtils.encrypt(birthDate(age)));
    }

    /** The birth date (yyyyMMdd, 1 January) of a player of that age by CommonSdk.getUserAge's count. */
    protected static String birthDate(int age) {
        // 1 January of (this year - age), so counting by year gives that age all year.
        return (Calendar.getInstance().get(Calendar.YEAR) - age) + "0101";
    }
}
