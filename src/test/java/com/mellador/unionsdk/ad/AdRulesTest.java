/*
 * Tests the rules the ad adapters keep beneath UnionSdkUtils: a mode-0 load answered from the
 * cache, the Mintegral bid price, hand-over to the next slot of the same type, one splash at a
 * time, empty answers taken as failures, and slot ids that no network holds. Each test calls start
 * first, then works either on a provider fetched by name or on the slot arrays in UnionSdkUtils'
 * builder. Answers records each load callback as a string, so a test compares the whole answer
 * sequence at once. Events that reach the game are compared through expect and got, and network
 * requests are counted as "ad_request " entries before and after.
 */
package com.mellador.unionsdk.ad;

import static com.mellador.unionsdk.utils.AdEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsLoadManager;
import com.mellador.example.ExampleGame;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.listener.AdLoadCallback;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.model.PosInfo;
import com.mintegral.msdk.out.MTGSplashHandler;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The rules the ads rest on: cache reuse, Mintegral's bid price, hand-over, splash slots, unknown ids. */
public class AdRulesTest extends AdTestBase {
    @Test
    public void loadMode0WithACachedAdAnswersCachedWithoutANewRequest() {
        start();
        PangleAdProvider csj = provider("csj");
        MintegralAdapter mtg = provider("mtg");
        KsAdProvider ks = provider("ks");
        // Covers five slot types of csj, four of mtg and two of ks.
        reused(csj, csj::loadRewardVideo, "946002");
        reused(csj, csj::loadInterstitial, "946001");
        reused(csj, csj::loadBanner, "945001");
        reused(csj, csj::loadSplash, "887001");
        reused(csj, (p, c, mode) -> csj.loadFeed(p, 900, 600, 0, 0, c, mode), "945002");
        reused(mtg, mtg::loadRewardVideo, "1003");
        reused(mtg, mtg::loadInterstitial, "1002");
        reused(mtg, mtg::loadBanner, "1001");
        reused(mtg, mtg::loadSplash, "1004");
        reused(ks, ks::loadRewardVideo, "9001");
        reused(ks, ks::loadInterstitial, "9002");
    }

