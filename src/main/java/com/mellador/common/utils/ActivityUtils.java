/*
 * Static holder of the application, the currently resumed activity, the game's activity and the
 * last recorded start stage. init registers lifecycle callbacks that set the top activity on
 * resume and clear it on pause or destroy, and clear the game activity when it is destroyed. The
 * game activity is set directly by setActivity or taken from the top activity by findActivity.
 * getContext returns null until init has run, so SpStore and anything else using it need init
 * first.
 */
package com.mellador.common.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Keeps the application, the resumed activity and the game's activity, and the stage the SDK
 * reached.
 */
public class ActivityUtils {
    private static Application application;
    private static Activity topActivity;
    private static Activity activity;
    /**
     * The last value passed to recordStage, null until the first call.
     */
    private static String stage;

    /**
     * Must run before getContext is used.
     */
    public static void init(Application app) {
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity act, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity act) {
            }

            @Override
            public void onActivityResumed(Activity act) {
                topActivity = act;
            }

            @Override
            public void onActivityPaused(Activity act) {
                // Only clears when the paused activity is the current one, so a late pause of an
                // older activity does not wipe a newer top.
                if (topActivity == act) topActivity = null;
            }

            @Override
            public void onActivityStopped(Activity act) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity act, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity act) {
                if (topActivity == act) topActivity = null;
                // The destroyed game activity is dropped so getActivity does not return it
                // afterwards.
                if (activity == act) activity = null;
            }
        });
    }

    public static Context getContext() {
        return application;
    }

    public static Activity getTopActivity() {
        return topActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    // Takes the resumed activity as the game's when there is one.
    public static void findActivity() {
        // With no resumed activity the previous game activity is kept.
        if (topActivity != null) activity = topActivity;
    }

    public static void clear() {
        topActivity = null;
        activity = null;
    }

    /**
     * The stage is also logged through LogUtils.
     */
    public static void recordStage(String newStage) {
        stage = newStage;
        LogUtils.log("ActivityUtils", "stage " + newStage);
    }

    public static String getStage() {
        return stage;
    }
}
