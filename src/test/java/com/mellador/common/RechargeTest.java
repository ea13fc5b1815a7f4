/*
 * Checks when CommonSdk.rechargeConfirm refuses a recharge and what the limit dialog then says,
 * with every amount counted in fen. Each check first stores a player through verifiedPlayer and
 * then calls rechargeConfirm and rechargeSuccess in a set order. Order matters because
 * rechargeSuccess adds to a month total kept in SpStore under WONDER_SDK_RECHARGE_MONTHLY, and
 * verifiedPlayer does not reset that total. assertRefused expects the latest dialog to be up with
 * the given reason, then presses its sure button so the next refusal can show it again.
 */
package com.mellador.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.mellador.common.utils.SpStore;
import com.mellador.example.ExampleGame;
import com.mellador.example.GameActivity;
import com.mellador.example.GameTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recharge limits (amounts in fen). */
public class RechargeTest extends GameTestBase {
    @Test
    public void noIdentityIsRefused() {
        // No player has been verified in this test, so the refusal comes as a toast rather than as
        // the limit dialog.
        assertFalse(CommonSdk.rechargeConfirm(100));
        assertEquals("请先完成用户实名认证", ShadowToast.getTextOfLatestToast());
    }

    // CommonSdk keeps one limit dialog for the JVM: all its checks are here.
    @Test
    public void eachAgeBandAndTheMonthTotalAndTheDialogSaysWhy() {
        // The limit dialog is shown on an activity, so the game is launched before the first
        // refusal.
        ActivityController<GameActivity> game = ExampleGame.launch();
        verifiedPlayer(7);
        assertRefused(100, "您未满8周岁，无法充值！");
        // A stored identity that cannot be read is treated exactly like a player under 8.
        SpStore.putString("USER_IDENTIFIED", "unreadable");
        assertRefused(100, "您未满8周岁，无法充值！");

        verifiedPlayer(8);
        CommonSdk.rechargeSuccess(10000);
        CommonSdk.rechargeSuccess(5000);
        // At age 8 the month total is now 15000 after the two successes. 5000 passes because it
        // meets the single cap of 5000 and 15000 + 5000 = 20000 stays within the month cap.
        // rechargeSuccess itself does not check limits, which is how 10000 was recorded in one go.
        assertTrue(CommonSdk.rechargeConfirm(5000));
        assertRefused(5001, "您未满16周岁，单次充值金额不得超过50元");
        CommonSdk.rechargeSuccess(5000);
        // The month total has reached 20000 here, so even 1 fen is refused.
        assertRefused(1, "您未满16周岁，每月充值金额累计不得超过200元，未成年账号充值金额已达上限，无法充值");

        verifiedPlayer(16);
        // The 20000 recorded while the player was 8 still counts. 10000 passes because 20000 +
        // 10000 stays within the 40000 month cap for this band.
        assertTrue(CommonSdk.rechargeConfirm(10000));
        assertRefused(10001, "您未满18周岁，单次充值金额不得超过100元");
        CommonSdk.rechargeSuccess(20000);
        // After the extra 20000 the total is 40000, the cap, so 1 fen is refused.
        assertRefused(1, "您未满18周岁，每月充值金额累计不得超过400元，未成年账号充值金额已达上限，无法充值");

        verifiedPlayer(18);
        // Age 18 has no cap even with 40000 already recorded. The dialog left over from the last
        // refusal was dismissed by assertRefused and stays hidden.
        assertTrue(CommonSdk.rechargeConfirm(1000000));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        verifiedPlayer(7);
        game.pause().stop().destroy(); // the next activity gets a dialog of its own
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertRefused(100, "您未满8周岁，无法充值！");
        assertSame(next, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }

    @Test
    public void lastMonthsTotalDoesNotCount() {
        verifiedPlayer(10);
        // At age 10 the cap is 20000 a month. 5000 can only pass if the 20000 stored under an
        // earlier month's prefix is ignored.
        SpStore.putString("WONDER_SDK_RECHARGE_MONTHLY", "202001_20000");
        assertTrue(CommonSdk.rechargeConfirm(5000));
        CommonSdk.rechargeSuccess(5000);
        // The total is rewritten for the current month as 5000, not 25000.
        assertTrue(SpStore.getString("WONDER_SDK_RECHARGE_MONTHLY", "").endsWith("_5000"));
    }

    private static void assertRefused(int amount, String why) {
        assertFalse(CommonSdk.rechargeConfirm(amount));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(why, ((TextView) dialog.findViewById(R.id.tv_tips)).getText().toString());
        dialog.findViewById(R.id.btn_sure).performClick();
    }
}
