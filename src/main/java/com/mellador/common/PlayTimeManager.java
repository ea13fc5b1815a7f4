/*
 * Checks a player's name and ID number and caps the daily play time of minors and unverified
 * players. Dialogs are built on the main thread through mainHandler; the remote check and the
 * minute tick run on the worker thread behind handler, and their results are posted back to the
 * main thread. resumeTiming stamps resumedAt and posts tick, and each tick adds the elapsed time
 * to a per-day total in SpStore, checks the limits and reschedules itself; pauseTiming banks the
 * time and stops. resumedAt is shared by callers and the worker, so tick, resumeTiming and
 * pauseTiming all lock the instance. When a limit is reached, timing stops and a dialog that
 * cannot be dismissed ends the process.
 */
package com.mellador.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mellador.common.utils.ActivityUtils;
import com.mellador.common.utils.CryptoUtils;
import com.mellador.common.utils.HttpUtils;
import com.mellador.common.utils.SpStore;
import com.mellador.common.utils.TimeUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Real-name verification and the daily play-time limits for minors. Timing and the remote check
 * run on its own worker thread; dialogs are shown on the main thread.
 */
public class PlayTimeManager {
    /**
     * Interval between add-ups and limit checks, so a limit can be passed by up to one minute
     * before the dialog appears.
     */
    private static final long TICK_MS = 60 * 1000L;
    /**
     * Weight of each of the first 17 ID characters; index i weights character i in the checksum of
     * birthDateOf.
     */
    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Check character picked by the weighted sum modulo 11, for example a remainder of 2 requires
     * 'X' and a remainder of 0 requires '1'.
     */
    private static final String ID_CHECK_CHARS = "10X98765432";

    /**
     * Created lazily by getInstance; each instance starts its own worker thread.
     */
    private static PlayTimeManager instance;

    /**
     * Synchronized so that two threads calling at once still get a single instance and a single
     * worker thread.
     */
    public static synchronized PlayTimeManager getInstance() {
        if (instance == null) instance = new PlayTimeManager();
        return instance;
    }

    /**
     * Handler of the worker thread; the remote check and tick run here, and getHandler lets other
     * code post to the same thread.
     */
    private final Handler handler;
    /**
     * Posts to the main thread, where every dialog and Toast of this class is created.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when the auth button is tapped; when false, an ID that passes the local check is
     * accepted without asking the server.
     */
    private boolean remoteAuthEnabled;
    /**
     * When true, checkLimits uses 3 minutes for verified minors and 2 for unverified players
     * instead of 90 and 60.
     */
    private boolean reducedLimit;
    // When the time since the last add-up started; -1 while not timing.
    private long resumedAt = -1;
    /**
     * Non-null once a limit dialog has been built, which stops showLimitDialog from building a
     * second one; release sets it back to null.
     */
    private AlertDialog limitDialog;

