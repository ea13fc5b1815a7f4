/*
 * Wraps a finished EventBuilder and picks one of three MobclickAgent calls when send runs. A set
 * value sends string-converted params with the value. No value and no params sends a bare event.
 * Otherwise the params go as objects. The reporter keeps the builder itself, not a copy, so later
 * changes to the builder show up in send.
 */
package com.mellador.unionsdk.utils;

import com.umeng.analytics.MobclickAgent;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One analytics event for Umeng, made with EventBuilder.
 */
public class EventReporter {
    private final EventBuilder event;

    private EventReporter(EventBuilder event) {
        this.event = event;
    }

    public void send() {
        // Because value is a boxed Long, null means setValue was never called, and a set value of
        // 0 still takes this branch.
        if (event.value != null) {
            // Umeng takes a valued event's params as strings
            Map<String, String> params = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : event.params.entrySet()) {
                // String.valueOf turns a null param value into the text "null", not an empty
                // entry.
                params.put(e.getKey(), String.valueOf(e.getValue()));
            }
            // Narrowing to int wraps large values: 5000000000L becomes 705032704.
            MobclickAgent.onEventValue(Utils.getContext(), event.eventId, params, (int) (long) event.value);
        } else if (event.params.isEmpty()) {
            MobclickAgent.onEvent(Utils.getContext(), event.eventId);
        } else {
            MobclickAgent.onEventObject(Utils.getContext(), event.eventId, event.params);
        }
    }

    public static class EventBuilder {
        private final String eventId;
        private final Map<String, Object> params = new LinkedHashMap<>();
        private Long value;

        public EventBuilder(String eventId) {
            this.eventId = eventId;
        }

        public EventBuilder put(String key, String value) {
            // Putting the same key again replaces the value but keeps the key's first position in
            // the LinkedHashMap.
            params.put(key, value);
            return this;
        }

        public EventBuilder setValue(long value) {
            this.value = value;
            return this;
        }

        public EventBuilder setParams(Map<String, Object> params) {
            // A null map throws NullPointerException from putAll. Existing keys are overwritten by
            // the new map's values.
            this.params.putAll(params);
            return this;
        }

        public EventReporter build() {
            return new EventReporter(this);
        }
    }
}
