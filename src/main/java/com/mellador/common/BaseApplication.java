/*
 * Application base that starts analytics at launch and ties the rest of the SDK to one "game
 * entry" activity, doing that work only in the process whose name equals the package name.
 * onCreate stores the singleton and hands the context to the union SDK by reflection. Depending on
 * the saved PRIVACY_KEY flag it then fully initializes or only pre-initializes the analytics SDK,
 * and registers lifecycle callbacks. When the entry activity is created, its window callback is
 * wrapped and initSdk fetches an OtherConfig through loadOtherConfig, then calls CommonSdk.init on
 * the main handler. Resume and pause of the entry activity drive PlayTimeManager timing once that
 * config enables real-name auth, and destroying it releases the timers and the reflectively loaded
 * SDKs.
 */
package com.mellador.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.mellador.common.callback.AppCallback;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.utils.ActivityUtils;
import com.mellador.common.utils.EventNames;
import com.mellador.common.utils.ExitDialogHandler;
import com.mellador.common.utils.HttpUtils;
import com.mellador.common.utils.LogUtils;
import com.mellador.common.utils.SpStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The manifest must name this class, or a subclass, as the application for onCreate and the
 * lifecycle hooks to run.
 */
public class BaseApplication extends MultiDexApplication {

    /**
     * Set at the start of onCreate, so getInstance returns null until the platform has created the
     * application.
     */
    private static BaseApplication instance;
    private String logTag = BaseApplication.class.getName();
    /**
     * Becomes true only after a full UMConfigure.init. A pre-init or a missing key leaves it
     * false, which lets initUmengIfNeeded try again.
     */
    private boolean umengInitialized = false;

    public static BaseApplication getInstance() {
        return instance;
    }

    public boolean isUmengInitialized() {
        return umengInitialized;
    }

    /**
     * Stays false until the config callback in initSdk runs, so resumes and pauses of the entry
     * activity before then do not touch PlayTimeManager timing.
     */
    private boolean realNameAuthEnabled = false;

    public boolean isRealNameAuthEnabled() {
        return realNameAuthEnabled;
    }

    private void setRealNameAuthEnabled(boolean enabled) {
        this.realNameAuthEnabled = enabled;
    }

