/*
 * Checks that game analytics calls reach the recorded Umeng events list, written as "id {params}",
 * and the stat SDK's sent list. JSON strings that cannot be parsed send nothing, which is why both
 * "broken" calls are missing from the expected list.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;

import com.mellador.example.GameTestBase;
import com.mellador.stat.core.StatAgent;
import com.mellador.unionsdk.UnionSdkUtils;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;

import java.util.Arrays;
import java.util.LinkedHashMap;

/** The game's analytics events reach Umeng and the stat SDK with their parameters. */
public class EventsTest extends GameTestBase {
    @Test
    public void eventsReachUmengWithTheirParameters() {
        CommonSdk.UMEvent("level_up", "{\"level\":\"3\"}");
        // An empty parameter string still sends the event, with no params.
        CommonSdk.UMEvent("open", "");
        CommonSdk.UMEvent("broken", "{level:");
        UnionSdkUtils.UMEvent("shop", "{\"item\":\"sword\"}");
        UnionSdkUtils.UMEvent("broken", "[1,");
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("tab", "x");
        CommonSdk.getInstance().umengEvent("menu", params);
        // A null map behaves like an empty one and records "close {}".
        CommonSdk.getInstance().umengEvent("close", null);
        assertEquals(Arrays.asList("level_up {level=3}", "open {}", "shop {item=sword}", "menu {tab=x}", "close {}"),
                MobclickAgent.events);
    }

    @Test
    public void statEventsAreSentWithTheirParameters() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("stage", "2");
        CommonSdk.getInstance().bmsStatEvent("level_up", "过关", params);
        // Forces the stat event out at once, so the last entry in sent is this one.
        UnionSdkUtils.sendRightNow();
        assertEquals("send level_up 过关 {stage=2}", StatAgent.sent.get(StatAgent.sent.size() - 1));
    }
}
