/*
 * Loads and shows reward-video and full-screen (interstitial) ads through KsAdSDK on top of the
 * shared AdAdapter base. Each load method either answers from adCache when cacheMode is 0, or
 * builds a KsScene from the numeric posId and requests an ad. It reports request, fill and
 * duration events, attaches an interaction listener to the first returned ad, and caches that ad
 * before calling the load callback. The matching show method runs later: it stores the AdListener
 * that notifyAdDismissed uses for close callbacks, takes the cached ad for the posId and plays it
 * on Utils.getActivity(), or falls back to onAdLoadFinished. Playback callbacks update the mark*
 * state, call onShown and send AdEvent values through Utils.sendAdEvent.
 */
package com.mellador.unionsdk.ad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;

import androidx.annotation.Nullable;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;
import com.mellador.unionsdk.listener.AdListener;
import com.mellador.unionsdk.listener.AdLoadCallback;
import com.mellador.unionsdk.listener.AdProvider;
import com.mellador.unionsdk.model.Platform;
import com.mellador.unionsdk.utils.AdEvent;
import com.mellador.unionsdk.utils.EventReporter;
import com.mellador.unionsdk.utils.LogUtils;
import com.mellador.unionsdk.utils.Utils;

import java.util.List;

public class KsAdProvider extends AdAdapter implements AdProvider {
  /**
   * Initialises KsAdSDK as soon as the provider is built, with notifications shown and debug off.
   */
  public KsAdProvider(Context context, String appId, String appName) {
    super(context);
    KsAdSDK.init(context, new SdkConfig.Builder().appId(appId).appName(appName).showNotification(true).debug(false).build());
  }

  /**
   * Builds the same configuration as the constructor, so calling this runs KsAdSDK.init again,
   * possibly with other ids.
   */
  public void initSdk(Context context, String appId, String appName) {
    SdkConfig config = new SdkConfig.Builder()
        .appId(appId)
        .appName(appName)
        .showNotification(true)
        .debug(false)
        .build();
    KsAdSDK.init(context, config);
  }