    @Test
    public void mintegralBidKeepsTwoDecimalsAndSevenTimesTheBid() {
        start();
        MintegralAdapter mtg = provider("mtg");
        Locale locale = Locale.getDefault();
        try {
            // US writes the price as 1.24 and GERMANY as 1,24, so the bid must come out the same
            // under either decimal separator.
            for (Locale l : new Locale[]{Locale.US, Locale.GERMANY}) { // "1.24" and "1,24"
                Locale.setDefault(l);
                Platform bid = platform("1236"); // the stand-in bids 1.236
                Answers answers = new Answers();
                mtg.bid(bid, answers);
                idle();
                // A bid answers as a load that was not cached.
                assertEquals(List.of("loaded false"), answers.said);
                // The price 1.236 is kept to two decimals as 1.24.
                assertEquals(1.24, bid.originBiddingPrice, 0);
                // Seven times 1.24 is 8.68, and the whole-number price keeps 8.
                assertEquals(8, bid.biddingPrice);
                assertEquals("token-1236", bid.mtgBiddingToken);
            }
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aFailedSlotHandsOverToTheNextOfItsTypeOnceEach() {
        start();
        UnionSdkUtils.Builder slots = UnionSdkUtils.getInstance().getBuilder();
        slots.csjRewardVideo[0].posId = "0"; // no network has an ad for a slot id <= 0
        expect(UnionSdkUtils::showRewardVideo, REWARD_SHOW, REWARD_COMPLETE, REWARD_CLOSE);
        assertTrue(sent("ad_show {ID=1003, type=rewardVideo, platform=mtg}"));

        slots.mtgRewardVideo[0].posId = "-1";
        // ks9001 is not a number and is skipped without a request.
        slots.ksRewardVideo[0].posId = "ks9001"; // not a number: skipped
        got.clear();
        long requests = count("ad_request ");
        UnionSdkUtils.showRewardVideo();
        idle();
        // Only two new requests are counted, for the "0" and "-1" slots. Each failed slot is tried
        // once, with no loop back, and no event reaches the game.
        assertEquals(requests + 2, count("ad_request "));
        assertEquals(List.of(), got);
    }

    @Test
    public void splashShowsTheSlotAskedForAndRefusesASecondWhileUp() {
        start();
        PangleAdProvider csj = provider("csj");
        UnionSdkUtils.Builder slots = UnionSdkUtils.getInstance().getBuilder();
        PosInfo second = new PosInfo();
        second.posId = "887002";
        // A second csj splash slot is added so that showSplash can pick it by its id.
        slots.csjSplash = new PosInfo[]{slots.csjSplash[0], second};
        expect(() -> UnionSdkUtils.showSplash("887002"), SPLASH_SHOW);
        TTSplashAd splash = (TTSplashAd) csj.peekAd("887002");
        assertSame(csj.splashContainer, splash.getSplashView().getParent());
        UnionSdkUtils.showSplash("887002"); // refused while it is up
        idle();
        splash.interactionListener.onAdTimeOver();
        assertEquals(List.of(SPLASH_SHOW, SPLASH_CLOSE), got);
        expect(UnionSdkUtils::showSplash, SPLASH_SHOW); // no flag left stuck

        MintegralAdapter mtg = provider("mtg");
        got.clear();
        UnionSdkUtils.showSplash("1004");
        // The mtg splash is refused while the first is still pending, so only one view sits in its
        // container.
        UnionSdkUtils.showSplash("1004"); // refused while the first is pending
        idle();
        assertEquals(List.of(SPLASH_SHOW), got);
        assertEquals(1, mtg.splashContainer.getChildCount());
        // Advancing the looper by SHOW_TIME_MS lets the mtg splash close by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MTGSplashHandler.SHOW_TIME_MS));
        assertEquals(List.of(SPLASH_SHOW, SPLASH_CLOSE), got);
        expect(() -> UnionSdkUtils.showSplash("1004"), SPLASH_SHOW);

        ((TTSplashAd) csj.peekAd("887001")).interactionListener.onAdSkip();
        // After the 887001 splash is skipped, loading a cached banner must not be taken for the
        // splash.
        csj.loadBanner(platform("945001"), new Answers(), 0); // a cached banner is no splash
        idle();
        // attachListener(null) shows the cached 887001 splash again, back in splashContainer.
        expect(() -> csj.attachListener(null), SPLASH_SHOW);
        assertSame(csj.splashContainer, ((TTSplashAd) csj.peekAd("887001")).getSplashView().getParent());
    }

    @Test
    public void anEmptyAnswerIsAFailedLoad() {
        start();
        KsAdProvider ks = provider("ks");
        PangleAdProvider csj = provider("csj");
        Answers answers = new Answers();
        // The noFill flags make the loads come back empty. They are cleared in finally so a
        // failing assertion does not carry them into later tests.
        KsLoadManager.noFill = true;
        TTAdNative.noFill = true;
        try {
            ks.loadRewardVideo(platform("9001"), answers, 1);
            ks.loadInterstitial(platform("9002"), answers, 1);
            csj.loadFeed(platform("945002"), 900, 600, 0, 0, answers, 1);
            idle();
        } finally {
            KsLoadManager.noFill = false;
            TTAdNative.noFill = false;
        }
        // Each of the three empty answers is reported as a failure.
        assertEquals(List.of("failed", "failed", "failed"), answers.said);
    }

    @Test
    public void anIdNoNetworkHoldsLoadsNothingAndBreaksNothing() {
        start();
        long requests = count("ad_request ");
        UnionSdkUtils.showRewardVideo("123");
        // 946002 is a reward video slot, so it is unknown as an interstitial.
        UnionSdkUtils.showInterstitial("946002"); // a reward video slot
        UnionSdkUtils.showBanner("banner");
        UnionSdkUtils.showSplash("1");
        UnionSdkUtils.showFeed("1", 10, 10);
        UnionSdkUtils.removeBanner("1");
        UnionSdkUtils.removeFeed("1");
        idle();
        // None of these calls made a request or sent an event.
        assertEquals(requests, count("ad_request "));
        assertEquals(List.of(), got);
        // The unknown ids left no state behind, so the default interstitial still shows and
        // closes.
        expect(UnionSdkUtils::showInterstitial, INTERSTITIAL_SHOW, INTERSTITIAL_CLOSE);
    }

    interface Load {
        void load(Platform platform, AdLoadCallback callback, int mode);
    }

    // Loads a slot, then loads it again in mode 0: the second answer is the cached ad.
    private static void reused(AdAdapter provider, Load load, String posId) {
        Platform platform = platform(posId);
        Answers answers = new Answers();
        load.load(platform, answers, 0);
        // The first load answers asynchronously, so the test waits for an answer before counting
        // requests.
        ExampleGame.waitFor(() -> !answers.said.isEmpty());
        long requests = count("ad_request ");
        // The count was taken after the first load, so this second mode-0 load must make no new
        // request.
        load.load(platform, answers, 0);
        idle();
        assertEquals(posId, List.of("loaded false", "loaded true"), answers.said);
        // The cache holds one ad for the slot, not one for each load.
        assertEquals(posId, 1, provider.adCache.get(posId).size());
        assertEquals(posId, requests, count("ad_request "));
    }

    private static Platform platform(String posId) {
        Platform platform = new Platform();
        platform.posId = posId;
        platform.posName = "slot_" + posId;
        return platform;
    }

    /**
     * Records each callback in order, with onLoaded's cached flag included in the string.
     */
    static class Answers implements AdLoadCallback {
        final List<String> said = new ArrayList<>();

        @Override
        public void onLoaded(Platform platform, boolean cached) {
            said.add("loaded " + cached);
        }

        @Override
        public void onFailed(Platform platform) {
            said.add("failed");
        }

        @Override
        public void onClosed() {
            said.add("closed");
        }
    }
}
