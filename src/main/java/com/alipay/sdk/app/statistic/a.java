/*
 * Records an event as an info log under the tag statistic, as type/name detail.
 */
package com.alipay.sdk.app.statistic;

import android.util.Log;

/**
 * 统计事件
 */
public class a {

    public static void a(String type, String name, String detail) {
        Log.i("statistic", type + "/" + name + " " + detail);
    }
}