    @Override
    public void onCreate() {
        // Assigned before super.onCreate so the steps below, and anything they call, can already
        // reach getInstance.
        instance = this;
        super.onCreate();
        ActivityUtils.init(this);
        // Utils is looked up by name, so a missing union SDK class or method only prints a stack
        // trace and startup continues.
        try {
            Class<?> cls = Class.forName("com.mellador.unionsdk.utils.Utils");
            Method m = cls.getMethod("setContext", Context.class);
            m.invoke(null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // PRIVACY_KEY defaults to false, so until that flag is saved only UMConfigure.preInit runs
        // and the full init is left to initUmengIfNeeded.
        if (SpStore.getBoolean("PRIVACY_KEY", false)) {
            initUmeng(true);
        } else {
            initUmeng(false);
        }
        initLifecycle();
    }

    protected void initLifecycle() {
        PackageManager pm = getPackageManager();
        try {
            // Resolved once here. The lifecycle callbacks compare each activity's class name with
            // this value, so an empty or null result disables all entry-activity handling.
            gameEntry = getGameEntry();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Both flags default to false when their meta-data keys are absent.
                PlayTimeManager.getInstance().setRemoteAuthEnabled(applicationInfo.metaData.getBoolean("USE_API_AUTH", false));
                PlayTimeManager.getInstance().setReducedLimit(applicationInfo.metaData.getBoolean("TEST_AUTH", false));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A lookup failure clears the entry, but registration below still happens, so the
            // StatSdk resume and pause calls keep running.
            gameEntry = "";
        }
        registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * The field initializer runs when the object is constructed, before onCreate, so the value is
     * "" until initLifecycle overwrites it.
     */
    private String gameEntry = "";
    /**
     * Activity生命周期回调
     */
    private ActivityLifecycleCallbacks lifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity act, Bundle savedInstanceState) {
            try {
                if (TextUtils.isEmpty(gameEntry))
                    return;
                if (!act.getClass().getName().equals(gameEntry))
                    return;
                // getProcessName returns null when the process cannot be found, which makes this
                // check false and skips setup.
                if (getPackageName().equals(BaseApplication.this.getProcessName(BaseApplication.this))) {
                    // 包装Window的Callback
                    wrapWindowCallback(act, act.getWindow());
                    // Runs on every creation of the entry activity in the main process, so a
                    // recreated entry activity loads config and calls CommonSdk.init again.
                    initSdk(act);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity act) {
            try {
                if (!TextUtils.isEmpty(gameEntry) && act.getClass().getName().equals(gameEntry)) {
                    String procName = BaseApplication.this.getProcessName(BaseApplication.this);
                    if (getPackageName().equals(procName)) {
                        if (BaseApplication.this.isRealNameAuthEnabled()) {
                            // 开始计时
                            PlayTimeManager.getInstance().resumeTiming();
                        }
                    }
                }
                // The StatSdk resume hook runs for every activity, not just the entry one. If the
                // class is absent, the inner catch keeps that failure apart from the timing logic
                // above.
                try {
                    Class<?> cls = Class.forName("com.mellador.stat.StatSdk");
                    Method m = cls.getMethod("onResume", Context.class);
                    m.invoke(null, act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onActivityPaused(Activity act) {
            try {
                if (!TextUtils.isEmpty(gameEntry) && act.getClass().getName().equals(gameEntry)) {
                    String procName = BaseApplication.this.getProcessName(BaseApplication.this);
                    if (getPackageName().equals(procName)) {
                        if (BaseApplication.this.isRealNameAuthEnabled()) {
                            // Mirrors resume: timing pauses only for the entry activity in the
                            // main process, and only once real-name auth is on.
                            PlayTimeManager.getInstance().pauseTiming();
                        }
                    }
                }
                try {
                    Class<?> cls = Class.forName("com.mellador.stat.StatSdk");
                    Method m = cls.getMethod("onPause", Context.class);
                    m.invoke(null, act);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            try {
                if (TextUtils.isEmpty(gameEntry))
                    return;
                if (!activity.getClass().getName().equals(gameEntry))
                    return;
                if (getPackageName().equals(BaseApplication.this.getProcessName(BaseApplication.this))) {
                    // These releases run in order inside one try. If UnionSdkUtils cannot be found
                    // or throws, StatSdk.release is skipped and the exception is discarded
                    // silently.
                    PlayTimeManager.getInstance().release();
                    ActivityUtils.clear();
                    Class<?> cls = Class.forName("com.mellador.unionsdk.UnionSdkUtils");
                    Method m = cls.getMethod("release");
                    m.invoke(null);
                    cls = Class.forName("com.mellador.stat.StatSdk");
                    m = cls.getMethod("release");
                    m.invoke(null);
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * Returns meta-data UNION_APP_ID, else unionSdkAppId from the UnionConfig.json asset, else "".
     * A missing asset, a missing JSON key (getString throws) or unparsable JSON all land in the
     * catch and yield "".
     */
    String getUnionAppId() {
        String id = "";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Bundle.getString returns null for an absent key, and isEmpty treats null as
                // empty, so the asset is tried next.
                id = applicationInfo.metaData.getString("UNION_APP_ID");
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
            AssetManager am = getAssets();
            InputStream ins = am.open("UnionConfig.json");
            // readStream closes the asset stream, including when reading fails.
            String json = readStream(ins);
            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                id = obj.getString("unionSdkAppId");
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The config service's address: meta-data CONFIG_HOST, else the public host.
     */
    public String getConfigHost() {
        try {
            ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                String host = applicationInfo.metaData.getString("CONFIG_HOST");
                if (!TextUtils.isEmpty(host)) {
                    return host;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "https://config.example";
    }

    /**
     * Delivers an OtherConfig to callback through CommonSdk's main handler. Without an app id or
     * without PlayTimeManager's handler, a default config with privacyOpen set to 1 is posted
     * instead. If the main handler is also null, the callback never runs and initSdk never reaches
     * CommonSdk.init.
     */
    private void loadOtherConfig(com.mellador.common.callback.ConfigCallback callback) {
        String union_app_id = getUnionAppId();
        if (TextUtils.isEmpty(union_app_id) || PlayTimeManager.getInstance().getHandler() == null) {
            if (CommonSdk.getInstance().getMainHandler() != null) {
                CommonSdk.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        OtherConfig config = new OtherConfig();
                        config.privacyOpen = 1;
                        callback.onConfigLoaded(config);
                    }
                });
            }
            return;
        }
        // The network fetch runs on PlayTimeManager's handler rather than on the caller's thread.
        PlayTimeManager.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                // The host is read from getConfigHost at request time. With app id 1001, the path
                // /union_sdk/v1.1/pro/game/common/1001.json is appended to that host.
                String url = getConfigHost() +
                        "/union_sdk/v1.1/pro/game/common/" + union_app_id + ".json";
                String json = HttpUtils.getInstance().get(url);
                OtherConfig otherConfig;
                // An empty, malformed or null response becomes a default OtherConfig.
                if (TextUtils.isEmpty(json)) {
                    otherConfig = new OtherConfig();
                } else {
                    try {
                        otherConfig = new Gson().fromJson(json, OtherConfig.class);
                    } catch (JsonParseException e) {
                        e.printStackTrace();
                        otherConfig = null;
                    }
                }
                final OtherConfig config = otherConfig != null ? otherConfig : new OtherConfig();
                // Posting back to the main handler makes the callback run on that handler's
                // thread, not on the fetch thread.
                CommonSdk.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onConfigLoaded(config);
                    }
                });
            }
        });
    }

    /**
     * synchronized covers only the call to loadOtherConfig. The callback body runs later on the
     * main handler, outside this lock.
     */
    private synchronized void initSdk(final Activity act) {

        loadOtherConfig(new com.mellador.common.callback.ConfigCallback() {
            @Override
            public void onConfigLoaded(OtherConfig config) {
                // Stays "" when the asset cannot be read, and CommonSdk.init then receives the
                // empty string.
                String json = "";
                try {
                    AssetManager am = getAssets();
                    InputStream ins = am.open("UnionConfig.json");
                    json = readStream(ins);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Because this runs in finally, a failed asset read still goes on to activity
                    // setup and CommonSdk.init.
                    ActivityUtils.findActivity();
                    try {
                        Class<?> cls = Class.forName("com.mellador.unionsdk.utils.Utils");
                        Method m = cls.getMethod("findAct");
                        m.invoke(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The entry activity is installed in both ActivityUtils and the union SDK's
                    // Utils only when neither lookup found a current activity.
                    if (ActivityUtils.getActivity() == null) {
                        ActivityUtils.setActivity(act);
                        try {
                            Class<?> cls = Class.forName("com.mellador.unionsdk.utils.Utils");
                            Method m = cls.getMethod("setActivity", Activity.class);
                            m.invoke(null, act);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Real-name auth is enabled only when realNameAuthOpen is exactly 1; any other
                    // value disables it.
                    BaseApplication.this.setRealNameAuthEnabled(config.realNameAuthOpen == 1);
                    CommonSdk.getInstance().init(json, config);
                    // Logging is switched off after CommonSdk.init, so output from init and
                    // earlier follows LogUtils' previous setting.
                    LogUtils.setEnabled(false);
                }
            }
        });
    }

    /**
     * Calls onEvent on each registered callback in HashSet order, which is unspecified. A callback
     * that adds or removes callbacks inside onEvent makes the iterator throw
     * ConcurrentModificationException.
     */
    public void notifyCallbacks() {
        for (AppCallback callback : callbacks) {
            callback.onEvent();
        }
    }

    /**
     * Being a set, it registers a callback that is added twice only once, as judged by its equals
     * and hashCode.
     */
    private Set<AppCallback> callbacks = new HashSet<>();

    /**
     * 传入回调，进行监听
     */
    public void addCallback(AppCallback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(AppCallback callback) {
        if (callbacks.contains(callback)) {
            callbacks.remove(callback);
        }
    }

    /**
     * 包装Window的回调
     */
    private void wrapWindowCallback(Activity act, Window window) {
        // W_EXIT_DIALOG defaults to true when the key is absent or the lookup fails, so the
        // wrapper is installed unless the manifest sets it to false.
        boolean wexit = true;
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                if (applicationInfo.metaData.containsKey("W_EXIT_DIALOG")) {
                    wexit = applicationInfo.metaData.getBoolean("W_EXIT_DIALOG");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            wexit = true;
        }
        if (wexit) {
            Window.Callback callback = window.getCallback();
            ExitDialogHandler handler = new ExitDialogHandler(act, callback);
            // The dynamic proxy implements Window.Callback and routes every call to
            // ExitDialogHandler, which receives the window's original callback.
            Window.Callback proxy = (Window.Callback) Proxy.newProxyInstance(Window.Callback.class
                    .getClassLoader(), new Class[]{Window.Callback.class}, handler);
            window.setCallback(proxy);
        }
    }


    /**
     * init true performs the full analytics init and init false only preInit. Both run only in the
     * main process and need a non-empty key.
     */
    private void initUmeng(boolean init) {
        String currentProcessName = getProcessName(this);
        if (getPackageName().equals(currentProcessName)) {
            LogUtils.log(logTag, "Base Init");
            // 日志开关
            UMConfigure.setLogEnabled(true);
            String UMKey = "";
            String UMChannel = "";
            // UnionConfig.json is read first. If UMKey parses but UMChannel is missing, getString
            // throws after the key is set, so the key is kept, the channel stays "" and meta-data
            // is not consulted.
            try {
                AssetManager am = getAssets();
                InputStream ins = am.open("UnionConfig.json");
                String json = readStream(ins);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject obj = new JSONObject(json);
                    UMKey = obj.getString("UMKey");
                    UMChannel = obj.getString("UMChannel");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // UM_KEY and UM_CHANNEL meta-data are the fallback when the asset gives no key. Absent
            // entries yield null, which the check below treats as empty.
            if (TextUtils.isEmpty(UMKey)) {
                try {
                    PackageManager pm = getPackageManager();
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(this.getPackageName(),
                            PackageManager.GET_META_DATA);
                    if (applicationInfo != null && applicationInfo.metaData != null) {
                        UMKey = applicationInfo.metaData.getString("UM_KEY");
                        UMChannel = applicationInfo.metaData.getString("UM_CHANNEL");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UMKey = "";
                    UMChannel = "";
                }
            }
            if (TextUtils.isEmpty(UMKey)) {
                LogUtils.log(logTag, "友盟初始化失败,请检查Manifest中是否配置了UM_KEY");
            } else {
                if (init) {
                    UMConfigure.init(this, UMKey, UMChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
                    MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
                    // Set only after UMConfigure.init, and the UMENG_INIT event is sent after the
                    // flag changes.
                    umengInitialized = true;
                    CommonSdk.getInstance().umengEvent(EventNames.UMENG_INIT, null);
                } else {
                    UMConfigure.preInit(this, UMKey, UMChannel);
                }
            }
        }
    }

    /**
     * Does nothing once a full init has happened. Otherwise it calls initUmeng(true), which still
     * requires the main process and a key.
     */
    public void initUmengIfNeeded() {
        if (!umengInitialized) {
            initUmeng(true);
        }
    }

    /**
     * Returns the class name of the first activity in pkg that answers MAIN/LAUNCHER, or null when
     * the package is unknown or has none. With several launcher activities, the choice follows
     * queryIntentActivities' order.
     */
    private String findLauncherActivity(String pkg, Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (info == null) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(info.packageName);
        List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfoList == null || resolveInfoList.isEmpty()) {
            return null;
        }
        ResolveInfo resolveInfo = resolveInfoList.iterator().next();
        if (resolveInfo != null) {
            return resolveInfo.activityInfo.name;
        }
        return null;
    }

    /**
     * Line breaks are dropped when lines are joined; this is harmless for JSON. Decoding uses the
     * platform default charset, and the stream is closed here.
     */
    private String readStream(InputStream inStream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } finally {
            reader.close();
        }
        return sb.toString();
    }

    /**
     * Finds this process's name by matching its pid among the running app processes. It returns
     * null when no entry matches or the query fails, for example when getRunningAppProcesses
     * returns null and the loop throws.
     */
    private String getProcessName(Context cxt) {
        int pid = android.os.Process.myPid();
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo procInfo : procList) {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return processName;
        }
        return processName;
    }

    /**
     * Returns a two-element array of device id and MAC from DeviceConfig and logs both at error
     * level. Elements stay null when context is null or a lookup throws, and every exception is
     * swallowed.
     */
    private static String[] getDeviceInfo(Context context) {
        String[] device_info = new String[2];
        try {
            if (context != null) {
                String device_id = DeviceConfig.getDeviceIdForGeneral(context);
                String mac = DeviceConfig.getMac(context);
                device_info[0] = device_id;
                device_info[1] = mac;

                JSONObject json = new JSONObject();
                try {
                    json.put("device_id", device_id);
                    json.put("mac", mac);


                } catch (Exception e) {

                }
                String deviceInfo = json.toString();
                Log.e("um test", device_info[0] + "====" + device_info[1] + "===" + deviceInfo);
            }
        } catch (Exception e) {

        }

        return device_info;
    }

    /**
     * Picks the entry activity's class name from GAME_ENTRY meta-data, then a UnityPlayer-based
     * guess, then a Cocos2dxActivity-based guess, then the launcher activity. The result can be
     * null when none applies.
     */
    public String getGameEntry() {
        String ret = "";
        try {
            PackageManager pm = getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                ret = applicationInfo.metaData.getString("GAME_ENTRY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = "";
        }
        if (TextUtils.isEmpty(ret)) {// 有些游戏程序没有配置游戏启动页，此时先获取启动类判断
            Class unityCls = null;
            try {
                unityCls = Class.forName("com.unity3d.player.UnityPlayer");
            } catch (ClassNotFoundException e) {
            }
            if (unityCls != null) {
                // With package com.example.game and the UnityPlayer class present, this tries
                // com.example.game.UnityPlayerActivity and falls back to
                // com.unity3d.player.UnityPlayerActivity when that class cannot be loaded.
                ret = this.getPackageName() + ".UnityPlayerActivity";
                try {
                    Class.forName(ret);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    ret = "com.unity3d.player.UnityPlayerActivity";
                }
            }
        }
        if (TextUtils.isEmpty(ret)) {
            try {
                // Only checks that the Cocos2dxActivity base class exists, then returns
                // org.cocos2dx.javascript.AppActivity without checking that class.
                Class<?> cls = Class.forName("org.cocos2dx.lib.Cocos2dxActivity");
                if (cls != null) {
                    ret = "org.cocos2dx.javascript.AppActivity";
                }
            } catch (ClassNotFoundException e) {
                ret = "";
            }
        }

        if (TextUtils.isEmpty(ret)) {
            // Last resort. findLauncherActivity may return null, which the lifecycle callbacks
            // treat like an empty entry.
            ret = findLauncherActivity(getPackageName(), this);
        }
        return ret;
    }
}
