package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.alipay.sdk.util.i;

import java.lang.reflect.Method;
import java.net.URLDecoder;

/**
 * H5 授权页面
 */
@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {

    /**
     * 页面加载提示框
     */
    com.alipay.sdk.widget.a loadingDialog;

    /**
     * WebView 实例
     */
    private WebView webView;

    private Handler handler;

    boolean sslProceed;
    private boolean errorOccurred;

    /**
     * 唤醒等待授权结果的线程
     */
    private static void wakeAuthTask() {
        synchronized (AuthTask.lock) {
            try {
                AuthTask.lock.notify();
            } catch (Exception localException) {
            }
        }
    }

    /**
     * 显示加载提示框
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new com.alipay.sdk.widget.a(this, "正在加载");
        }

        try {
            loadingDialog.a();
        } catch (Exception e) {
            loadingDialog = null;
        }
    }

    /**
     * 隐藏加载提示框
     */
    void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.b();
        }

        loadingDialog = null;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                finish();
                return;
            }

            url = bundle.getString("url");
        } catch (Exception localException7) {
            finish();
            return;
        }

        if (!i.b(url)) {
            finish();
            return;
        }

        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        handler = new Handler(getMainLooper());

        LinearLayout mContentView = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mContentView.setOrientation(LinearLayout.VERTICAL);
        setContentView(mContentView, layoutParams);

        webView = new WebView(getApplicationContext());
        layoutParams.weight = 1;
        webView.setVisibility(View.VISIBLE);
        mContentView.addView(webView, layoutParams);

        WebSettings settings = webView.getSettings();

        String ua = settings.getUserAgentString() + i.c(getApplicationContext());
        settings.setUserAgentString(ua);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setDownloadListener(new b(this));

        webView.loadUrl(url);

        webView.setDownloadListener(new c(this));

        if (Build.VERSION.SDK_INT >= 7) {
            try {
                Method stringArgMethod = webView.getSettings().getClass().getMethod("setDomStorageEnabled",
                        new Class[]{Boolean.TYPE});
                if (stringArgMethod != null) {
                    stringArgMethod.invoke(webView.getSettings(),
                            new Object[]{Boolean.valueOf(true)});
                }
            } catch (Exception e) {
            }
        }

        /*
         * 移除系统默认注入的 JavaScript 接口
         */
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable localThrowable) {
            try {
                Method stringArgMethod = webView.getClass().getMethod(
                        "removeJavascriptInterface");

                if (stringArgMethod != null) {
                    stringArgMethod.invoke(webView, "searchBoxJavaBridge_");
                    stringArgMethod.invoke(webView, "accessibility");
                    stringArgMethod.invoke(webView, "accessibilityTraversal");
                }

            } catch (Throwable ignored) {
            }
        }

        /*
         * 优先使用缓存
         */
        if (Build.VERSION.SDK_INT >= 19) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            if (this.errorOccurred) {
                q result = q.a(q.NETWORK_ERROR
                        .a());

                p.a = p
                        .a(result.a(),
                                result.b(), "");

                this.finish();
            }
        } else {
            p.a = p.a();
            this.finish();
        }
    }

    @Override
    public void finish() {
        wakeAuthTask();

        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable localThrowable) {
            }
            webView = null;
            webView = null;
        }
    }

    final class AuthWebViewClient extends WebViewClient {
        private AuthWebViewClient() {
        }

        @Override
        public final void onReceivedError(WebView view, int i, String str, String s1) {
            errorOccurred = true;

            super.onReceivedError(view, i, str, s1);
        }

        @Override
        public final void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                             SslError error) {
            com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");

            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webview, String s) {
            if (!TextUtils.isEmpty(s)) {
                if (s.toLowerCase()
                        .startsWith(
                                "alipays://platformapi/startApp?".toLowerCase())
                        || s.toLowerCase().startsWith(
                        "intent://platformapi/startapp?".toLowerCase())) {
                    try {
                        i.a appInfo = i.a(H5AuthActivity.this,
                                "com.eg.android.AlipayGphone");

                        if (appInfo != null) {
                            String signMsg = i.a(appInfo.a);

                            // 校验支付宝客户端签名
                            if (signMsg != null
                                    && !TextUtils
                                    .equals(
                                            signMsg,
                                            "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
                                com.alipay.sdk.app.statistic.a.a("biz", "ClientSignError",
                                        signMsg);

                                return true;
                            }

                            String newUrl = s;
                            if (s.startsWith("intent://platformapi/startapp")) {
                                newUrl = s.replaceFirst(
                                        "intent://platformapi/startapp\\?",
                                        "alipays://platformapi/startApp?");
                            }

                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(newUrl));
                            startActivity(intent);
                        }
                    } catch (Throwable localThrowable9) {
                    }
                } else {
                    if (!TextUtils.equals(s, "sdklite://h5quit")
                            && !TextUtils.equals(s, "http://m.alipay.com/?action=h5quit")) {
                        if (s.startsWith("sdklite://h5quit?result=")) {
                            try {
                                String url = s.substring(s.indexOf("sdklite://h5quit?result=")
                                		+ "sdklite://h5quit?result=".length());
                                String code = url.substring(url.lastIndexOf("&end_code=")
                                		+ "&end_code=".length());

                                int end_code = Integer.parseInt(code);

                                if (end_code == q.SUCCEEDED.a()) {
                                    String callback_url = URLDecoder.decode(s);
                                    String result = callback_url.substring(callback_url.indexOf(
											"sdklite://h5quit?result=") 
											+ "sdklite://h5quit?result=".length(),
                                                    callback_url.lastIndexOf("&end_code="));

                                    q result2 = q.a(end_code);
                                    p.a = p.a(result2.a(), result2.b(), result);
                                } else {
                                    q result = q.a(q.FAILED.a());
                                    p.a = p.a(result.a(), result.b(), "");
                                }
                            } catch (Exception localException) {
                                p.a = p.b();
                            }

                            runOnUiThread(new h(H5AuthActivity.this));
                        } else {
                            webview.loadUrl(s);
                        }
                    } else {
                        p.a = p.a();
                        finish();
                    }
                }
            }
            return true;
        }

        @Override
        public final void onPageStarted(WebView webview, String s, Bitmap bitmap) {
            showLoadingDialog();
            H5AuthActivity.this.handler.postDelayed(timeoutRunnable, 30000);

            super.onPageStarted(webview, s, bitmap);
        }

        @Override
        public final void onPageFinished(WebView webview, String s) {
            hideLoadingDialog();

            H5AuthActivity.this.handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * 页面加载超时处理
     */
    private Runnable timeoutRunnable = new d(this);
}
