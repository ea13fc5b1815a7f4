/*
 * Gives the host app one static entry point to the ad aggregation layer. init parses a JSON string
 * with Gson into Config and copies each network's app ids and per-slot PosInfo lists into a
 * Builder, and build() then stores that Builder and a main-thread Handler in static fields.
 * initAdv hands the stored Builder to AdConstants.init and starts StatSdk, so init must run first.
 * Each show or remove call posts to the stored Handler, which parses the string id into a long on
 * the main thread and passes it to AdConfig, so the call returns before any ad work happens. The
 * instance from getInstance holds only the registered callback; config, builder and handler are
 * static and shared.
 */
package com.mellador.unionsdk;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.mellador.stat.StatSdk;
import com.mellador.stat.core.StatAgent;
import com.mellador.unionsdk.ad.AdConfig;
import com.mellador.unionsdk.ad.AdConstants;
import com.mellador.unionsdk.i.UnionAdCallback;
import com.mellador.unionsdk.model.Config;
import com.mellador.unionsdk.model.PosInfo;
import com.mellador.unionsdk.utils.EventReporter;
import com.mellador.unionsdk.utils.Utils;

import java.io.Serializable;
import java.util.HashMap;

public class UnionSdkUtils implements Serializable {
    /**
     * Only unionAdCallback is instance state and so takes part in Java serialization; the static
     * config, builder and mainHandler never do.
     */
    private static final long serialVersionUID = -833108243763737513L;
    /**
     * Set only by the public constructor when its Builder has a context; until then it is null,
     * and every show or remove call just prints the resulting exception.
     */
    private static Handler mainHandler;
    /**
     * Last Config that Gson produced in init; it is assigned before the Builder is filled, so it
     * can hold new values even when building fails later.
     */
    private static Config config;
    /**
     * Written only by the public constructor, so it refers to the Builder of the most recent
     * build() call, whatever instance getInstance returns.
     */
    private static Builder builder;

    public static UnionSdkUtils getInstance() {
        // The holder class is initialised on the first call here, so the JVM creates the instance
        // lazily and exactly once under class-initialisation locking.
        return SingletonHolder.instance;
    }

