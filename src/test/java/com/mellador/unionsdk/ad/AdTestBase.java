package com.mellador.unionsdk.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.mellador.example.ExampleGame;
import com.mellador.example.GameTestBase;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.utils.AdEvent;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The example game after the start flow (a verified adult), on a 1080x1920 px screen. */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public abstract class AdTestBase extends GameTestBase {
    /** The ad events the game's UnionAdCallback heard. */
    final List<AdEvent> got = new ArrayList<>();

    void start() {
        verifiedPlayer(30);
        ExampleGame.startAndAccept();
        // Registered after the start flow, so got holds only what the test's own calls bring.
        UnionSdkUtils.getInstance().registerCallback(got::add);
    }

    /** The provider AdConstants made for a network: "csj", "mtg" or "ks". */
    static <T extends AdAdapter> T provider(String network) {
        // Reads a private field by name, so renaming that field breaks every test that uses this.
        return ReflectionHelpers.getField(AdConfig.getInstance(), network);
    }

    /** Runs the game's call and checks the ad events it brings, waiting for the last one. */
    void expect(Runnable call, AdEvent... events) {
        got.clear();
        call.run();
        // Needs at least one event. Only the last is awaited; the assert then checks the order and
        // that nothing else came.
        ExampleGame.waitFor(() -> got.contains(events[events.length - 1]));
        assertEquals(Arrays.asList(events), got);
    }

    static boolean sent(String event) {
        return MobclickAgent.events.contains(event);
    }

    static long count(String prefix) {
        // Locks the list while streaming it, since a sender adding to it mid-stream would break
        // the iteration.
        synchronized (MobclickAgent.events) {
            return MobclickAgent.events.stream().filter(e -> e.startsWith(prefix)).count();
        }
    }

    /** The view's bounds on screen: left, top, right, bottom. */
    static List<Integer> bounds(View v) {
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        // xxhdpi is 3 px per dp, so the 360x640 dp screen is 1080x1920 px.
        return Arrays.asList(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** Runs what is due on the main looper: the stand-ins answer there. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
