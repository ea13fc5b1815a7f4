package com.mellador.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.mellador.common.BaseApplication;
import com.mellador.common.activity.PrivacyActivity;
import com.mellador.common.activity.RequestActivity;
import com.mellador.configservice.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Runs the example game under Robolectric for the start and the tests: the config service
 * stand-in on this machine, the entry activity, and the screens the SDK opens.
 */
public final class ExampleGame {
    /**
     * The permissions the example game asks for, in the order the request lists them.
     */
    public static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static ConfigServer configService;

    private ExampleGame() {
    }

    /** Starts the config service stand-in where the example manifest's CONFIG_HOST points, once. */
    public static void startConfigService() {
        // Started once per JVM. The static field outlives each test's application, so later tests
        // reuse the same server.
        if (configService == null) {
            String host = BaseApplication.getInstance().getConfigHost();
            // The port is taken from CONFIG_HOST, and files are served from stubs/config-service.
            configService = ConfigServer.start(Uri.parse(host).getPort(), new File("stubs/config-service"));
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, giving the SDK's worker thread time, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        boolean met = condition.getAsBoolean();
        // At most 200 rounds of 25 ms, about 5 seconds, then fails with "timed out". The condition
        // is checked first, so one that already holds returns at once.
        for (int i = 0; i < 200 && !met; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            met = condition.getAsBoolean();
        }
        assertTrue("timed out", met);
    }

    /** Creates and resumes the entry activity, as Android does when the game is launched. */
    public static ActivityController<GameActivity> launch() {
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /** Waits for the next screen the SDK opens, checks its class, and creates and resumes it. */
    public static <T extends Activity> T nextScreen(Class<T> screen) {
        final Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent that ended the wait.
        waitFor(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        // Built from the SDK's own intent, so the screen sees its extras.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** Launches the game and goes through privacy (agree) and the permissions (all granted). */
    public static ActivityController<GameActivity> startAndAccept() {
        ActivityController<GameActivity> game = launch();
        nextScreen(PrivacyActivity.class).findViewById(com.mellador.common.R.id.btn_agree).performClick();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        return game;
    }

    /** Answers the permission screen with one result for every permission asked; returns those. */
    public static String[] answerPermissions(int result) {
        RequestActivity request = nextScreen(RequestActivity.class);
        String[] asked = shadowOf(request).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, result);
        // Granted results are also recorded on the application, so later permission checks see
        // them. Denied ones stay ungranted.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app()).grantPermissions(asked);
        }
        request.onRequestPermissionsResult(1, asked, results);
        // Runs what the result handler posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
        return asked;
    }

    /** A valid ID number for the birth date (yyyyMMdd), with its GB 11643 check character. */
    public static String idNumber(String birthDate) {
        // Region "110101", then the birth date, then "123": 17 digits. For "20100101" the weighted
        // sum is 71, and 71 % 11 = 5, so the check character is '7'.
        String body = "110101" + birthDate + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // Remainder 0 gives '1', and remainder 2 gives 'X'.
        return body + "10X98765432".charAt(sum % 11);
    }
}
