/*
 * Shows each kind of ad through UnionSdkUtils after start and checks two things: the events that
 * reach the game, and where each view is placed in the providers' containers. Reward video and
 * interstitial are shown for each network. Banner, splash and feed positions are checked as left,
 * top, right and bottom on a 1080x1920 screen, worked out from the bounds the tests compare. feed
 * shows one feed and checks that it is centred at about 900x600 px. It then removes the feed and
 * returns the bounds so the test can compare placements.
 */
package com.mellador.unionsdk.ad;

import static com.mellador.unionsdk.utils.AdEvent.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mellador.example.ExampleGame;
import com.mellador.unionsdk.UnionSdkUtils;
import com.mintegral.msdk.out.MTGBannerView;

import org.junit.Test;

import java.util.List;

/** The ads the game shows through UnionSdkUtils, from the start flow on. */
public class AdShowTest extends AdTestBase {
    @Test
    public void rewardVideoAndInterstitialOfEachNetworkReachTheGame() {
        start();
        // The csj reward video reports REWARD_VERIFIED, where the other two networks report
        // REWARD_COMPLETE.
        expect(UnionSdkUtils::showRewardVideo, REWARD_SHOW, REWARD_VERIFIED, REWARD_CLOSE); // CSJ
        expect(() -> UnionSdkUtils.showRewardVideo("1003"), REWARD_SHOW, REWARD_COMPLETE, REWARD_CLOSE);
        expect(() -> UnionSdkUtils.showRewardVideo("9001"), REWARD_SHOW, REWARD_COMPLETE, REWARD_CLOSE);
        expect(UnionSdkUtils::showInterstitial, INTERSTITIAL_SHOW, INTERSTITIAL_CLOSE); // CSJ
        expect(() -> UnionSdkUtils.showInterstitial("1002"), INTERSTITIAL_SHOW, INTERSTITIAL_CLOSE);
        expect(() -> UnionSdkUtils.showInterstitial("9002"), INTERSTITIAL_SHOW, INTERSTITIAL_CLOSE);
        // Mintegral bid first and won: its bid handler showed the ads at the bid price.
        assertTrue(sent("ad_bidding_request {ID=mtg_reward}"));
        // The impression price events carry the price the mtg bid won at, 1.0.
        assertTrue(sent("ad_impression_price {ID=mtg_reward_1.0}"));
        assertTrue(sent("ad_impression_price {ID=mtg_interstitial_1.0}"));
    }

    @Test
    public void bannerShowsAtTheConfiguredSizeAndGoesOnDislikeCloseAndRemove() {
        start();
        PangleAdProvider csj = provider("csj");
        UnionSdkUtils.showBanner();
        ExampleGame.waitFor(() -> csj.bannerContainer.getChildCount() == 1);
        // The view spans 840 - 240 = 600 by 1920 - 1820 = 100, centred on 540 and resting on the
        // bottom edge.
        assertEquals(List.of(240, 1820, 840, 1920), bounds(csj.bannerContainer.getChildAt(0))); // 600x100 px at bottom centre
        // Choosing a dislike reason removes the banner at once, without waiting.
        csj.bannerAd.dislikeCallback.onSelected(0, "not interested");
        assertEquals(0, csj.bannerContainer.getChildCount());

        UnionSdkUtils.showBanner();
        ExampleGame.waitFor(() -> csj.bannerContainer.getChildCount() == 1);
        // Removal is asynchronous, so the test waits for the container to empty.
        UnionSdkUtils.removeBanner();
        ExampleGame.waitFor(() -> csj.bannerContainer.getChildCount() == 0);

        MintegralAdapter mtg = provider("mtg");
        UnionSdkUtils.showBanner("1001");
        idle();
        MTGBannerView banner = (MTGBannerView) mtg.bannerContainer.getChildAt(0);
        assertEquals(List.of(240, 1820, 840, 1920), bounds(banner));
        // The banner's close callback takes the banner out of the container.
        banner.bannerAdListener.onCloseBanner(); // its close button
        assertEquals(0, mtg.bannerContainer.getChildCount());
    }

    @Test
    public void splashCoversTheGameAndGoesWhenSkipped() {
        start();
        PangleAdProvider csj = provider("csj");
        expect(UnionSdkUtils::showSplash, SPLASH_SHOW);
        TTSplashAd splash = (TTSplashAd) csj.peekAd("887001");
        ViewGroup root = csj.rootContainer;
        assertSame(csj.splashContainer, splash.getSplashView().getParent());
        // The splash container is the last child of the root, so it is drawn over the game and has
        // the root's bounds.
        assertSame(csj.splashContainer, root.getChildAt(root.getChildCount() - 1));
        assertEquals(bounds(root), bounds(csj.splashContainer));
        splash.interactionListener.onAdSkip();
        assertEquals(List.of(SPLASH_SHOW, SPLASH_CLOSE), got);
        // After a skip the splash container is detached from the root.
        assertNull(csj.splashContainer.getParent());
    }

    @Test
    public void feedSitsAtBottomCentreOrInTheBandAndIsRemoved() {
        start();
        PangleAdProvider csj = provider("csj");
        List<Integer> bottom = feed(csj, UnionSdkUtils::showFeed);
        List<Integer> band = feed(csj, () -> UnionSdkUtils.showFeed(300, 300));
        List<Integer> again = feed(csj, () -> {
            UnionSdkUtils.showFeed();
            UnionSdkUtils.showFeed(); // a double call places one view
        });
        assertEquals(1920, (int) bottom.get(3));
        // In the band from 300 to 1920 - 300 = 1620 the centre is 960, so top + bottom is about
        // 1920.
        assertEquals(band.toString(), 1920, band.get(1) + band.get(3), 2); // centred in [300, 1620]
        // The double call places the same single view as the plain call.
        assertEquals(bottom, again);
    }

    // Shows a feed, checks that it is centred at the configured 900x600 px (the dp rounding may
    // add a pixel or two), removes it, and gives its bounds on screen.
    private List<Integer> feed(PangleAdProvider csj, Runnable show) {
        expect(show, FEED_RENDER_SUCCESS);
        idle();
        assertEquals(1, csj.feedContainer.getChildCount());
        List<Integer> at = bounds(csj.feedContainer.getChildAt(0));
        // left + right of about 1080 means the feed is centred on 540.
        assertEquals(at.toString(), 1080, at.get(0) + at.get(2), 2);
        assertEquals(600, at.get(3) - at.get(1), 2);
        UnionSdkUtils.removeFeed();
        idle();
        assertEquals(0, csj.feedContainer.getChildCount());
        return at;
    }
}
