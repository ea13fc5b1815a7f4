/*
 * Finds an ad slot by numeric id among the positions configured for three adapters, loads it and
 * shows it. init, package-private, stores the builder and the adapters, and release clears them,
 * after which every lookup finds nothing. show refuses while the slot's adapter is already loading
 * that type, otherwise starts a Request. A Request shows the slot once loaded and, on a load or
 * show failure, moves to the first slot of the type that it has not tried and whose adapter is not
 * loading, in the order slots gives. The slot list is rebuilt on each call from the current
 * builder.
 */
package com.mellador.unionsdk.ad;

import android.util.DisplayMetrics;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.ad.AdConstants.AdSlotType;
import com.mellador.unionsdk.listener.AdListener;
import com.mellador.unionsdk.listener.AdLoadCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;
import com.mellador.unionsdk.utils.LogUtils;
import com.mellador.unionsdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the network that holds a slot id, loads the slot there and shows it. A slot whose load
 * fails hands over to the next slot of the same type, once each.
 */
public class AdConfig {
    private static final String TAG = "AdConfig";
    /**
     * Eager singleton; it holds nothing until init.
     */
    private static final AdConfig instance = new AdConfig();

    /**
     * Null before init and after release; every getter checks it and returns 0 or an empty list.
     */
    private UnionSdkUtils.Builder builder;
    /**
     * An adapter that is null contributes no slots, whatever positions the builder holds for it.
     */
    private AdAdapter csj;
    private AdAdapter mtg;
    private AdAdapter ks;

    public interface AdCallback {
        void onBannerVisibilityChanged(boolean visible);
    }

    public static AdConfig getInstance() {
        return instance;
    }

    /**
     * Package-private, so only code in this package can configure the slots.
     */
    void init(UnionSdkUtils.Builder builder, AdAdapter csj, AdAdapter mtg, AdAdapter ks) {
        this.builder = builder;
        this.csj = csj;
        this.mtg = mtg;
        this.ks = ks;
    }

    /**
     * Clears builder and adapters in one step by passing nulls to init.
     */
    public void release() {
        init(null, null, null, null);
    }

    /**
     * A slot of a network that has a provider; id is its posId as a number, null when it is not one.
     */
    private static class Slot {
        /**
         * Adapter that loads and shows this position.
         */
        final AdAdapter provider;
        final PosInfo pos;
        /**
         * Null when posId is not a number, and such a slot is never found or tried by id.
         */
        final Long id;

        Slot(AdAdapter provider, PosInfo pos) {
            this.provider = provider;
            this.pos = pos;
            Long id = null;
            // Example: "945123" gives 945123L; a non-numeric or null posId throws
            // NumberFormatException and leaves id null.
            try {
                id = Long.parseLong(pos.posId);
            } catch (NumberFormatException e) {
                // matches no id
            }
            this.id = id;
        }
    }

    // The slots of a type in the default order: CSJ, Mintegral, Kuaishou.
    private List<Slot> slots(AdSlotType type) {
        // A new list on each call; changes to the builder show up on the next call.
        List<Slot> list = new ArrayList<>();
        if (builder == null) {
            return list;
        }
        // Each type lists its adapters in a fixed order; only interstitial and rewardVideo include
        // ks, and feed comes only from csj.
        switch (type) {
            case splash:
                add(list, csj, builder.csjSplash);
                add(list, mtg, builder.mtgSplash);
                break;
            case banner:
                add(list, csj, builder.csjBanner);
                add(list, mtg, builder.mtgBanner);
                break;
            case interstitial:
                add(list, csj, builder.csjInterstitial);
                add(list, mtg, builder.mtgInterstitial);
                add(list, ks, builder.ksInterstitial);
                break;
            case rewardVideo:
                add(list, csj, builder.csjRewardVideo);
                add(list, mtg, builder.mtgRewardVideo);
                add(list, ks, builder.ksRewardVideo);
                break;
            case feed:
                add(list, csj, builder.csjFeed);
                break;
        }
        return list;
    }

    /**
     * Skips a null adapter or a null position array.
     */
    private static void add(List<Slot> list, AdAdapter provider, PosInfo[] positions) {
        if (provider != null && positions != null) {
            for (PosInfo pos : positions) {
                list.add(new Slot(provider, pos));
            }
        }
    }

