/*
 * Opens the authorization page for a URL, blocks on lock until woken, and returns p.a.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.Intent;

/**
 * 打开授权页面并等待它的结果，不可在主线程调用
 */
public class AuthTask {

    /**
     * 页面关闭时被唤醒
     */
    static final Object lock = new Object();

    private final Activity activity;

    public AuthTask(Activity activity) {
        this.activity = activity;
    }

    public String auth(String url) {
        // Preset to cancel, so a page closing without a result yields cancel.
        p.a = p.a();
        Intent intent = new Intent(activity, H5AuthActivity.class);
        intent.putExtra("url", url);
        // Holding lock while starting stops a notify from landing before wait.
        synchronized (lock) {
            activity.startActivity(intent);
            try {
                lock.wait();
            } catch (InterruptedException e) {
            }
        }
        return p.a;
    }
}
