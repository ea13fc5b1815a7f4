/*
 * Turns each download stage of a CSJ download-type ad into one Umeng event sent through
 * EventReporter. Every stage except idle passes only the app name, under the key ID. Byte counts
 * and file names are dropped.
 */
package com.mellador.unionsdk.ad;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.mellador.unionsdk.utils.EventReporter;

/**
 * Reports the download stages of CSJ download-type ads.
 */
public class DownloadListener implements TTAppDownloadListener {
    @Override
    public void onIdle() {
        // Has no params and no value, so send takes its plain onEvent branch.
        new EventReporter.EventBuilder("union_ad_download_idle").build().send();
    }

    @Override
    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
        // Fires on each progress callback, so one download can send this event many times.
        new EventReporter.EventBuilder("union_ad_download_active").put("ID", appName).build().send();
    }

    @Override
    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
        new EventReporter.EventBuilder("union_ad_download_paused").put("ID", appName).build().send();
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
        new EventReporter.EventBuilder("union_ad_download_failed").put("ID", appName).build().send();
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        new EventReporter.EventBuilder("union_ad_download_finished").put("ID", appName).build().send();
    }

    @Override
    public void onInstalled(String fileName, String appName) {
        new EventReporter.EventBuilder("union_ad_download_installed").put("ID", appName).build().send();
    }
}
