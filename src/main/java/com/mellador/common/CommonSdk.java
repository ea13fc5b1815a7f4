/*
 * Runs an app's startup compliance flow. init starts whichever statistics module is on the
 * classpath through reflection, logs first-launch and config events, then either opens the privacy
 * screen or treats privacy as already accepted. Acceptance starts analytics, flushes cached stats
 * and posts a permission check to the main thread. The shared permissionListener then resumes play
 * timing or stops at first-time tips, starts ads or statistics, and reports an enter-game event.
 * Recharge checks derive an age from a stored encrypted birth date and test amounts against
 * per-age single and monthly limits, whose monthly totals rechargeSuccess keeps in preferences.
 */
package com.mellador.common;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.mellador.common.listener.PrivacyListener;
import com.mellador.common.listener.PermissionListener;
import com.mellador.common.activity.PrivacyActivity;
import com.mellador.common.activity.RequestActivity;
import com.mellador.common.bean.OtherConfig;
import com.mellador.common.callback.PermissionCallback;
import com.mellador.common.callback.PrivacyCallback;
import com.mellador.common.utils.ActivityUtils;
import com.mellador.common.utils.CryptoUtils;
import com.mellador.common.utils.EventNames;
import com.mellador.common.utils.LogUtils;
import com.mellador.common.utils.SdkStages;
import com.mellador.common.utils.SpStore;
import com.mellador.common.utils.TimeUtils;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Process-wide singleton. Callbacks, the cached dialog and the log flag are static, so every
 * caller shares one copy of each.
 */
public class CommonSdk {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen once even under concurrent first calls.
     */
    private static final class InstanceHolder {
        private static final CommonSdk instance = new CommonSdk();
    }

    private CommonSdk() {

    }

    public static CommonSdk getInstance(){
        return InstanceHolder.instance;
    }

    /**
     * Single-slot callbacks: registering again replaces the previous one, and null means nobody is
     * told.
     */
    private static PrivacyCallback privacyCallback;
    private static PermissionCallback permissionCallback;