  //**********激励视频**************
  @Override
  public void loadRewardVideo(Platform rewardPlatform, final AdLoadCallback loadCallback, int cacheMode) {
    final String posId = rewardPlatform.posId;
    final String posName = rewardPlatform.posName;
    // 如果不需要刷新，而本地有缓存的，直接回调loaded
    if (adCache != null && adCache.containsKey(posId) && cacheMode == 0 && adCache.get(posId).size()>0) {
      if (loadCallback != null) {
        loadCallback.onLoaded(rewardPlatform, true);
      }
      return;
    }
    // Long.parseLong throws NumberFormatException for a non-numeric posId, before any event is
    // sent or the slot is marked requested.
    KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
    new EventReporter.EventBuilder("ks_ad_request")
        .put("ID", posName)
        .build().send();

    markRequested(posId, AdConstants.AdSlotType.rewardVideo);
    // uptimeMillis does not jump when the wall clock is changed, so the elapsed time sent by both
    // callbacks stays meaningful.
    final long startTime = SystemClock.uptimeMillis();
    KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
      @Override
      public void onError(int errorCode, String errorMsg) {
        new EventReporter.EventBuilder("ad_click_request_time")
            .put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
        KsAdProvider.this.reportError(errorCode, errorMsg, posName);
        if (loadCallback != null) {
          loadCallback.onFailed(rewardPlatform);
        }
      }

      @Override
      public void onRewardVideoAdLoad(@Nullable List<KsRewardVideoAd> list) {
        new EventReporter.EventBuilder("ad_click_request_time")
            .put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
        // A null or empty list reports the duration, then a failure, as no fill.
        if (list != null && list.size() > 0) {
          new EventReporter.EventBuilder("ks_ad_fill")
              .put("ID", posName)
              .build().send();

          markLoaded(posId, AdConstants.AdSlotType.rewardVideo);
          // Only the first ad is kept; any further ads in the list are dropped.
          KsRewardVideoAd rewardAd = list.get(0);
          rewardAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdClicked() {
              notifyAdClicked(AdConstants.AdSlotType.rewardVideo, "ks_ad_click", posName);
              markClicked(posId, AdConstants.AdSlotType.rewardVideo);
            }

            @Override
            public void onPageDismiss() {
              // The close event is sent before notifyAdDismissed reaches the rewardListener stored
              // by showRewardVideo.
              Utils.sendAdEvent(AdEvent.REWARD_CLOSE);
              notifyAdDismissed(AdConstants.AdSlotType.rewardVideo, posId, posName);
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
              // The extra code becomes the message text, so code 100 with extra 5 is reported as
              // "5==" and gives the event ID "posName_100_5==".
              KsAdProvider.this.reportError(code, extra + "==", posName);
              // A playback error is handled like a failed show, through onAdLoadFinished.
              onAdLoadFinished(AdConstants.AdSlotType.rewardVideo, posId, posName);
            }

            @Override
            public void onVideoPlayEnd() {
              new EventReporter.EventBuilder("ks_ad_reward_done")
                  .put("ID", posName)
                  .build().send();
              Utils.sendAdEvent(AdEvent.REWARD_COMPLETE);
            }

            @Override
            public void onVideoPlayStart() {
              new EventReporter.EventBuilder("ks_ad_impression")
                  .put("ID", posName)
                  .build().send();

              markShown(posId, AdConstants.AdSlotType.rewardVideo);
              onShown(AdConstants.AdSlotType.rewardVideo, posId, posName);
              Utils.sendAdEvent(AdEvent.REWARD_SHOW);
            }

            // Nothing happens on reward verification; REWARD_COMPLETE is sent from onVideoPlayEnd
            // instead.
            @Override
            public void onRewardVerify() {
            }
          });
          // The listener is attached before caching, so the ad later taken from the cache already
          // reports clicks, shows and dismissals. The false flag marks a fresh load.
          cacheRewardAd(posId, rewardAd, cacheMode, rewardPlatform.biddingPrice);

          if (loadCallback != null) {
            loadCallback.onLoaded(rewardPlatform, false);
          }
        } else if (loadCallback != null) {
          loadCallback.onFailed(rewardPlatform);
        }
      }
    });
  }

  @Override
  protected void notifyAdDismissed(AdConstants.AdSlotType adSlotType, String posId, String posName) {
    if (adSlotType == AdConstants.AdSlotType.interstitial) {
      if (interstitialListener != null) {
        interstitialListener.onAdClose(posId, posName);
      }
    } else if (adSlotType == AdConstants.AdSlotType.rewardVideo) {
      if (rewardListener != null) {
        rewardListener.onAdClose(posId, posName);
      }
    }
  }

  @Override
  public void showRewardVideo(final AdListener rewardListener, String posId, final String posName) {
    // The listener is stored before playback so that the dismiss callback registered at load time
    // can reach it.
    this.rewardListener = rewardListener;
    rewardLoading = false;

    // The cast relies on loadRewardVideo having cached a KsRewardVideoAd under this posId.
    KsRewardVideoAd adObj = (KsRewardVideoAd) getRewardAd(posId);

    //横屏时确保横屏播放
    KsVideoPlayConfig videoPlayConfig = null;
    // In portrait, or when there is no current activity, videoPlayConfig stays null and is passed
    // on as null.
    if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      videoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(true).build();
    }
    // An ad that is missing or that KsAdSDK reports as not enabled goes to onAdLoadFinished
    // instead of being shown.
    if (adObj != null && adObj.isAdEnable() ) {
      //事件上报
      new EventReporter.EventBuilder("ks_ad_show")
          .put("ID", posName)
          .build().send();
      adObj.showRewardVideoAd(Utils.getActivity(), videoPlayConfig);
    } else {
      onAdLoadFinished(AdConstants.AdSlotType.rewardVideo, posId, posName);
    }
  }

  //*************插屏**************
  @Override
  public void loadInterstitial(Platform interstitialPlatform, final AdLoadCallback loadCallback, int cacheMode) {
    final String posId = interstitialPlatform.posId;
    final String posName = interstitialPlatform.posName;

    // 如果不需要刷新，而本地有缓存的，直接回调loaded
    if (adCache != null && adCache.containsKey(posId) && cacheMode == 0 && adCache.get(posId).size()>0) {
      if (loadCallback != null) {
        loadCallback.onLoaded(interstitialPlatform, true);
      }
      return;
    }

    // The timer starts here, before the scene is built, unlike the reward path, so the measured
    // time also covers scene construction.
    final long startTime = SystemClock.uptimeMillis();
    KsScene scene = new KsScene.Builder(Long.parseLong(posId)).build();
    new EventReporter.EventBuilder("ks_ad_request")
        .put("ID", posName)
        .build().send();

    markRequested(posId, AdConstants.AdSlotType.interstitial);
    // Interstitial slots are filled with KsAdSDK full-screen video ads.
    KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
      @Override
      public void onError(int errorCode, String errorMsg) {
        new EventReporter.EventBuilder("ad_click_request_time")
            .put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
        KsAdProvider.this.reportError(errorCode, errorMsg, posName);
        if (loadCallback != null) {
          loadCallback.onFailed(interstitialPlatform);
        }
      }

      @Override
      public void onFullScreenVideoAdLoad(@Nullable List<KsFullScreenVideoAd> list) {
        new EventReporter.EventBuilder("ad_click_request_time")
            .put("ID", posName).setValue(SystemClock.uptimeMillis() - startTime).build().send();
        if (list != null && list.size() > 0) {
          new EventReporter.EventBuilder("ks_ad_fill")
              .put("ID", posName)
              .build().send();

          markLoaded(posId, AdConstants.AdSlotType.interstitial);

          KsFullScreenVideoAd fullScreenAd = list.get(0);

          fullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdClicked() {
              notifyAdClicked(AdConstants.AdSlotType.interstitial, "ks_ad_click", posName);
              markClicked(posId, AdConstants.AdSlotType.interstitial);
            }

            @Override
            public void onPageDismiss() {
              // Unlike the reward path, the listener is notified before the INTERSTITIAL_CLOSE
              // event is sent.
              notifyAdDismissed(AdConstants.AdSlotType.interstitial, posId, posName);
              Utils.sendAdEvent(AdEvent.INTERSTITIAL_CLOSE);
            }

            // Skipping and reaching the end are ignored, so interstitials send no completion
            // event.
            @Override
            public void onSkippedVideo() {
            }

            @Override
            public void onVideoPlayEnd() {
            }

            @Override
            public void onVideoPlayError(int code, int extra) {
              KsAdProvider.this.reportError(code, extra + "==", posName);
              onAdLoadFinished(AdConstants.AdSlotType.interstitial, posId, posName);
            }

            @Override
            public void onVideoPlayStart() {
              new EventReporter.EventBuilder("ks_ad_impression")
                  .put("ID", posName)
                  .build().send();

              markShown(posId, AdConstants.AdSlotType.interstitial);
              onShown(AdConstants.AdSlotType.interstitial, posId, posName);
              Utils.sendAdEvent(AdEvent.INTERSTITIAL_SHOW);
            }
          });
          // As with reward ads, the interaction listener is attached before caching, and the
          // bidding price is passed to the base cache.
          cacheInterstitialAd(posId, fullScreenAd, cacheMode, interstitialPlatform.biddingPrice);

          if (loadCallback != null) {
            loadCallback.onLoaded(interstitialPlatform, false);
          }
        } else if (loadCallback != null) {
          loadCallback.onFailed(interstitialPlatform);
        }
      }
    });
  }

  @Override
  public void showInterstitial(final AdListener interstitialListener, String posId, final String posName) {
    this.interstitialListener = interstitialListener;
    interstitialLoading = false;

    // The cast relies on loadInterstitial having cached a KsFullScreenVideoAd under this posId.
    KsFullScreenVideoAd adObj = (KsFullScreenVideoAd) getInterstitialAd(posId);

    //横屏时确保横屏播放
    KsVideoPlayConfig videoPlayConfig = null;
    if (Utils.getActivity() != null && Utils.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
      videoPlayConfig = new KsVideoPlayConfig.Builder().showLandscape(true).build();
    }
    if (adObj != null && adObj.isAdEnable() ) {
      //事件上报
      new EventReporter.EventBuilder("ks_ad_show")
          .put("ID", posName)
          .build().send();
      adObj.showFullScreenVideoAd(Utils.getActivity(), videoPlayConfig);
    } else {
      onAdLoadFinished(AdConstants.AdSlotType.interstitial, posId, posName);
    }
  }

  @Override
  public void reportError(int code, String message, String posName) {
    LogUtils.log(KsAdProvider.class.getName(), code + "_" + message + "_" + posName);
    new EventReporter.EventBuilder("ks_ad_error")
        .put("ID", posName + "_" + code + "_" + message).build().send();
  }

  @Override
  protected String getPlatformName() {
    return platformName;
  }

  @Override
  public void onAdClosed(String posId, String posName) {
  }
}
