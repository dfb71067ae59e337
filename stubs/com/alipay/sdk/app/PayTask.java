/*
 * Stand-in for the payment service's client (a billing service that is not rebuilt):
 * it logs the order it is given and answers unpaid, with the cancel result.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * showLoading is ignored here, whereas the real client uses it to decide whether to show its
     * own loading indicator.
     */
    public String pay(String order, boolean showLoading) {
        Log.i("PayTask", order);
        return p.a();
    }
}