    /**
     * Created lazily by getMainHandler, so it stays null until the first post that needs it.
     */
    private Handler mainHandler;
    /**
     * otherConfig must be non-null, because its fields are read both in the try and in the
     * finally. Register callbacks before calling this: when privacyOpen is not 1, privacyCallback
     * fires before init returns.
     */
    public void init(String unionConfigJson, OtherConfig otherConfig){

        try{
            // First choice is the union module. Only a ClassNotFoundException switches to the
            // standalone stat module below. Any other reflection failure is printed and neither
            // module starts.
            Class<?> aClass = Class.forName("com.mellador.unionsdk.UnionSdkUtils");
            Method init = aClass.getMethod("init", String.class);
            init.invoke(null,unionConfigJson);
            Method initStat = aClass.getMethod("initStat", int.class);
            // A statInterval of 0 or below falls back to 40, so for example -5 passes 40 and 60
            // passes 60.
            initStat.invoke(null, otherConfig.statInterval>0?otherConfig.statInterval:40);
        }catch (ClassNotFoundException e){
            e.printStackTrace();
            try{
                Class<?> aClass = Class.forName("com.mellador.stat.StatSdk");
                Method getInstance = aClass.getDeclaredMethod("getInstance", Context.class);
                Object statSdk = getInstance.invoke(null, ActivityUtils.getContext());
                Method preInit = aClass.getDeclaredMethod("preInit",  int.class, String.class);
                // getInstance takes the app context and preInit is then called on the returned
                // object, so the stat module has to expose both with exactly these parameter
                // types.
                preInit.invoke( statSdk, otherConfig.statInterval>0?otherConfig.statInterval:40, DeviceConfig.getDeviceId(ActivityUtils.getContext()));
            }catch (Exception exception){
                exception.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // The flag defaults to true when absent, so the install events fire on the first run
            // only. Writing false afterwards keeps them from repeating on later runs.
            if(SpStore.getBoolean("WONDER_SDK_INSTALL", true)){
                bmsStatEvent(EventNames.INSTALL_FIRST_LAUNCH, "用户安装后首次进入应用", null);
                umengEvent(EventNames.INSTALL_FIRST_LAUNCH, null);
                SpStore.putBoolean("WONDER_SDK_INSTALL", false);
            }

            // Runs in finally, so the config event and the privacy step happen even when neither
            // statistics module could be started.
            bmsStatEvent(EventNames.CONFIG_FETCH, "获取下发配置-是否打开隐私协议/实名认证", null);
            //隐私协议及实名认证
            if(otherConfig.privacyOpen == 1){
                //需要弹出隐私协议
                showPrivacy(otherConfig.privacyLink, otherConfig.termsLink);
            }else{
                // Same accepted path as a stored acceptance in showPrivacy, without writing
                // PRIVACY_KEY, so a later showPrivacy call would still open the screen.
                ActivityUtils.recordStage(SdkStages.PRIVACY_ACCEPTED);
                if(privacyCallback != null)privacyCallback.onPrivacyAccept();
                CommonSdk.getInstance().onPrivacyAgreed();
            }
        }
    }

    public Handler getMainHandler(){
        // Needs ActivityUtils to hold a context on the first call. It uses that context's main
        // looper, so posted work always runs on the UI thread.
        if(mainHandler == null)mainHandler = new Handler(ActivityUtils.getContext().getMainLooper());
        return mainHandler;
    }

    public static final String DEFAULT_PRIVACY_LINK = "http://www.sdk-docs.example/#/privacy_nt";
    public static final String DEFAULT_TERMS_LINK = "http://www.sdk-docs.example/#/terms_nt";

    public static void showPrivacy(){
        showPrivacy(DEFAULT_PRIVACY_LINK, DEFAULT_TERMS_LINK);
    }

    /**
     * Does nothing when no context is available yet. Otherwise the check runs on the main thread,
     * so callers may use it from any thread.
     */
    public static void showPrivacy(String privacyLink, String termsLink){
        try{
            if(ActivityUtils.getContext()!=null){
                CommonSdk.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            // A stored acceptance skips the screen and goes straight to the
                            // accepted path, so a user who already agreed is not asked again.
                            if(!SpStore.getBoolean("PRIVACY_KEY", false)){
                                Intent intent = new Intent(ActivityUtils.getContext(), PrivacyActivity.class);
                                // The flag lets startActivity work when the held context is not an
                                // Activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("PRIVACY_LINK_KEY", privacyLink);
                                intent.putExtra("TERMS_LINK_KEY", termsLink);
                                ActivityUtils.getContext().startActivity(intent);
                            }else{
                                ActivityUtils.recordStage(SdkStages.PRIVACY_ACCEPTED);
                                if(privacyCallback != null)privacyCallback.onPrivacyAccept();
                                CommonSdk.getInstance().onPrivacyAgreed();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * ============================隐私协议==================================
     */
    public static boolean isPrivacyAccept(){
        try{
            return SpStore.getBoolean("PRIVACY_KEY", false);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void registerCallback(PrivacyCallback callback){
        privacyCallback = callback;
    }

    /**
     * Runs once privacy is accepted by any route. The flush failure is swallowed, so a missing
     * union module still lets the permission request go ahead.
     */
    private void onPrivacyAgreed(){
        BaseApplication.getInstance().initUmengIfNeeded();
        //发送已缓存的数据
        try{
            Class<?> aClass = Class.forName("com.mellador.unionsdk.UnionSdkUtils");
            Method sendRightNow = aClass.getMethod("sendRightNow");
            sendRightNow.invoke(null);
        }catch (Exception e){

        }
        requestPermission();
    }

    /**
     * ===============================权限获取======================
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions(Context context){
        List<String> permissionList = new ArrayList<>();
        if(context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }
        if(context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if(context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if(context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(permissionList.size() == 0){
            if(permissionListener != null){
                permissionListener.onGranted();
            }
        }else{
            try{
                Intent intent = new Intent(ActivityUtils.getContext(), RequestActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The missing permissions travel as a String array under the "PERMISSIONS" extra,
                // which RequestActivity must read with that key.
                intent.putExtra("PERMISSIONS", permissionList.toArray(new String[0]));
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * checkSelfPermission exists only from API 23, so older devices skip the check and go straight
     * to the granted path.
     */
    private void startPermissionFlow(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            //6.0以上
            checkPermissions(ActivityUtils.getContext());
        }else{
            if(permissionListener != null){
                permissionListener.onGranted();
            }
        }
    }


    /**
     * Posting to the main handler lets callers start the flow from any thread.
     */
    public static void requestPermission(){
        try{
            CommonSdk.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    CommonSdk.getInstance().startPermissionFlow();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 权限获取监听回调
     */
    public static PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onGranted() {
            ActivityUtils.recordStage(SdkStages.PERMISSION_GRANTED);
            if(permissionCallback != null)permissionCallback.onRequestPermissionsSuccess();
            //如果启用实名认证
            if(BaseApplication.getInstance().isRealNameAuthEnabled()){
                // When first-time tips are shown, the enter-game event is still reported, but the
                // ad or statistics start below is skipped by the return.
                if(PlayTimeManager.getInstance().showFirstTimeTips()){
                    //显示防沉迷弹窗
                    reportFirstEnterGame();
                    return;
                }else{
                    PlayTimeManager.getInstance().resumeTiming();
                }
            }
            //广告拉去
            try{
                // Same module choice as init: the union module's ad start first, and the
                // standalone stat module only on ClassNotFoundException.
                Class<?> aClass = Class.forName("com.mellador.unionsdk.UnionSdkUtils");
                Method init = aClass.getMethod("initAdv");
                init.invoke(null);
            }catch (ClassNotFoundException e){//自己没有接入统计SDK，则初始化自己的统计
                e.printStackTrace();
                try{
                    Class<?> aClass = Class.forName("com.mellador.stat.StatSdk");
                    Method getInstance = aClass.getDeclaredMethod("getInstance", Context.class);
                    Object statSdk = getInstance.invoke(null, ActivityUtils.getContext());
                    Method init = aClass.getDeclaredMethod("init", String.class);
                    // Starts the stat module with the analytics device id read from the context.
                    init.invoke(statSdk, DeviceConfig.getDeviceId(ActivityUtils.getContext()));
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                //上报用户进入游戏事件
                reportFirstEnterGame();
            }

        }

        @Override
        public void onDenied() {
            ActivityUtils.recordStage(SdkStages.PERMISSION_DENIED);
        }

        @Override
        public void onFailed() {
            // Mirrors onGranted except that it records a failure stage and never calls
            // permissionCallback.
            ActivityUtils.recordStage(SdkStages.PERMISSION_FAILED);
            if(BaseApplication.getInstance().isRealNameAuthEnabled()){
                if(PlayTimeManager.getInstance().showFirstTimeTips()){
                    //显示防沉迷弹窗
                    reportFirstEnterGame();
                    return;
                }else{
                    PlayTimeManager.getInstance().resumeTiming();
                }
            }
            //广告拉去
            try{
                Class<?> aClass = Class.forName("com.mellador.unionsdk.UnionSdkUtils");
                Method init = aClass.getMethod("initAdv");
                init.invoke(null);
            }catch (ClassNotFoundException e){//自己没有接入统计SDK，则初始化自己的统计
                e.printStackTrace();
                try{
                    Class<?> aClass = Class.forName("com.mellador.stat.StatSdk");
                    Method getInstance = aClass.getDeclaredMethod("getInstance", Context.class);
                    Object statSdk = getInstance.invoke(null, ActivityUtils.getContext());
                    Method init = aClass.getDeclaredMethod("init", String.class);
                    init.invoke(statSdk, DeviceConfig.getDeviceId(ActivityUtils.getContext()));
                }catch (Exception exception){
                    exception.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
            }finally {
                //上报用户进入游戏事件
                reportFirstEnterGame();
            }

        }
    };

    /**
     * 隐私协议监听
     */
    public static PrivacyListener privacyListener = new PrivacyListener() {
        @Override
        public void onAccept() {
            //同意协议
            ActivityUtils.recordStage(SdkStages.PRIVACY_ACCEPTED);
            if(privacyCallback != null)privacyCallback.onPrivacyAccept();
            CommonSdk.getInstance().onPrivacyAgreed();
            SpStore.putBoolean("PRIVACY_KEY", true);
        }

    };

    /**
     * ==============================实名认证=========================
     */
    private static boolean logEnabled = false;
    private static AlertDialog playTimeDialog;

    /**
     * Sends the enter-game event with tab set to the first-time value once, then the later-visit
     * value afterwards. Two maps are built because bmsStatEvent takes String values and umengEvent
     * takes Object values.
     */
    private static void reportFirstEnterGame(){
        if(SpStore.getBoolean("WONDER_SDK_FIRST_ENTER_GAME", true)){
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("tab", "首次");
            LinkedHashMap<String, Object> objMap = new LinkedHashMap<>();
            objMap.put("tab", "首次");
            //首次进入
            CommonSdk.getInstance().bmsStatEvent(EventNames.ENTER_GAME, "用户进入游戏", map);
            CommonSdk.getInstance().umengEvent(EventNames.ENTER_GAME, objMap);
            SpStore.putBoolean("WONDER_SDK_FIRST_ENTER_GAME", false);
        }else{
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("tab", "非首次");
            LinkedHashMap<String, Object> objMap = new LinkedHashMap<>();
            objMap.put("tab", "非首次");
            CommonSdk.getInstance().bmsStatEvent(EventNames.ENTER_GAME, "用户进入游戏", map);
            CommonSdk.getInstance().umengEvent(EventNames.ENTER_GAME, objMap);
        }
        // Flushes cached union statistics so the event is sent right away. Without the union
        // module the exception is ignored.
        try{
            Class<?> aClass = Class.forName("com.mellador.unionsdk.UnionSdkUtils");
            Method sendRightNow = aClass.getMethod("sendRightNow");
            sendRightNow.invoke(null);
        }catch (Exception e){

        }
    }

    /**
     * Reports the stored real-name flag, false when it was never written.
     */
    public static boolean isUserAuth(){
        return SpStore.getBoolean("REAL_NAME_AUTH", false);
    }

    /**
     * Returns -1 when no identity is stored and 0 when decryption or parsing fails, so
     * rechargeConfirm treats a failure as under 8. Only years are compared: a decrypted value
     * starting with year Y and a current date whose part before the first dash is Y+14 gives 14,
     * whatever the months.
     */
    public static int getUserAge(){
        int age = 0;
        String value = SpStore.getString("USER_IDENTIFIED","");
        if(!TextUtils.isEmpty(value)){
            try{
                String birthDate = CryptoUtils.decrypt(value);
                int birthYear = Integer.parseInt(birthDate.substring(0, 4));
                String curDate = TimeUtils.getCurrentDate();
                if(!TextUtils.isEmpty(curDate)){
                    String[] split = curDate.split("-");
                    age = Integer.parseInt(split[0]) - birthYear;
                    return age;
                }else{
                    // An empty current date yields 0 rather than -1, which again falls into the
                    // under-8 case.
                    return age;
                }
            }catch (Exception e){
                e.printStackTrace();
                return 0;
            }catch (Throwable e){
                return 0;
            }
        }else{
            return -1;
        }
    }

    /**
     * Returns the stored string as is, without the decryption that getUserAge applies.
     */
    public static String getUserIdentified() {
        try{
            return SpStore.getString("USER_IDENTIFIED", "");
        }catch (Exception e){
            return "";
        }
    }

    public static void showAuth(){
        // Delegates to the play-time manager with both flags false.
        PlayTimeManager.getInstance().showAuthDialog(false, false);
    }

    /**
     * Returns whether a recharge of amount may go ahead, showing a dialog whenever it refuses.
     * Example: age 14, 18000 already this month, amount 3000. The amount passes the 5000 single
     * limit, but 21000 exceeds 20000, so the monthly dialog shows and false is returned.
     */
    public static boolean rechargeConfirm(int amount){
        //充值限额
        boolean consume = true;
        int age = getUserAge();
        int monthlyLimit = 0;
        // With no identity stored, the toast goes to the top activity or else the context. If
        // neither exists the method falls through with a negative age, reaches the under-8 branch
        // and still returns false.
        if(age < 0){
            if(ActivityUtils.getTopActivity() != null){
                //实名认证
                Toast.makeText(ActivityUtils.getTopActivity(), "请先完成用户实名认证",Toast.LENGTH_SHORT).show();
                return false;
            }else{
                if(ActivityUtils.getContext() != null){
                    //实名认证
                    Toast.makeText(ActivityUtils.getContext(), "请先完成用户实名认证",Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }

        int singleLimit = 0;
        if(age < 8){
            //不允许充值
            consume = false;
            showLimitDialog("您未满8周岁，无法充值！");
        }else if(age >= 8 && age < 16) {
            //每月充值金额累计不得超过200元  单次充值不得超50
            singleLimit = 5000;
            monthlyLimit = 20000;
        }else if (age >= 16 && age < 18){
            //每月充值金额累计不得超过400元  单次充值不得超100
            singleLimit = 10000;
            monthlyLimit = 40000;
        }
        // Ages 18 and above leave monthlyLimit at 0, skip every check and keep consume true. The
        // under-8 branch also leaves it at 0, so consume stays false.
        if(monthlyLimit > 0){
            int monthTotal = getMonthlyRechargeTotal();
            if(logEnabled)LogUtils.log(CommonSdk.class.getName(), monthTotal+"===cur month recharge");
            // Both limits must hold: exceeding either one refuses. The single limit is checked
            // first, so when both are exceeded only the single-limit message appears.
            if(!(amount > singleLimit || amount + monthTotal > monthlyLimit)){
                //可以充值
                consume = true;
            }else{
                if(amount > singleLimit){
                    if(singleLimit == 5000){
                        showLimitDialog("您未满16周岁，单次充值金额不得超过50元");
                    }else if(singleLimit == 10000){
                        showLimitDialog("您未满18周岁，单次充值金额不得超过100元");
                    }
                }else if(amount + monthTotal > monthlyLimit){
                    if(monthlyLimit == 20000){
                        showLimitDialog("您未满16周岁，每月充值金额累计不得超过200元，未成年账号充值金额已达上限，无法充值");
                    }else if(monthlyLimit == 40000){
                        showLimitDialog("您未满18周岁，每月充值金额累计不得超过400元，未成年账号充值金额已达上限，无法充值");
                    }
                }
                consume = false;
            }
        }
        return consume;
    }

    /**
     * A single dialog is cached and reused across calls. When it is first built it is shown before
     * the text is set, and a later call only replaces the message. A call from another activity
     * builds the dialog again for that activity.
     */
    private static void showLimitDialog(final String message){
        // The top activity is captured once before posting. The dialog is built for that activity
        // even if another one is on top by the time the runnable runs.
        Activity topActivity = ActivityUtils.getTopActivity();
        if(topActivity == null)return;
        topActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = topActivity;
                if(activity == null)return;
                // A finishing activity can no longer host a new dialog window, so the message is
                // dropped.
                if(activity.isFinishing())return;
                TextView tvTips;
                if(playTimeDialog == null || playTimeDialog.getOwnerActivity() != activity){
                    View view = LayoutInflater.from(topActivity).inflate(R.layout.dlg_play_time_limit, null);
                    view.findViewById(R.id.tv_exit_tips).setVisibility(View.GONE);
                    TextView btnSure = view.findViewById(R.id.btn_sure);
                    tvTips = view.findViewById(R.id.tv_tips);
                    playTimeDialog = new AlertDialog.Builder(topActivity,R.style.Theme_AppCompat_Light_Dialog_Alert).setView(view).setCancelable(false).create();
                    playTimeDialog.setOwnerActivity(activity);
                    btnSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(playTimeDialog != null){
                                playTimeDialog.dismiss();
                            }
                        }
                    });
                    // A transparent window background lets the inflated layout supply the dialog's
                    // visible frame.
                    playTimeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    playTimeDialog.show();
                }else{
                    // A reused dialog has already been built, so the tips view is looked up
                    // through the dialog rather than the inflated view.
                    tvTips = playTimeDialog.findViewById(R.id.tv_tips);
                    if(!playTimeDialog.isShowing()){
                        playTimeDialog.show();
                    }
                }
                // An empty message leaves whatever text the dialog showed before. Non-empty text
                // is parsed as HTML, so markup in the message is rendered.
                if(!TextUtils.isEmpty(message)){
                    tvTips.setText(Html.fromHtml(message));
                }
            }
        });
    }

    /**
     * Call only after a recharge completes. It adds amount to this month's total and writes
     * "yyyyMM_total". If the stored total belongs to an earlier month, getMonthlyRechargeTotal
     * returns 0, so the count restarts at amount.
     */
    public static void rechargeSuccess(int amount){
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        String currentMonth = format.format(System.currentTimeMillis());
        int monthRecharge = getMonthlyRechargeTotal();
        SpStore.putString("WONDER_SDK_RECHARGE_MONTHLY", currentMonth + "_"+(monthRecharge+amount));
        if(logEnabled)LogUtils.log(CommonSdk.class.getName(), getMonthlyRechargeTotal()+"===recharge count");
    }

    /**
     * Parses "month_total" and returns the total only if the month matches the current one. A
     * missing, malformed or earlier-month value gives 0. For example, a current-month entry ending
     * in "_3000" returns 3000.
     */
    private static int getMonthlyRechargeTotal(){
        String value = SpStore.getString("WONDER_SDK_RECHARGE_MONTHLY","");
        if(!TextUtils.isEmpty(value)){
            try{
                String monthKey = value.split("_")[0];
                String rechargeTotal = value.split("_")[1];
                SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
                String currentMonth = format.format(System.currentTimeMillis());
                if(monthKey.equals(currentMonth)){
                    return Integer.parseInt(rechargeTotal);
                }
            }catch (Exception e){

            }
        }
        return 0;
    }


    /**
     * 开启日志
     * @param enable
     */
    public static void setLogEnable(boolean enable){
        logEnabled = enable;
    }




    /**
     * ===========================UMeng和BMS统计=========================
     */
    public void bmsStatEvent(String eventId, String eventName, LinkedHashMap<String, String> map){
        try{
            Class<?> aClass = Class.forName("com.mellador.stat.core.StatAgent");
            Method storeEvent = aClass.getMethod("storeEvent", String.class, String.class, LinkedHashMap.class);
            storeEvent.invoke(null, eventId, eventName, map);
        }catch (Exception e){
            //自己未接入埋点SDK，不处理
        }
    }


    public void  umengEvent(String eventId, LinkedHashMap<String, Object> map){
        // A null or empty map sends the plain event, so a parameter-less event is never sent with
        // an empty map.
        if(map!=null&&map.size()>0){
            MobclickAgent.onEventObject(ActivityUtils.getContext(), eventId, map);
        }else{
            MobclickAgent.onEvent(ActivityUtils.getContext(), eventId);
        }
    }

    /**
     * paramsJson must be a JSON object. Gson parses it into a raw HashMap, where JSON numbers
     * become Double values. Malformed JSON is caught and the event is not sent.
     */
    public static void UMEvent(String eventId, String paramsJson){
        try{
            if(TextUtils.isEmpty(paramsJson)){
                MobclickAgent.onEvent(ActivityUtils.getContext(), eventId);
            }else{
                HashMap hashMap = new Gson().fromJson(paramsJson, HashMap.class);
                MobclickAgent.onEventObject(ActivityUtils.getContext(), eventId, hashMap);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Static single slot, set independently of registerCallback. A later registration replaces the
     * earlier one.
     */
    public static void registerPermissionCallback(PermissionCallback callback) {
        CommonSdk.permissionCallback = callback;
    }

    public String getCommonSdkVersion(){
        // Hard-coded identifier returned to callers that ask for this module's version.
        return "1.0.5.1";
    }
}
