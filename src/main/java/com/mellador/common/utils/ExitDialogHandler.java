/*
 * Handles calls made on a dynamic proxy that stands for a Window.Callback. Back-key events are
 * consumed and, on key release, a dialog asks whether to leave; every other call is forwarded to
 * the wrapped callback by reflection. On confirmation BaseApplication's callbacks are notified,
 * the activity is finished and the process is killed; cancelling only closes the dialog.
 */
package com.mellador.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;

import com.mellador.common.BaseApplication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Behind the entry activity's Window.Callback proxy: every call goes on to the wrapped callback,
 * except the back key, which asks whether to leave the game.
 */
public class ExitDialogHandler implements InvocationHandler {
    private final Activity activity;
    private final Window.Callback callback;

    public ExitDialogHandler(Activity activity, Window.Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // Methods are matched by name only, so every dispatchKeyEvent call goes through this
        // check.
        if ("dispatchKeyEvent".equals(method.getName())) {
            KeyEvent event = (KeyEvent) args[0];
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) showExitDialog();
                // Both the down and the up event are consumed so the wrapped callback never sees
                // the back key; showing the dialog only on release gives one dialog per press.
                return true;
            }
        }
        try {
            // Any other call, including non-back keys, goes to the wrapped callback.
            return method.invoke(callback, args);
        } catch (InvocationTargetException e) {
            // Rethrows the wrapped callback's own exception instead of the reflection wrapper.
            throw e.getCause();
        }
    }

    private void showExitDialog() {
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Callbacks are notified first, because nothing runs after killProcess.
                        BaseApplication.getInstance().notifyCallbacks();
                        activity.finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
