/*
 * Checks the real-name dialog and the start flow around it. An unverified player sees the dialog
 * before the ads start. Submitting a valid name and id number verifies the player asynchronously,
 * stores an encrypted birth date and the age, then starts the ads, the permission callback, the
 * enter_game event and play timing. Invalid input and an unreachable service leave the player
 * unverified with the dialog still open.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.mellador.common.activity.PrivacyActivity;
import com.mellador.common.utils.ActivityUtils;
import com.mellador.common.utils.CryptoUtils;
import com.mellador.common.utils.SdkStages;
import com.mellador.common.utils.SpStore;
import com.mellador.common.utils.TimeUtils;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameTestBase;
import com.mellador.unionsdk.ad.AdConstants;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Real-name verification. */
public class RealNameTest extends GameTestBase {
    @Test
    public void startFlowAsksUnverifiedPlayerThenGoesOnToTheAds() {
        // Noon, so verifying a 12-year-old is not blocked by the night hours.
        localHour(12);
        AdConstants ads = AdConstants.getInstance();
        int[] granted = new int[1];
        CommonSdk.registerPermissionCallback(() -> granted[0]++);
        ExampleGame.startAndAccept();
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth.isShowing());
        // The ads must not start while the dialog waits for verification.
        assertSame(ads, AdConstants.getInstance());
        String birth = birthDate(12);
        submit(auth, "张三", ExampleGame.idNumber(birth));
        // Verification finishes asynchronously, so the test polls until it is done.
        ExampleGame.waitFor(CommonSdk::isUserAuth);
        assertFalse(auth.isShowing());
        assertEquals(12, CommonSdk.getUserAge());
        // The stored identity is not the plain birth date, but decrypting it gives that date back.
        assertNotEquals(birth, CommonSdk.getUserIdentified());
        assertEquals(birth, CryptoUtils.decrypt(CommonSdk.getUserIdentified()));
        // After verification the ads start, and the permission callback and enter_game event each
        // happen once.
        assertNotSame(ads, AdConstants.getInstance());
        assertEquals(1, granted[0]);
        assertEquals(1, MobclickAgent.events.stream().filter(e -> e.startsWith("enter_game")).count());
        // One minute on the clock must save at least 60000 ms under today's PLAY_TIME_ key, so
        // timing started after verification.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        shadowOf(PlayTimeManager.getInstance().getHandler().getLooper()).idle();
        assertTrue(Long.parseLong(SpStore.getString("PLAY_TIME_" + TimeUtils.getCurrentDate(), "0")) >= 60000);
    }

    @Test
    public void verifyingAfterDeniedPermissionsKeepsThemDenied() {
        boolean[] granted = new boolean[1];
        CommonSdk.registerPermissionCallback(() -> granted[0] = true);
        ExampleGame.launch();
        ExampleGame.nextScreen(PrivacyActivity.class).findViewById(R.id.btn_agree).performClick();
        // Denies every permission before verifying, so the stage must stay PERMISSION_FAILED and
        // the permission callback must not run afterwards.
        ExampleGame.answerPermissions(PackageManager.PERMISSION_DENIED);
        submit(ShadowDialog.getLatestDialog(), "张三", ExampleGame.idNumber(birthDate(30)));
        ExampleGame.waitFor(CommonSdk::isUserAuth);
        assertFalse(granted[0]);
        assertEquals(SdkStages.PERMISSION_FAILED, ActivityUtils.getStage());
    }

    @Test
    public void showAuthRefusesEmptyNameAndInvalidIdNumbers() {
        Dialog auth = showAuth();
        String id = ExampleGame.idNumber("20100101");
        submit(auth, "", id);
        assertEquals("请输入姓名和身份证号码", ShadowToast.getTextOfLatestToast());
        // Changes the eighteenth character, the check digit, to a different digit so the number no
        // longer checks.
        char wrong = id.charAt(17) == '0' ? '1' : '0';
        // The list holds a wrong check digit, the impossible date 30 February, a birth year in the
        // future, and a number one character short.
        String[] bad = {id.substring(0, 17) + wrong, ExampleGame.idNumber("20100230"),
                ExampleGame.idNumber("29990101"), id.substring(0, 17)};
        for (String number : bad) {
            ShadowToast.reset();
            submit(auth, "张三", number);
            // The failing number is the assert's message, so a failure shows which input got
            // through.
            assertEquals(number, "身份证号码无效，请重新输入", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(auth.isShowing());
        assertFalse(CommonSdk.isUserAuth());
    }

    @Test
    public void unreachableServiceDoesNotVerify() {
        Dialog auth = showAuth();
        // Points the service at a closed local port, so the verification request fails.
        StartFlowTest.setMetaData("CONFIG_HOST", "http://127.0.0.1:1");
        submit(auth, "张三", ExampleGame.idNumber(birthDate(12)));
        ExampleGame.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("实名认证失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(auth.isShowing());
        assertFalse(CommonSdk.isUserAuth());
        // An age of -1 means no verification has stored an age.
        assertEquals(-1, CommonSdk.getUserAge());
    }

    private static Dialog showAuth() {
        ExampleGame.launch();
        CommonSdk.showAuth();
        // Drains the main looper so the dialog from showAuth is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog auth = ShadowDialog.getLatestDialog();
        assertTrue(auth.isShowing());
        return auth;
    }

    private static void submit(Dialog auth, String name, String idNumber) {
        ((EditText) auth.findViewById(R.id.et_name)).setText(name);
        ((EditText) auth.findViewById(R.id.et_id_number)).setText(idNumber);
        // Fills both fields first, since the click reads them as it submits.
        auth.findViewById(R.id.btn_auth).performClick();
    }
}