    public Builder getBuilder() {
        // Null until some Builder.build() has run.
        return builder;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public Config getConfig() {
        return config;
    }

    private static final class SingletonHolder {
        /**
         * Made with the private constructor, so it never sets builder or mainHandler; those come
         * only from Builder.build().
         */
        private static UnionSdkUtils instance = new UnionSdkUtils();
    }

    private UnionSdkUtils() {
    }

    public static void init(String configJson) {
        try {
            // If Gson yields null, for example on empty input, nothing below runs and no Builder
            // is built; malformed JSON throws before config is reassigned.
            UnionSdkUtils.config = new Gson().fromJson(configJson, Config.class);
            if (UnionSdkUtils.config != null) {
                // This local builder shadows the static field; the static one changes only when
                // build() runs at the end.
                Builder builder = new Builder()
                        .setUnionSdkAppId(UnionSdkUtils.config.unionSdkAppId)
                        .setContext(Utils.getContext());

                if (UnionSdkUtils.config.gdt != null) {
                    // GDT needs only a non-empty app id; with an empty or null id gdtAppId stays
                    // null while its slot arrays can still be set.
                    if (!TextUtils.isEmpty(UnionSdkUtils.config.gdt.appId))
                        builder.setGdtAppId(UnionSdkUtils.config.gdt.appId);
                    // Each slot list is copied into an array of exactly its size only when it is
                    // non-null and non-empty, so a Builder slot field stays null rather than
                    // empty; a banner list of two PosInfo becomes a length-2 array.
                    if (UnionSdkUtils.config.gdt.banner != null && UnionSdkUtils.config.gdt.banner.size() > 0)
                        builder.setGdtBanner(UnionSdkUtils.config.gdt.banner
                                .toArray(new PosInfo[UnionSdkUtils.config.gdt.banner.size()]));
                    if (UnionSdkUtils.config.gdt.splash != null && UnionSdkUtils.config.gdt.splash.size() > 0)
                        builder.setGdtSplash(UnionSdkUtils.config.gdt.splash
                                .toArray(new PosInfo[UnionSdkUtils.config.gdt.splash.size()]));
                    if (UnionSdkUtils.config.gdt.interstitial != null && UnionSdkUtils.config.gdt.interstitial.size() > 0)
                        builder.setGdtInterstitial(UnionSdkUtils.config.gdt.interstitial
                                .toArray(new PosInfo[UnionSdkUtils.config.gdt.interstitial.size()]));
                    if (UnionSdkUtils.config.gdt.rewardVideo != null && UnionSdkUtils.config.gdt.rewardVideo.size() > 0)
                        builder.setGdtRewardVideo(UnionSdkUtils.config.gdt.rewardVideo
                                .toArray(new PosInfo[UnionSdkUtils.config.gdt.rewardVideo.size()]));
                    if (UnionSdkUtils.config.gdt.feed != null && UnionSdkUtils.config.gdt.feed.size() > 0)
                        builder.setGdtFeed(UnionSdkUtils.config.gdt.feed
                                .toArray(new PosInfo[UnionSdkUtils.config.gdt.feed.size()]));
                }

                if (UnionSdkUtils.config.csj != null) {
                    // Id and name are set together only if both are non-empty; an id without a
                    // name sets neither field.
                    if (!TextUtils.isEmpty(UnionSdkUtils.config.csj.appId) && !TextUtils.isEmpty(UnionSdkUtils.config.csj.appName))
                        builder.setCsjAppId(UnionSdkUtils.config.csj.appId).setCsjAppName(UnionSdkUtils.config.csj.appName);
                    if (UnionSdkUtils.config.csj.banner != null && UnionSdkUtils.config.csj.banner.size() > 0)
                        builder.setCsjBanner(UnionSdkUtils.config.csj.banner
                                .toArray(new PosInfo[UnionSdkUtils.config.csj.banner.size()]));
                    if (UnionSdkUtils.config.csj.interstitial != null && UnionSdkUtils.config.csj.interstitial.size() > 0)
                        builder.setCsjInterstitial(UnionSdkUtils.config.csj.interstitial
                                .toArray(new PosInfo[UnionSdkUtils.config.csj.interstitial.size()]));
                    if (UnionSdkUtils.config.csj.rewardVideo != null && UnionSdkUtils.config.csj.rewardVideo.size() > 0)
                        builder.setCsjRewardVideo(UnionSdkUtils.config.csj.rewardVideo
                                .toArray(new PosInfo[UnionSdkUtils.config.csj.rewardVideo.size()]));
                    if (UnionSdkUtils.config.csj.splash != null && UnionSdkUtils.config.csj.splash.size() > 0)
                        builder.setCsjSplash(UnionSdkUtils.config.csj.splash
                                .toArray(new PosInfo[UnionSdkUtils.config.csj.splash.size()]));
                    if (UnionSdkUtils.config.csj.feed != null && UnionSdkUtils.config.csj.feed.size() > 0)
                        builder.setCsjFeed(UnionSdkUtils.config.csj.feed
                                .toArray(new PosInfo[UnionSdkUtils.config.csj.feed.size()]));
                }

                // Only banner, interstitial, reward video and splash lists are copied for MTG.
                if (UnionSdkUtils.config.mtg != null) {
                    // Credentials are copied as a pair only when both id and key are non-empty.
                    if (!TextUtils.isEmpty(UnionSdkUtils.config.mtg.appId) && !TextUtils.isEmpty(UnionSdkUtils.config.mtg.appKey))
                        builder.setMtgCredentials(UnionSdkUtils.config.mtg.appId, UnionSdkUtils.config.mtg.appKey);
                    if (UnionSdkUtils.config.mtg.banner != null && UnionSdkUtils.config.mtg.banner.size() > 0)
                        builder.setMtgBanner(UnionSdkUtils.config.mtg.banner
                                .toArray(new PosInfo[UnionSdkUtils.config.mtg.banner.size()]));
                    if (UnionSdkUtils.config.mtg.interstitial != null && UnionSdkUtils.config.mtg.interstitial.size() > 0)
                        builder.setMtgInterstitial(UnionSdkUtils.config.mtg.interstitial
                                .toArray(new PosInfo[UnionSdkUtils.config.mtg.interstitial.size()]));
                    if (UnionSdkUtils.config.mtg.rewardVideo != null && UnionSdkUtils.config.mtg.rewardVideo.size() > 0)
                        builder.setMtgRewardVideo(UnionSdkUtils.config.mtg.rewardVideo
                                .toArray(new PosInfo[UnionSdkUtils.config.mtg.rewardVideo.size()]));
                    if (UnionSdkUtils.config.mtg.splash != null && UnionSdkUtils.config.mtg.splash.size() > 0)
                        builder.setMtgSplash(UnionSdkUtils.config.mtg.splash
                                .toArray(new PosInfo[UnionSdkUtils.config.mtg.splash.size()]));
                }

                if (UnionSdkUtils.config.ks != null) {
                    // Only the KS id is checked; the name is copied as it is, even when null or
                    // empty.
                    if (!TextUtils.isEmpty(UnionSdkUtils.config.ks.appId))
                        builder.setKsAppId(UnionSdkUtils.config.ks.appId)
                                .setKsAppName(UnionSdkUtils.config.ks.appName);

                    // Only reward video and interstitial lists are copied for KS.
                    if (UnionSdkUtils.config.ks.rewardVideo != null && UnionSdkUtils.config.ks.rewardVideo.size() > 0)
                        builder.setKsRewardVideo(UnionSdkUtils.config.ks.rewardVideo
                                .toArray(new PosInfo[UnionSdkUtils.config.ks.rewardVideo.size()]));
                    if (UnionSdkUtils.config.ks.interstitial != null && UnionSdkUtils.config.ks.interstitial.size() > 0)
                        builder.setKsInterstitial(UnionSdkUtils.config.ks.interstitial
                                .toArray(new PosInfo[UnionSdkUtils.config.ks.interstitial.size()]));
                }
                // Sizes are passed by reference when present; absent ones leave the Builder fields
                // null.
                if (UnionSdkUtils.config.feedConfig != null)
                    builder.setFeedConfig(UnionSdkUtils.config.feedConfig);
                if (UnionSdkUtils.config.bannerSize != null)
                    builder.setBannerSize(UnionSdkUtils.config.bannerSize);
                // The returned instance is dropped; what matters is the constructor's side effect
                // of storing this Builder and creating mainHandler in static fields.
                builder.build();
            }
        } catch (JsonParseException je) {
            // Parse failures arrive here before config is reassigned, so the earlier config and
            // static Builder stay in place.
            Log.e("UnionSdk", "JSON错误");
            je.printStackTrace();
        } catch (Exception e) {
            // Other failures are only printed; if they happen after parsing, config already holds
            // the new value but no new Builder was built.
            e.printStackTrace();
        }
    }

    /**
     * Mutable holder for the aggregation app id, context, each network's credentials and per-slot
     * position arrays. Setters return this for chaining and do no validation; init does the
     * emptiness checks. Network fields are public so consumers read them directly.
     */
    public static class Builder {
        private String unionSdkAppId;                   // 聚合SDK AppId
        private Context context;                        // 上下文

        /**
         * Null unless set; init sets these only when the matching Config values pass its emptiness
         * checks.
         */
        public String mtgAppId;
        public String mtgAppKey;
        public String gdtAppId;
        public String csjAppId;
        public String csjAppName;
        public String ksAppId;
        public String ksAppName;
        public Config.CustomSize feedConfig;            // 信息流广告尺寸
        public Config.CustomSize bannerSize;            // banner广告尺寸

        /**
         * A slot array is null when unset; init never stores an empty one.
         */
        public PosInfo[] gdtBanner;                     // 广点通横幅id
        public PosInfo[] gdtSplash;                     // 广点通开屏id
        public PosInfo[] gdtInterstitial;               // 广点通插屏id
        public PosInfo[] gdtRewardVideo;                // 广点通激励视频id
        public PosInfo[] gdtFeed;                       // 广点通信息流id

        public PosInfo[] csjBanner;                     // 穿山甲横幅id
        public PosInfo[] csjInterstitial;               // 穿山甲插屏id
        public PosInfo[] csjRewardVideo;                // 穿山甲激励视频id
        public PosInfo[] csjSplash;                     // 穿山甲开屏id
        public PosInfo[] csjFeed;                       // 穿山甲信息流id

        public PosInfo[] mtgBanner;                     // MTG横幅id
        public PosInfo[] mtgInterstitial;               // MTG插屏id
        public PosInfo[] mtgRewardVideo;                // MTG激励视频id
        public PosInfo[] mtgSplash;                     // MTG开屏id


        public PosInfo[] ksRewardVideo;                 // 快手激励视频id
        public PosInfo[] ksInterstitial;                 // 快手插屏id


        public Context getContext() {
            return context;
        }

        /**
         * 设置AppId
         */
        public Builder setUnionSdkAppId(String unionSdkAppId) {
            this.unionSdkAppId = unionSdkAppId;
            return this;
        }

        public String getUnionSdkAppId() {
            return this.unionSdkAppId;
        }

        /**
         * 设置上下文
         */
        public Builder setContext(Context context) {
            // The constructor binds mainHandler to this context's main looper; a null context
            // leaves mainHandler unchanged.
            this.context = context;
            return this;
        }

        public Builder setFeedConfig(Config.CustomSize feedConfig) {
            this.feedConfig = feedConfig;
            return this;
        }

        public Builder setBannerSize(Config.CustomSize bannerSize) {
            this.bannerSize = bannerSize;
            return this;
        }


        /**
         * 设置穿山甲AppId
         */
        public Builder setCsjAppId(String csjAppId) {
            this.csjAppId = csjAppId;
            return this;
        }

        /**
         * 设置穿山甲AppName
         */
        public Builder setCsjAppName(String csjAppName) {
            this.csjAppName = csjAppName;
            return this;
        }

        /**
         * 设置CSJ横幅id
         */
        public Builder setCsjBanner(PosInfo... csjBanner) {
            // Varargs keeps the caller's array reference itself, so later writes to that array
            // show through; calling with no arguments stores an empty array, not null.
            this.csjBanner = csjBanner;
            return this;
        }

        /**
         * 设置CSJ开屏id
         */
        public Builder setCsjSplash(PosInfo... csjSplash) {
            this.csjSplash = csjSplash;
            return this;
        }

        /**
         * 设置CSJ激励视频id
         */
        public Builder setCsjRewardVideo(PosInfo... csjRewardVideo) {
            this.csjRewardVideo = csjRewardVideo;
            return this;
        }

        /**
         * 设置CSJ插屏id
         */
        public Builder setCsjInterstitial(PosInfo... csjInterstitial) {
            this.csjInterstitial = csjInterstitial;
            return this;
        }

        /**
         * 设置CSJ信息流id
         */
        public Builder setCsjFeed(PosInfo... csjFeed) {
            this.csjFeed = csjFeed;
            return this;
        }

        /**
         * 设置GDTAppId
         */
        public Builder setGdtAppId(String gdtAppId) {
            this.gdtAppId = gdtAppId;
            return this;
        }

        /**
         * 设置GDT横幅id
         */
        public Builder setGdtBanner(PosInfo... gdtBanner) {
            // Same reference rules as the other varargs slot setters.
            this.gdtBanner = gdtBanner;
            return this;
        }

        /**
         * 设置GDT开屏id
         */
        public Builder setGdtSplash(PosInfo... gdtSplash) {
            this.gdtSplash = gdtSplash;
            return this;
        }

        /**
         * 设置GDT插屏id
         */
        public Builder setGdtInterstitial(PosInfo... gdtInterstitial) {
            this.gdtInterstitial = gdtInterstitial;
            return this;
        }

        /**
         * 设置GDT激励视频id
         */
        public Builder setGdtRewardVideo(PosInfo... gdtRewardVideo) {
            this.gdtRewardVideo = gdtRewardVideo;
            return this;
        }

        /**
         * 设置GDT信息流id
         */
        public Builder setGdtFeed(PosInfo... gdtFeed) {
            this.gdtFeed = gdtFeed;
            return this;
        }

        /**
         * 设置MTG广告AppId与Key
         */
        public Builder setMtgCredentials(String mtgAppId, String mtgAppKey) {
            this.mtgAppId = mtgAppId;
            this.mtgAppKey = mtgAppKey;
            return this;
        }

        /**
         * 设置MTG广告横幅id
         */
        public Builder setMtgBanner(PosInfo... mtgBanner) {
            this.mtgBanner = mtgBanner;
            return this;
        }

        /**
         * 设置MTG广告插屏id
         */
        public Builder setMtgInterstitial(PosInfo... mtgInterstitial) {
            this.mtgInterstitial = mtgInterstitial;
            return this;
        }

        /**
         * 设置MTG广告激励视频id
         */
        public Builder setMtgRewardVideo(PosInfo... mtgRewardVideo) {
            this.mtgRewardVideo = mtgRewardVideo;
            return this;
        }

        /**
         * 设置MTG广告开屏id
         */
        public Builder setMtgSplash(PosInfo... mtgSplash) {
            this.mtgSplash = mtgSplash;
            return this;
        }

        /**
         * 设置快手AppId
         */
        public Builder setKsAppId(String ksAppId) {
            this.ksAppId = ksAppId;
            return this;
        }

        /**
         * 设置快手AppName
         */
        public Builder setKsAppName(String ksAppName) {
            this.ksAppName = ksAppName;
            return this;
        }

        /**
         * 设置快手激励视频广告id
         */
        public Builder setKsRewardVideo(PosInfo... ksRewardVideo) {
            this.ksRewardVideo = ksRewardVideo;
            return this;
        }

        /**
         * 设置快手插屏广告id
         */
        public Builder setKsInterstitial(PosInfo... ksInterstitial) {
            this.ksInterstitial = ksInterstitial;
            return this;
        }

        public UnionSdkUtils build() {
            // Each call constructs a new instance whose constructor overwrites the static builder
            // and, with a context, mainHandler; after two builds the later Builder is the active
            // one.
            return new UnionSdkUtils(this);
        }
    }

    public UnionSdkUtils(Builder builder) {
        // Though written through this, builder is static, so this replaces the Builder that
        // getInstance().getBuilder() returns.
        this.builder = builder;
        // Without a context the previous mainHandler, possibly null, is kept.
        if (builder.context != null) {
            // Bound to the main looper so posted runnables run on the UI thread in the order they
            // were posted.
            mainHandler = new Handler(builder.context.getMainLooper());
        }
    }

    /**
     * 展示默认生效的横幅广告
     */
    public static void showBanner() {
        // The default id from AdConfig is turned into text by concatenation and parsed back to
        // long later; if that text is not a valid decimal long, the parse fails inside the posted
        // runnable and is only printed.
        showBanner(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.banner) + "");
    }