    /**
     * Returns the first slot in slots order with the id, so if two positions share an id the
     * earlier adapter wins; otherwise logs and returns null.
     */
    private Slot find(AdSlotType type, long id) {
        for (Slot slot : slots(type)) {
            // The primitive id makes this compare values, unboxing slot.id.
            if (slot.id != null && slot.id == id) {
                return slot;
            }
        }
        LogUtils.log(TAG, "no " + type + " slot " + id);
        return null;
    }

    /**
     * The first numeric id in slots order, or 0 when there is none, for example before init.
     */
    public long getDefaultPosId(AdSlotType type) {
        for (Slot slot : slots(type)) {
            if (slot.id != null) {
                return slot.id;
            }
        }
        return 0;
    }

    /**
     * 0 when there is no builder or banner size.
     */
    public float getBannerWidth() {
        return builder == null || builder.bannerSize == null ? 0 : builder.bannerSize.width;
    }

    public float getBannerHeight() {
        return builder == null || builder.bannerSize == null ? 0 : builder.bannerSize.height;
    }

    public void showRewardVideo(long id) {
        show(AdSlotType.rewardVideo, id, 0, 0);
    }

    public void showInterstitial(long id) {
        show(AdSlotType.interstitial, id, 0, 0);
    }

    public void showBanner(long id) {
        show(AdSlotType.banner, id, 0, 0);
    }

    public void showSplash(long id) {
        show(AdSlotType.splash, id, 0, 0);
    }

    // At bottom centre.
    public void showFeed(long id) {
        // Position 0, 0 is passed on to the adapter.
        show(AdSlotType.feed, id, 0, 0);
    }

    // Centred in the band between top px from the screen top and bottom px from the screen bottom.
    public void showFeed(long id, int top, int bottom) {
        // Example: screen 1080x2340, feed 600x300, top 100, bottom 200 gives x = 240 and y = 100 +
        // (2340 - 100 - 200 - 300) / 2 = 970.
        DisplayMetrics dm = Utils.getContext().getResources().getDisplayMetrics();
        int x = (int) ((dm.widthPixels - feedWidth()) / 2);
        // When the band is smaller than the feed the offset is clamped to 0, so the feed starts at
        // top.
        int y = top + (int) Math.max(0, (dm.heightPixels - top - bottom - feedHeight()) / 2);
        show(AdSlotType.feed, id, x, y);
    }

    public void removeBanner(long id) {
        // An unknown id is logged and changes nothing.
        Slot slot = find(AdSlotType.banner, id);
        if (slot != null) {
            slot.provider.hideBanner(slot.pos.posId, slot.pos.posName, true);
        }
    }

    public void removeFeed(long id) {
        Slot slot = find(AdSlotType.feed, id);
        if (slot != null) {
            slot.provider.hideAd(slot.pos.posId, slot.pos.posName, true);
        }
    }

    private float feedWidth() {
        return builder == null || builder.feedConfig == null ? 0 : builder.feedConfig.width;
    }

    private float feedHeight() {
        return builder == null || builder.feedConfig == null ? 0 : builder.feedConfig.height;
    }

    /**
     * Returns quietly after find has logged an unknown id.
     */
    private void show(AdSlotType type, long id, int x, int y) {
        Slot slot = find(type, id);
        if (slot == null) {
            return;
        }
        // One pending load per adapter and type; a second request while the adapter is still
        // loading that type is dropped.
        if (slot.provider.isLoading(type)) {
            LogUtils.log(TAG, type + " show already pending");
            return;
        }
        // Each show gets its own Request, which keeps its own list of tried positions.
        new Request(type, x, y).load(slot);
    }

    /**
     * One show request: loads a slot, shows it once loaded, and on failure moves to the next
     * untried slot of the type.
     */
    private class Request implements AdListener {
        final AdSlotType type;
        final int x;
        final int y;
        /**
         * Positions this request has loaded, checked with contains, so no slot is loaded twice by
         * one request.
         */
        final List<PosInfo> tried = new ArrayList<>();
        /**
         * Slot being loaded, whose adapter's loading flag next clears.
         */
        Slot current;

        Request(AdSlotType type, int x, int y) {
            this.type = type;
            this.x = x;
            this.y = y;
        }