    /**
     * The worker thread is started once, here, and the handler is bound to its looper.
     */
    private PlayTimeManager() {
        HandlerThread thread = new HandlerThread("PlayTimeManager");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Takes effect from the next tap of the auth button, since the flag is read inside the click
     * handler.
     */
    public void setRemoteAuthEnabled(boolean enabled) {
        remoteAuthEnabled = enabled;
    }

    public void setReducedLimit(boolean reduced) {
        reducedLimit = reduced;
    }

    /**
     * In the start flow: an unverified player gets the real-name dialog (true); a verified one
     * goes on (false).
     */
    public boolean showFirstTimeTips() {
        // A verified player returns false at once; otherwise the dialog is posted, true tells the
        // caller to wait, and onVerified carries the start on with startFlow set.
        if (CommonSdk.isUserAuth()) return false;
        // Not cancelable, so in the start flow the dialog can only be closed by verifying.
        showAuthDialog(true, false);
        return true;
    }

    /**
     * startFlow: the start flow waits on this dialog and goes on once the player is verified.
     * cancelable: whether the dialog may be dismissed without verifying.
     */
    public void showAuthDialog(final boolean startFlow, final boolean cancelable) {
        // Posted so callers on any thread are fine; the views and dialog are built on the main
        // thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final Activity act = dialogActivity();
                // With no usable activity nothing is shown and onVerified is not reached from this
                // call.
                if (act == null) return;
                View view = LayoutInflater.from(act).inflate(R.layout.dlg_real_name_auth, null);
                final EditText etName = view.findViewById(R.id.et_name);
                final EditText etIdNumber = view.findViewById(R.id.et_id_number);
                // The dialog is created before the click listener is set so the listener can pass
                // it to onVerified.
                final AlertDialog dialog = new AlertDialog.Builder(act, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setView(view).setCancelable(cancelable).create();
                view.findViewById(R.id.btn_auth).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final String name = etName.getText().toString().trim();
                        // Upper-cased so a lower-case check character x matches the pattern and
                        // ID_CHECK_CHARS in birthDateOf.
                        final String idNumber = etIdNumber.getText().toString().trim().toUpperCase(Locale.US);
                        if (name.isEmpty() || idNumber.isEmpty()) {
                            Toast.makeText(act, "请输入姓名和身份证号码", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // The local checksum and date check run before any network call, so an
                        // invalid number never reaches the server.
                        final String birthDate = birthDateOf(idNumber);
                        if (birthDate == null) {
                            Toast.makeText(act, "身份证号码无效，请重新输入", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!remoteAuthEnabled) {
                            onVerified(dialog, birthDate, startFlow);
                            return;
                        }
                        // The network call runs on the worker thread and its answer is posted back
                        // to the main thread, where onVerified may touch the dialog.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // False on any failure, including no network, since checkRemote
                                // turns an empty body into false.
                                final boolean accepted = checkRemote(name, idNumber);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (accepted) {
                                            onVerified(dialog, birthDate, startFlow);
                                        } else {
                                            // The dialog stays open so the player can tap again.
                                            Toast.makeText(act, "实名认证失败，请稍后重试", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }
                        });
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Runs on the main thread, either directly from the click or from the posted remote answer.
     */
    private void onVerified(AlertDialog dialog, String birthDate, boolean startFlow) {
        // A second answer for the same dialog (button tapped twice) is ignored.
        if (!dialog.isShowing()) return;
        // Marks the player as verified for later starts.
        SpStore.putBoolean("REAL_NAME_AUTH", true);
        // Only the encrypted birth date is stored; a fresh IV per call makes the stored text
        // differ each time.
        SpStore.putString("USER_IDENTIFIED", CryptoUtils.encrypt(birthDate));
        dialog.dismiss();
        if (startFlow) {
            // The permission step returned early for this dialog: start the timing and the ads.
            resumeTiming();
            try {
                // Static initAdv with no arguments, found by reflection; any failure, including
                // the class being absent, is printed and verification still completes.
                Class.forName("com.mellador.unionsdk.UnionSdkUtils").getMethod("initAdv").invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // The config service's real-name check: only {"status":1} verifies.
    private boolean checkRemote(String name, String idNumber) {
        // Each query value is URL-encoded as UTF-8 so names with spaces or non-ASCII characters
        // reach the server intact.
        try {
            String url = BaseApplication.getInstance().getConfigHost()
                    + "/union_sdk/v1.1/pro/game/realname?appId="
                    + URLEncoder.encode(BaseApplication.getInstance().getUnionAppId(), "UTF-8")
                    + "&name=" + URLEncoder.encode(name, "UTF-8")
                    + "&idNumber=" + URLEncoder.encode(idNumber, "UTF-8");
            // HttpUtils returns "" on failure, which makes the JSONObject constructor throw and
            // gives false; a missing status reads as 0, also false.
            return new JSONObject(HttpUtils.getInstance().get(url)).optInt("status") == 1;
        } catch (UnsupportedEncodingException | JSONException e) {
            return false;
        }
    }

    /**
     * The birth date (yyyyMMdd) of a valid ID number (GB 11643: 18 characters, 17 digits and a
     * check character from the weighted sum, a real birth date not in the future), else null.
     */
    private static String birthDateOf(String idNumber) {
        // Exactly 17 digits and a digit or 'X'; anything else, including lower case, is rejected
        // here.
        if (!idNumber.matches("\\d{17}[0-9X]")) return null;
        // The sum of digit times weight, e.g. a sum of 200 leaves 200 % 11 = 2, so the last
        // character must be 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idNumber.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        if (idNumber.charAt(17) != ID_CHECK_CHARS.charAt(sum % 11)) return null;
        // Characters 6 to 13 hold the birth date as yyyyMMdd.
        String birthDate = idNumber.substring(6, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        // Non-lenient so an impossible date such as month 13 or 30 February throws instead of
        // rolling into the next month.
        format.setLenient(false);
        try {
            // The date parses to midnight in the default time zone, so today's birth date passes
            // and any later day returns null.
            if (format.parse(birthDate).getTime() > System.currentTimeMillis()) return null;
        } catch (ParseException e) {
            return null;
        }
        return birthDate;
    }

    /**
     * Runs on the worker thread and locks the same monitor as resumeTiming and pauseTiming, so
     * resumedAt cannot change halfway through a tick.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (PlayTimeManager.this) {
                // A tick still queued after pauseTiming or a reached limit does nothing.
                if (resumedAt < 0) return;
                addUp();
                checkLimits();
                // checkLimits may set resumedAt to -1, and then no further tick is scheduled.
                if (resumedAt >= 0) handler.postDelayed(this, TICK_MS);
            }
        }
    };

    /**
     * Does nothing while already timing, so the tick is never queued twice; the first tick runs at
     * once, which checks the limits on resume.
     */
    public synchronized void resumeTiming() {
        if (resumedAt >= 0) return;
        // elapsedRealtime keeps counting through deep sleep and is not moved by changes to the
        // wall clock.
        resumedAt = SystemClock.elapsedRealtime();
        handler.post(tick);
    }

    /**
     * addUp runs first so the time since the last tick is banked before timing is cleared; calling
     * this when not timing changes nothing.
     */
    public synchronized void pauseTiming() {
        addUp();
        resumedAt = -1;
        handler.removeCallbacks(tick);
    }

    // Stops timing and drops pending work; a later session may show the limit dialog again.
    public void release() {
        // Banks the time first, then drops queued ticks, queued remote checks and queued dialog
        // posts.
        pauseTiming();
        handler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        limitDialog = null;
    }

    // Adds the time since the last add-up to today's total (milliseconds).
    private void addUp() {
        // No-op while not timing, which lets pauseTiming call it unconditionally.
        if (resumedAt < 0) return;
        long now = SystemClock.elapsedRealtime();
        // The time goes to the day on which addUp runs, so up to one tick before midnight is
        // counted on the new day.
        String key = todayKey();
        // Example: stored "300000", resumed at 1,000,000 ms and now 1,060,000 gives 360000.
        long total = Long.parseLong(SpStore.getString(key, "0")) + now - resumedAt;
        SpStore.putString(key, String.valueOf(total));
        // Moving resumedAt to now means the next add-up counts only time after this one.
        resumedAt = now;
    }

    /**
     * One key per calendar day; a new day has no entry, so its total starts from the "0" default.
     */
    private static String todayKey() {
        return "PLAY_TIME_" + TimeUtils.getCurrentDate();
    }

    /**
     * Adults have no limit. Verified minors: 90 minutes a day and no play from 22:00 to 08:00.
     * Unverified players: 60 minutes a day. The reduced limit is 3 and 2 minutes.
     */
    private void checkLimits() {
        // Ages 18 and over return at once; 0 to 17 are treated as verified minors and a negative
        // age as unverified.
        int age = CommonSdk.getUserAge();
        if (age >= 18) return;
        long total = Long.parseLong(SpStore.getString(todayKey(), "0"));
        String tips = null;
        if (age >= 0) {
            // The hour comes from the wall clock in the default time zone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minutes = reducedLimit ? 3 : 90;
            // From 22:00 to 07:59 a verified minor is blocked whatever the total, e.g. hour 7
            // blocks and hour 8 does not.
            if (hour >= 22 || hour < 8) {
                tips = "根据国家防沉迷规定，未成年人每日22:00至次日8:00不能进行游戏。";
            } else if (total >= minutes * 60 * 1000L) {
                tips = "根据国家防沉迷规定，未成年人每日游戏时长不得超过" + minutes + "分钟，您今日的游戏时间已用完。";
            }
        } else {
            int minutes = reducedLimit ? 2 : 60;
            // 60 minutes is 3,600,000 ms; with reducedLimit, 2 minutes is 120,000 ms.
            if (total >= minutes * 60 * 1000L) {
                tips = "您尚未完成实名认证，未实名用户每日游戏时长不得超过" + minutes + "分钟，您今日的游戏时间已用完。";
            }
        }
        if (tips != null) {
            // Timing stops; the dialog ends the game.
            resumedAt = -1;
            showLimitDialog(tips);
        }
    }

    /**
     * Runs the dialog on the main thread; the caller is the worker tick.
     */
    private void showLimitDialog(final String tips) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // At most one limit dialog per session until release clears the field.
                if (limitDialog != null) return;
                Activity act = dialogActivity();
                if (act == null) return;
                View view = LayoutInflater.from(act).inflate(R.layout.dlg_play_time_limit, null);
                ((TextView) view.findViewById(R.id.tv_tips)).setText(tips);
                view.findViewById(R.id.tv_exit_tips).setVisibility(View.VISIBLE);
                // Not cancelable, so the back key cannot dismiss it.
                limitDialog = new AlertDialog.Builder(act, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setView(view).setCancelable(false).create();
                view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Finishes the game activity, then ends the process.
                        limitDialog.dismiss();
                        Activity game = ActivityUtils.getActivity();
                        if (game != null) game.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                // A transparent window background leaves only the inflated layout visible.
                limitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                limitDialog.show();
            }
        });
    }

    // The resumed activity, else the game's.
    private static Activity dialogActivity() {
        // The top activity is null while none is resumed, and a finishing one cannot host a
        // dialog.
        Activity act = ActivityUtils.getTopActivity();
        // May still be null, in which case callers show nothing.
        if (act == null || act.isFinishing()) act = ActivityUtils.getActivity();
        return act;
    }
}
