/*
 * Builds a new AdConstants singleton on each init call with a non-null builder, and creates one
 * provider for each of csj, ks and mtg that has an app id. All of them share one callback, which
 * only logs banner visibility. The same provider objects, or null for any network left out, go to
 * AdConfig's init. release reaches only the providers of the current instance, in the order they
 * were added.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates one provider per network the builder has an app id for, and hands them to AdConfig.
 * The builder's GDT slots have no provider.
 */
public class AdConstants {
    private static final String TAG = "AdConstants";
    /**
     * Null until the first init with a non-null builder. Each later init replaces it, so callers
     * holding an old instance keep its old provider list.
     */
    private static AdConstants instance;
    private final List<AdAdapter> providers = new ArrayList<>();

    public enum AdSlotType { splash, banner, interstitial, rewardVideo, feed }

    public static AdConstants getInstance() {
        return instance;
    }

    public static void init(Context context, UnionSdkUtils.Builder builder) {
        // A null builder leaves instance untouched, so getInstance still returns whatever the
        // previous init built, or null.
        if (builder == null) {
            return;
        }
        AdConfig.AdCallback callback = new AdConfig.AdCallback() {
            @Override
            public void onBannerVisibilityChanged(boolean visible) {
                LogUtils.log(TAG, "banner visible: " + visible);
            }
        };
        PangleAdProvider csj = null;
        MintegralAdapter mtg = null;
        KsAdProvider ks = null;
        // Assigned before any provider is built, so the list starts empty even when no network has
        // an app id.
        instance = new AdConstants();
        if (builder.csjAppId != null) {
            csj = new PangleAdProvider(context, builder.csjAppId, builder.csjAppName, builder.csjSplash, builder.csjBanner,
                    builder.csjInterstitial, builder.csjRewardVideo, builder.csjFeed, callback);
            csj.platformName = "csj";
            instance.providers.add(csj);
        }
        if (builder.ksAppId != null) {
            ks = new KsAdProvider(context, builder.ksAppId, builder.ksAppName);
            ks.callback = callback;
            ks.platformName = "ks";
            instance.providers.add(ks);
        }
        if (builder.mtgAppId != null) {
            mtg = new MintegralAdapter(context, builder.mtgAppId, builder.mtgAppKey, callback);
            mtg.platformName = "mtg";
            instance.providers.add(mtg);
        }
        // The arguments go in the order csj, mtg, ks, which is not the order the providers were
        // added.
        AdConfig.getInstance().init(builder, csj, mtg, ks);
    }

    public void release() {
        // Runs in the order csj, ks, mtg, covering only the networks that had an app id at init.
        for (AdAdapter provider : providers) {
            provider.release();
        }
    }
}
