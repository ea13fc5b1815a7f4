/*
 * Goes through the SDK's start flow as a player would and prints each step with an "[example]"
 * prefix: config service, launch, privacy agreement, all permissions granted, and the real-name
 * dialog filled in and sent. After waiting for verification it prints the player's age and the
 * default reward video slot. It ends by printing the StatSdk log lines, the recorded Umeng events
 * and the number of stat events sent.
 */
package com.mellador.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.mellador.common.CommonSdk;
import com.mellador.common.R;
import com.mellador.common.activity.PrivacyActivity;
import com.mellador.stat.core.StatAgent;
import com.mellador.unionsdk.ad.AdConfig;
import com.mellador.unionsdk.ad.AdConstants;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * The start (not a test; `mvn test` leaves it out): boots the example game in Robolectric with
 * the config service stand-in on this machine, goes through the SDK's start flow as a player
 * would, and prints what the SDK did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // Called here because this class does not extend GameTestBase, whose @Before would start
        // the service.
        ExampleGame.startConfigService();
        say("Android created " + ExampleGame.app().getClass().getName()
                + "; Umeng pre-initialised: " + UMConfigure.preInitialized);
        ExampleGame.launch();
        say("launched " + GameActivity.class.getName());

        Activity privacy = ExampleGame.nextScreen(PrivacyActivity.class);
        say("config read: privacyOpen=1, so the SDK opened " + privacy.getClass().getSimpleName()
                + " with " + privacy.getIntent().getStringExtra("PRIVACY_LINK_KEY")
                + " and " + privacy.getIntent().getStringExtra("TERMS_LINK_KEY"));
        privacy.findViewById(R.id.btn_agree).performClick();
        say("agreed; Umeng initialised with key " + UMConfigure.appKey + ", channel " + UMConfigure.channel);

        say("the SDK opened RequestActivity asking for "
                + Arrays.toString(ExampleGame.answerPermissions(PackageManager.PERMISSION_GRANTED)) + ": all granted");

        // After the permissions are answered, the real-name dialog is the latest dialog. The
        // output reports whether it is showing.
        Dialog auth = ShadowDialog.getLatestDialog();
        say("config read: realNameAuthOpen=1, so the SDK showed the real-name dialog: " + (auth != null && auth.isShowing()));
        ((EditText) auth.findViewById(R.id.et_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.et_id_number)).setText(ExampleGame.idNumber("19900307"));
        // The ID number is built with a valid check character by ExampleGame.idNumber.
        auth.findViewById(R.id.btn_auth).performClick();
        // Verification finishes on another thread, so waitFor polls isUserAuth while running the
        // main looper.
        ExampleGame.waitFor(CommonSdk::isUserAuth);
        say("verified by the config service; player age " + CommonSdk.getUserAge() + "; ads initialised, default reward video slot "
                + AdConfig.getInstance().getDefaultPosId(AdConstants.AdSlotType.rewardVideo));

        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatSdk")) {
            say("stat SDK: " + item.msg);
        }
        for (String event : MobclickAgent.events) {
            say("Umeng event: " + event);
        }
        // Only a count is printed here, not the sent events themselves.
        say("stat events sent: " + StatAgent.sent.size());
    }

    private static void say(String line) {
        System.out.println("[example] " + line);
    }
}
