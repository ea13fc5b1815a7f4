// Stand-in for the Umeng analytics SDK's MobclickAgent: keeps and logs every event. Not the real SDK; no network.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL }

    // Every event as "eventId params".
    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Ignores the mode, unlike the real SDK's automatic or manual page tracking.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }

    public static void onEvent(Context context, String eventId) {
        record(eventId + " {}");
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> params) {
        record(eventId + " " + (params == null ? "{}" : params.toString()));
    }

    public static void onEventValue(Context context, String eventId, Map<String, String> params, int du) {
        record(eventId + " " + (params == null ? "{}" : params.toString()) + " value=" + du);
    }

    private static void record(String line) {
        events.add(line);
        Log.i("Umeng", line);
    }
}
