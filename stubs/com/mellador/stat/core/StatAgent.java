// Stand-in for the maker's own stat SDK (not served anywhere): queues events until StatSdk sends them.
package com.mellador.stat.core;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class StatAgent {
    private static final List<String> queue = new ArrayList<>();

    // Every line sent, as "send <eventId> <eventName> <params>".
    public static final List<String> sent = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized void storeEvent(String eventId, String eventName, LinkedHashMap<String, String> params) {
        queue.add(eventId + " " + eventName + " " + (params == null ? "{}" : params.toString()));
    }

    public static synchronized void sendAll() {
        for (String event : queue) {
            String line = "send " + event;
            sent.add(line);
            Log.i("StatSdk", line);
        }
        queue.clear();
    }
}
