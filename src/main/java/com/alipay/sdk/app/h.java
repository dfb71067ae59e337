/*
 * Runnable that finishes the given page activity when run.
 */
package com.alipay.sdk.app;

/**
 * 关闭页面
 */
class h implements Runnable {

    private final H5AuthActivity activity;

    h(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
