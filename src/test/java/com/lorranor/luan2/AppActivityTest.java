/*
 * Robolectric tests of the game activity and its channel. PayTask and the engine bridge used here
 * log what they get under their own tags and PayTask answers cancel, so the tests read those logs,
 * toasts and dialogs to see what reached the client, the engine and the player.
 */
package com.lorranor.luan2;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.lorranor.sdk.ChannelAndroid;
import com.lorranor.sdk.ChannelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    private AppActivity activity;

    @Before
    public void start() {
        // Reset first, so the start test shows that creating the activity sets the platform.
        ChannelAndroid.platform = 0;
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    private static boolean engineGot(String script) {
        // Searches the whole log list as text, so scripts sent earlier in the same test also
        // count.
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").toString().contains(script);
    }

    @Test
    public void startCreatesTheChannelAndItsActivity() {
        assertSame(activity, AppActivity.getActivity());
        assertSame(activity, ChannelUtils.getActivity());
        assertSame(activity, ChannelUtils.actionActivity);
        assertTrue(ChannelAndroid.channel instanceof ChannelBase);
        assertEquals(ChannelAndroid.CHANNEL_ANDROID_MOTU, ChannelAndroid.platform);
    }

    @Test
    public void initAnswersTheEngine() {
        ChannelAndroid.init("{}");
        assertTrue(engineGot("onInitedRespone()"));
    }

    @Test
    public void payGivesTheOrderToThePaymentClientAndAnswersTheEngine() throws Exception {
        // The extension carries iapid 1 and accountid a1; iapid selects the product name and
        // description for the order.
        ChannelAndroid.pay("6", "o1", "p1", "r1", "s1", "{\"diamond\":\"60\",\"iapid\":\"1\",\"accountid\":\"a1\"}");
        // Payment runs on a worker thread and answers on the main looper, so this polls up to 500
        // times, idling the looper, until a toast appears.
        for (int n = 0; ShadowToast.getLatestToast() == null && n < 500; n++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        String order = ShadowLog.getLogsForTag("PayTask").get(0).msg;
        // The order must join serverid, roleid, orderid and accountid as s1_r1_o1_a1 and carry the
        // notify URL under paynotifyUrl.
        assertTrue(order, order.contains("s1_r1_o1_a1") && order.contains(ChannelAndroid.getProductName(1))
                && order.contains(ChannelAndroid.getProductDesc(1))
                && order.contains(ChannelAndroid.paynotifyUrl + "zhifubao/more2game.php"));
        // A cancel answer reaches the player as the cancel toast and the engine as result 1 for
        // o1.
        assertEquals("用户取消了支付", ShadowToast.getTextOfLatestToast());
        assertTrue(engineGot("onPayRespone({\"result\":\"1\",\"orderId\":\"o1\"})"));
    }

    @Test
    public void payResultFromAnotherActivity() {
        String[][] cases = {{"fail", "支付失败！"}, {"success", "支付成功！"}, {"cancel", "用户取消了支付"}};
        for (String[] c : cases) {
            // The pay_result extra decides the toast: fail, success and cancel each give their own
            // text.
            activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("pay_result", c[0]));
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        // RESULT_CANCELED with no intent counts as failure, and the engine is expected to get
        // result 1 with orderId 0.
        activity.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertTrue(engineGot("onPayRespone({\"result\":\"1\",\"orderId\":\"0\"})"));
    }

    @Test
    public void backKeyAsksWhetherToLeave() {
        activity.onBackPressed();
        // The negative button only closes the prompt; idling the looper runs the click before the
        // check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingShowsAndCloses() {
        ChannelAndroid.channel.showLoading("请稍候");
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("请稍候", shadowOf(dialog).getMessage());
        ChannelAndroid.channel.hideLoading();
        assertFalse(dialog.isShowing());
        ChannelAndroid.channel.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
