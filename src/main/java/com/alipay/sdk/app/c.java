/*
 * Adds nothing to b, so downloads go out the same way.
 */
package com.alipay.sdk.app;

/**
 * 页面加载后的下载监听
 */
class c extends b {

    c(H5AuthActivity activity) {
        super(activity);
    }
}
