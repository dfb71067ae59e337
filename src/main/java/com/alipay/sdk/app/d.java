/*
 * Runnable that hides the page activity's loading dialog when run.
 */
package com.alipay.sdk.app;

/**
 * 页面加载超时：关闭加载提示框
 */
class d implements Runnable {

    private final H5AuthActivity activity;

    d(H5AuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoadingDialog();
    }
}
