/*
 * Progress dialog with a fixed message that the back key cannot cancel; a() shows it and b()
 * dismisses it.
 */
package com.alipay.sdk.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载提示框
 */
public class a extends ProgressDialog {

    public a(Context context, String text) {
        super(context);
        setMessage(text);
        setCancelable(false);
    }

    /**
     * 显示
     */
    public void a() {
        show();
    }

    /**
     * 关闭
     */
    public void b() {
        dismiss();
    }
}
