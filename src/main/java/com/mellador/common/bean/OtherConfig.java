package com.mellador.common.bean;

/**
 * The config fetched from the config service, read by Gson.
 */
public class OtherConfig {
    // 1 by default, so that a missing or failed config still shows the privacy step.
    public int privacyOpen = 1;
    /**
     * Fields missing from the config are zero or null; only privacyOpen defaults to on.
     */
    public int realNameAuthOpen;
    public int statInterval;
    public String privacyLink;
    public String termsLink;
}