        void load(final Slot slot) {
            current = slot;
            // Recorded before loading so next never picks this slot again.
            tried.add(slot.pos);
            final AdAdapter provider = slot.provider;
            // Adapter setup is done lazily on the first load that needs it.
            if (provider.needsSetup()) {
                provider.setup();
            }
            final Platform platform = new Platform();
            platform.posId = slot.pos.posId;
            platform.posName = slot.pos.posName;
            // Set before the load so concurrent show calls for this adapter and type are refused;
            // next clears it for the slot it leaves.
            provider.setLoading(type, true);
            // Shared by every load path: success shows this slot and failure moves to the next
            // one.
            final AdLoadCallback loadCallback = new AdLoadCallback() {
                @Override
                public void onLoaded(Platform pf, boolean cached) {
                    showLoaded(slot);
                }

                @Override
                public void onFailed(Platform pf) {
                    next();
                }

                @Override
                public void onClosed() {
                }
            };
            switch (type) {
                case rewardVideo:
                case interstitial:
                    // Mintegral bids first: a won bid sets the token, a lost one leaves it empty.
                    provider.bid(platform, new AdLoadCallback() {
                        @Override
                        public void onLoaded(Platform pf, boolean cached) {
                            // Both bid outcomes go on to the load, so a lost or failed bid still
                            // loads the slot.
                            loadVideo(provider, platform, loadCallback);
                        }

                        @Override
                        public void onFailed(Platform pf) {
                            loadVideo(provider, platform, loadCallback);
                        }

                        @Override
                        public void onClosed() {
                        }
                    });
                    break;
                case banner:
                    provider.loadBanner(platform, loadCallback, 0);
                    break;
                case splash:
                    provider.loadSplash(platform, loadCallback, 0);
                    break;
                // Feed slots come only from the csj adapter in slots, and this cast needs that
                // adapter to be a PangleAdProvider.
                case feed:
                    ((PangleAdProvider) provider).loadFeed(platform, feedWidth(), feedHeight(), x, y, loadCallback, 0);
                    break;
            }
        }

        /**
         * Interstitial and rewardVideo share the bid path, and the type picks the load call.
         */
        void loadVideo(AdAdapter provider, Platform platform, AdLoadCallback loadCallback) {
            if (type == AdSlotType.rewardVideo) {
                provider.loadRewardVideo(platform, loadCallback, 0);
            } else {
                provider.loadInterstitial(platform, loadCallback, 0);
            }
        }

        /**
         * Passes this Request as the listener, so a show failure also reaches next through
         * onAdFailed.
         */
        void showLoaded(Slot slot) {
            String posId = slot.pos.posId;
            String posName = slot.pos.posName;
            switch (type) {
                case rewardVideo:
                    slot.provider.showRewardVideo(this, posId, posName);
                    break;
                case interstitial:
                    slot.provider.showInterstitial(this, posId, posName);
                    break;
                case banner:
                    slot.provider.showBanner(this, posId, posName);
                    break;
                case splash:
                    slot.provider.showSplash(this, posId, posName);
                    break;
                // The feed is drawn from the adapter's cache at x, y with no listener, so its show
                // failures do not reach next.
                case feed:
                    ((PangleAdProvider) slot.provider).renderCached(posId, x, y);
                    break;
            }
        }

        /**
         * Example: slots A, B and C of one type; A fails, so B loads; B fails, so C loads; C fails
         * and only a log line remains.
         */
        void next() {
            // Clearing the flag first lets another slot of the same adapter be picked.
            current.provider.setLoading(type, false);
            for (Slot slot : slots(type)) {
                // Non-numeric slots, slots already tried and adapters busy loading this type are
                // skipped.
                if (slot.id != null && !tried.contains(slot.pos) && !slot.provider.isLoading(type)) {
                    load(slot);
                    return;
                }
            }
            LogUtils.log(TAG, "no " + type + " slot left");
        }

        @Override
        public void onAdShow(String posId, String posName) {
            LogUtils.log(TAG, type + " shown: " + posName);
        }

        @Override
        public void onAdFailed(String posId, String posName) {
            // A show failure counts like a load failure and moves on to the next untried slot.
            next();
        }

        @Override
        public void onAdClose(String posId, String posName) {
            LogUtils.log(TAG, type + " closed: " + posName);
        }
    }
}
