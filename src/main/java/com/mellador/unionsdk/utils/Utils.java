/*
 * Keeps process-wide static state: the app context, the activity ads use, and the most recently
 * resumed activity. setContext records the context and, only for an Application, registers
 * lifecycle callbacks that keep resumed up to date. findAct copies resumed into activity.
 * sendAdEvent passes ad events to the game's registered callback.
 */
package com.mellador.unionsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.mellador.unionsdk.UnionSdkUtils;
import com.mellador.unionsdk.i.UnionAdCallback;

/**
 * The app context and the game activity the ads show on. BaseApplication calls setContext,
 * findAct and setActivity by reflection.
 */
public class Utils {
    private static Context context;
    private static Activity activity;
    /**
     * Set only by the lifecycle callbacks, so it stays null when setContext got a non-Application
     * context.
     */
    private static Activity resumed;

    public static void setContext(Context context) {
        Utils.context = context;
        if (context instanceof Application) {
            ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity act, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity act) {
                }

                @Override
                public void onActivityResumed(Activity act) {
                    resumed = act;
                }

                @Override
                public void onActivityPaused(Activity act) {
                }

                @Override
                public void onActivityStopped(Activity act) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity act, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity act) {
                    // Clears only if the destroyed activity is the one tracked, so destroying an
                    // older, already-replaced activity changes nothing.
                    if (resumed == act) {
                        resumed = null;
                    }
                }
            });
        }
    }

    public static Context getContext() {
        return context;
    }

    public static void setActivity(Activity act) {
        activity = act;
    }

    public static Activity getActivity() {
        return activity;
    }

    // Takes the resumed activity, when there is one.
    public static void findAct() {
        if (resumed != null) {
            // When resumed is null, activity keeps its previous value, which may be an activity
            // that has since been destroyed.
            activity = resumed;
        }
    }

    public static void release() {
        // Leaves context and resumed as they are; findAct can fill activity again afterwards.
        activity = null;
    }

    public static void sendAdEvent(AdEvent event) {
        UnionAdCallback callback = UnionSdkUtils.getInstance().getUnionAdCallback();
        // With no callback registered, the event is dropped.
        if (callback != null) {
            callback.onAdEvent(event);
        }
    }
}
