/*
 * Eagerly created singleton with a blocking GET; Android refuses network calls on the main thread,
 * so callers run it on a worker thread. Every failure is logged and returned as an empty string.
 */
package com.mellador.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final HttpUtils instance = new HttpUtils();

    public static HttpUtils getInstance() {
        return instance;
    }

    private HttpUtils() {
    }

    // A GET: the body (UTF-8) on 200, "" on anything else.
    public String get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Five seconds each for connecting and reading, so a dead host fails within about ten
            // seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200 returns "" without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtils.log("HttpUtils", "GET " + url + " failed: " + e);
            return "";
        } finally {
            // Runs on every path, including the early return and exceptions.
            if (conn != null) conn.disconnect();
        }
    }
}