    /**
     * 展示默认生效的开屏广告
     */
    public static void showSplash() {
        // Same text round trip as showBanner(), for the splash slot.
        showSplash(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.splash) + "");
    }

    /**
     * 展示默认生效的激励视频广告
     */
    public static void showRewardVideo() {
        // Same text round trip, using the default reward video id.
        showRewardVideo(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.rewardVideo) + "");
    }

    /**
     * 展示默认生效的插屏广告
     */
    public static void showInterstitial() {
        // Same text round trip, using the default interstitial id.
        showInterstitial(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.interstitial) + "");
    }

    /**
     * 移除默认生效的横幅广告
     */
    public static void removeBanner() {
        // Uses the banner default, so it removes what showBanner() showed as long as the default
        // has not changed in between.
        removeBanner(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.banner) + "");
    }

    /**
     * 移除默认生效的信息流广告
     */
    public static void removeFeed() {
        // Uses the feed default, matching showFeed().
        removeFeed(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.feed) + "");
    }

    /**
     * 展示默认生效的信息流广告
     */
    public static void showFeed() {
        // Same text round trip, for the feed slot.
        showFeed(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.feed) + "");
    }


    /**
     * 显示信息流广告
     *
     * @param top    顶部留给开发者的高度
     * @param bottom 底部留给开发者的高度
     */
    public static void showFeed(int top, int bottom) {
        // top and bottom go unchanged to the three-argument overload, which passes them to
        // AdConfig.showFeed after parsing the id.
        showFeed(AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.feed) + "", top, bottom);
    }

    /**
     * 接口-展示横幅广告
     */
    public static void showBanner(final String id) {
        // The outer try catches failures to post, chiefly a null mainHandler before any build();
        // the inner try catches failures on the main thread, such as parseLong on "abc". Either
        // way only a stack trace is printed. For example "1001" becomes 1001L for
        // AdConfig.showBanner.
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Parsing runs here on the main thread, not at call time, so a bad id
                        // shows up only after showBanner has returned.
                        AdConfig.getInstance().showBanner(Long.parseLong(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口-展示开屏广告
     */
    public static void showSplash(final String id) {
        // Same two-level handling as showBanner; a splash is shown only once the main thread runs
        // the posted task.
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdConfig.getInstance().showSplash(Long.parseLong(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口-展示激励视频广告
     */
    public static void showRewardVideo(final String id) {
        // Same posting and parsing pattern; the id must be a decimal long such as "2001".
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdConfig.getInstance().showRewardVideo(Long.parseLong(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口-展示插屏广告
     */
    public static void showInterstitial(final String id) {
        // Same posting and parsing pattern as the other show methods.
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdConfig.getInstance().showInterstitial(Long.parseLong(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 接口-移除横幅广告
     */
    public static void removeBanner(final String id) {
        // Removal is also posted, so it runs after any show calls posted earlier on the same
        // handler.
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdConfig.getInstance().removeBanner(Long.parseLong(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示信息流广告
     */
    public static void showFeed(final String id) {
        // Same posting pattern; the feed is shown with AdConfig's own layout when no top and
        // bottom are given.
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdConfig.getInstance().showFeed(Long.parseLong(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示信息流广告
     *
     * @param top    顶部留给开发者的高度
     * @param bottom 底部留给开发者的高度
     */
    public static void showFeed(final String id, final int top, final int bottom) {
        // top and bottom are captured as final and reach AdConfig unchanged when the task runs.
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdConfig.getInstance().showFeed(Long.parseLong(id), top, bottom);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除信息流广告
     */
    public static void removeFeed(final String id) {
        // Posted like showFeed, so a remove called right after a show runs after it, in posting
        // order.
        try {
            getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        AdConfig.getInstance().removeFeed(Long.parseLong(id));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 释放广告
     */
    public static void release() {
        // Releases AdConstants, then AdConfig, then Utils inside one try, so an exception in an
        // earlier step skips the later ones. The static config, builder and mainHandler and the
        // registered callback are not cleared here.
        try {
            if (AdConstants.getInstance() != null) {
                AdConstants.getInstance().release();
            }
            if (AdConfig.getInstance() != null) {
                AdConfig.getInstance().release();
            }
            Utils.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 友盟埋点
     *
     * @param eventId 事件ID
     * @param values  自定义JSON值
     */
    public static void UMEvent(String eventId, String values) {
        try {
            // TextUtils.isEmpty treats null and "" alike, so both send the event without
            // parameters.
            if (TextUtils.isEmpty(values)) {
                new EventReporter.EventBuilder(eventId)
                        .build()
                        .send();
            } else {
                // values must be a JSON object; Gson fills a raw HashMap and turns numbers into
                // Double, so {"level":3} gives level 3.0. A JSON array or invalid text throws, and
                // the catch below drops the event unsent.
                HashMap jsonParams = new Gson().fromJson(values, HashMap.class);
                new EventReporter.EventBuilder(eventId)
                        .setParams(jsonParams)
                        .build()
                        .send();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化广告和sdk
     */
    public static void initAdv() {
        // Reads the static Builder, so init must have built one first; otherwise null is passed to
        // AdConstants.init.
        AdConstants.init(Utils.getContext(), UnionSdkUtils.getInstance().getBuilder());
        // The device id DeviceConfig reads for the application context is what StatSdk is
        // initialised with.
        StatSdk.getInstance(Utils.getContext()).init(DeviceConfig.getDeviceId(Utils.getContext()));
        // Each call to initAdv records another user_login event through StatAgent, with null as
        // the third argument.
        StatAgent.storeEvent("user_login", "活跃用户统计", null);
    }

    /**
     * 初始化统计
     */
    public static void initStat(int statInterval) {
        // Uses the same device id source as initAdv; statInterval goes straight to preInit
        // unchanged.
        StatSdk.getInstance(Utils.getContext()).preInit(statInterval, DeviceConfig.getDeviceId(Utils.getContext()));
    }

    /**
     * Convenience overload for callers with no interval of their own.
     */
    public static void initStat() {
        // Default stat interval passed through to StatSdk.preInit.
        initStat(40);
    }

    public static void sendRightNow() {
        // Delegates to StatSdk for the application context; what is sent, and when, is decided
        // there.
        StatSdk.getInstance(Utils.getContext()).sendRightNow();
    }

    /**
     * Instance field, unlike the rest of the state: a callback registered on getInstance() is not
     * seen through an instance returned by build(), and vice versa.
     */
    private UnionAdCallback unionAdCallback;

    /**
     * 注册聚合sdk回调
     *
     * @param unionAdCallback 回调对象
     */
    public void registerCallback(UnionAdCallback unionAdCallback) {
        // Holds one callback; registering again replaces it and passing null clears it.
        this.unionAdCallback = unionAdCallback;
    }

    /**
     * 获取回调对象
     */
    public UnionAdCallback getUnionAdCallback() {
        // Null until registerCallback runs on this same instance.
        return unionAdCallback;
    }

    /**
     * 获取UnionSdk版本
     */
    public String getUnionSdkVersion() {
        // VERSION_NAME is a compile-time constant, so its value is fixed into this class when it
        // is compiled.
        return SdkConstants.VERSION_NAME;
    }
}
