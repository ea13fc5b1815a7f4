/*
 * Drives the back-key exit dialog through a launched example game. pressBack registers an app
 * callback that counts calls in told, then sends a full back-key press and returns the dialog.
 * Confirming must call the callback once, finish the game and kill the process. Cancelling must do
 * none of that and leave the window callback passing accessibility events to the game.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;

import com.mellador.example.ExampleGame;
import com.mellador.example.GameTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/** The back key's exit dialog and the app callbacks. */
public class ExitDialogTest extends GameTestBase {
    /**
     * A one-element array so the lambda can increment it.
     */
    private final int[] told = new int[1];
    private Activity game;

    @Test
    public void confirmTellsTheCallbacksAndEndsTheGame() {
        AlertDialog dialog = pressBack();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the button click before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, told[0]);
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void cancelKeepsTheGame() {
        AlertDialog dialog = pressBack();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(0, told[0]);
        assertFalse(game.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // Checks that the window callback still delegates to the game: the event gets the game's
        // class name.
        AccessibilityEvent other = AccessibilityEvent.obtain();
        assertTrue(game.getWindow().getCallback().dispatchPopulateAccessibilityEvent(other));
        assertEquals(game.getClass().getName(), other.getClassName());
    }

    private AlertDialog pressBack() {
        game = ExampleGame.launch().get();
        // Registered after launch, so only the exit path can increment the count.
        BaseApplication.getInstance().addCallback(() -> told[0]++);
        Window.Callback callback = game.getWindow().getCallback();
        // Sends both down and up, since one key press is needed to bring up the dialog.
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        callback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
        return dialog;
    }
}
