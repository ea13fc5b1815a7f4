package com.mellador.unionsdk.model;

import java.util.List;

/**
 * Gson model of UnionConfig.json.
 */
public class Config {
    /**
     * Gson maps JSON keys to these field names, so renaming a field changes the key it reads.
     */
    public String unionSdkAppId;
    public String UMKey;
    public String UMChannel;
    /**
     * Parsed, but AdConstants builds no provider from it.
     */
    public Network gdt;
    public Network csj;
    public Network mtg;
    public Network ks;
    public CustomSize feedConfig;
    public CustomSize bannerSize;

    /**
     * One ad network's block: its app credentials and slot lists.
     */
    public static class Network {
        public String appId;
        public String appName;
        public String appKey;
        public List<PosInfo> splash;
        public List<PosInfo> banner;
        public List<PosInfo> interstitial;
        public List<PosInfo> rewardVideo;
        public List<PosInfo> feed;
    }

    /**
     * A size in px.
     */
    public static class CustomSize {
        /**
         * A size missing from the JSON reads 0, and AdConfig then reports 0.
         */
        public float width;
        public float height;
    }
}
