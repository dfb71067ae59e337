/*
 * Pays on a worker thread and reports to the listener on the UI thread. The order is quoted
 * key="value" pairs joined by &, and only the resultStatus code in the reply decides the outcome.
 */
package com.lorranor.luan2.zhifubao;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.lorranor.sdk.ChannelUtils;

/**
 * 支付宝支付
 */
public class Alipay {

    public void startPay(String orderNo, String subject, String body, String price, String notifyUrl,
                         final OnPayListener listener) {
        final Activity activity = ChannelUtils.getActivity();
        final String order = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject + "\"&body=\"" + body
                + "\"&total_fee=\"" + price + "\"&notify_url=\"" + notifyUrl + "\"";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status = "";
                for (String part : new PayTask(activity).pay(order, true).split(";")) {
                    if (part.startsWith("resultStatus=")) {
                        // For example resultStatus={6001} gives 6001; with no such part status
                        // stays empty and counts as failure.
                        status = part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
                    }
                }
                final boolean success = status.equals("9000");
                // 9000 is success and 6001 cancel, as in q; any other code is a failure.
                final String msg = success ? "支付成功！" : status.equals("6001") ? "用户取消了支付" : "支付失败！";
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.payResult(success, msg);
                    }
                });
            }
        }).start();
    }
}
