/*
 * Hosts a WebView that loads the authorization page named by the launching intent's "url" extra
 * and turns that page's navigation into a result stored in p.a. AuthWebViewClient catches every
 * URL the page tries to open. App-scheme links go to an installed client after a signature
 * comparison, quit links store a result, and any other link loads in place. Every exit goes
 * through finish(), which notifies AuthTask.lock so a thread blocked on that monitor can resume. A
 * main-looper handler arms a 30-second timeout on each page start and cancels it on page finish.
 */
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

    /**
     * Bound to the main looper in onCreate; in this class it only schedules and cancels
     * timeoutRunnable.
     */
    private Handler handler;

    boolean sslProceed;
    /**
     * Set by onReceivedError and never cleared, so one failed load changes onBackPressed for the
     * rest of the activity's life.
     */
    private boolean errorOccurred;

    /**
     * 唤醒等待授权结果的线程
     */
    private static void wakeAuthTask() {
        // notify must run while holding AuthTask.lock or it throws IllegalMonitorStateException,
        // and it wakes a single waiting thread.
        synchronized (AuthTask.lock) {
            try {
                AuthTask.lock.notify();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 显示加载提示框
     */
    private void showLoadingDialog() {
        // The dialog is created lazily and reused across page loads. If showing it throws, the
        // reference is dropped so the next page start builds a fresh one.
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

        // Cleared even when already null, so the next showLoadingDialog always creates a new
        // dialog.
        loadingDialog = null;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url;
        // A missing extras bundle, or any failure while reading it, ends the activity before any
        // view is built.
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                finish();
                return;
            }

            url = bundle.getString("url");
        } catch (Exception e) {
            finish();
            return;
        }

        // If i.b returns false for the url, the activity finishes without building the page.
        if (!i.b(url)) {
            finish();
            return;
        }

        // Window features must be requested before setContentView, which is why this comes first.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);

        handler = new Handler(getMainLooper());

        LinearLayout contentView = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        contentView.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentView, layoutParams);

        // Weight 1 inside the vertical layout lets the WebView fill the whole screen.
        webView = new WebView(getApplicationContext());
        layoutParams.weight = 1;
        webView.setVisibility(View.VISIBLE);
        contentView.addView(webView, layoutParams);

        WebSettings settings = webView.getSettings();

        // The value from i.c is appended to the WebView's default user-agent string, not used in
        // its place.
        String ua = settings.getUserAgentString() + i.c(getApplicationContext());
        settings.setUserAgentString(ua);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 points over the WebView's own default.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setDownloadListener(new b(this));

        webView.loadUrl(url);

        // This replaces listener b set before loadUrl, and the listener set last is the one that
        // stays in effect.
        webView.setDownloadListener(new c(this));

        // setDomStorageEnabled is called by reflection only on API 7 and above, and any reflective
        // failure leaves DOM storage at its default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Method method = webView.getSettings().getClass().getMethod("setDomStorageEnabled",
                        Boolean.TYPE);
                if (method != null) {
                    method.invoke(webView.getSettings(),
                            true);
                }
            } catch (Exception e) {
            }
        }

        /*
         * 移除系统默认注入的 JavaScript 接口
         */
        try {
            // Throwable is caught, so platforms without this method (added in API 11) fall through
            // to the reflective path, whose failures are ignored too.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable e) {
            try {
                Method method = webView.getClass().getMethod(
                        "removeJavascriptInterface");

                if (method != null) {
                    method.invoke(webView, "searchBoxJavaBridge_");
                    method.invoke(webView, "accessibility");
                    method.invoke(webView, "accessibilityTraversal");
                }

            } catch (Throwable ignored) {
            }
        }

        /*
         * 优先使用缓存
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From API 19 the page uses cached content whenever any exists, even if stale, and
            // goes to the network only on a miss.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }

    @Override
    public void onBackPressed() {
        // With page history, back never navigates. It finishes only after a load error, storing a
        // network-error result, and otherwise does nothing. With no history, the result from p.a()
        // is stored and the activity closes.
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
        // Every exit, whether back, a quit URL or a direct call, passes here, so the waiter on
        // AuthTask.lock is released before the activity closes.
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
                // Errors from destroy are swallowed, and the reference is still dropped.
                webView.destroy();
            } catch (Throwable e) {
            }
            webView = null;
        }
    }

    final class AuthWebViewClient extends WebViewClient {
        private AuthWebViewClient() {
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            errorOccurred = true;

            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public final void onReceivedSslError(final WebView view, final SslErrorHandler handler,
                                             SslError error) {
            // Logs a statistic and then defers to the default handler, which cancels the load
            // instead of proceeding.
            com.alipay.sdk.app.statistic.a.a("net", "SSLAUTHError", "证书错误");

            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView webview, String url) {
            if (!TextUtils.isEmpty(url)) {
                // Both sides are lowercased, so the two scheme prefixes match in any letter case.
                if (url.toLowerCase()
                        .startsWith(
                                "alipays://platformapi/startApp?".toLowerCase())
                        || url.toLowerCase().startsWith(
                        "intent://platformapi/startapp?".toLowerCase())) {
                    try {
                        // Looks up the installed package by name. A null result launches nothing,
                        // but the URL is still consumed.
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

                            String newUrl = url;
                            if (url.startsWith("intent://platformapi/startapp")) {
                                newUrl = url.replaceFirst(
                                        "intent://platformapi/startapp\\?",
                                        "alipays://platformapi/startApp?");
                            }

                            Intent intent = new Intent("android.intent.action.VIEW",
                                    Uri.parse(newUrl));
                            // Any failure, such as no activity handling the VIEW intent, is
                            // swallowed, and no result is stored.
                            startActivity(intent);
                        }
                    } catch (Throwable e) {
                    }
                } else {
                    // The two exact quit URLs store the result from p.a() and close the activity
                    // without parsing anything.
                    if (!TextUtils.equals(url, "sdklite://h5quit")
                            && !TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {
                        if (url.startsWith("sdklite://h5quit?result=")) {
                            try {
                                String query = url.substring(url.indexOf("sdklite://h5quit?result=")
                                		+ "sdklite://h5quit?result=".length());
                                String code = query.substring(query.lastIndexOf("&end_code=")
                                		+ "&end_code=".length());

                                // A non-numeric code throws NumberFormatException, which the catch
                                // below turns into the result from p.b().
                                int endCode = Integer.parseInt(code);

                                if (endCode == q.SUCCEEDED.a()) {
                                    // Only on success is the whole URL decoded and the result
                                    // sliced between the prefix and the last &end_code=. Any other
                                    // code stores the FAILED status with an empty result.
                                    String callbackUrl = URLDecoder.decode(url);
                                    String result = callbackUrl.substring(callbackUrl.indexOf(
											"sdklite://h5quit?result=") 
											+ "sdklite://h5quit?result=".length(),
                                                    callbackUrl.lastIndexOf("&end_code="));

                                    q status = q.a(endCode);
                                    p.a = p.a(status.a(), status.b(), result);
                                } else {
                                    q result = q.a(q.FAILED.a());
                                    p.a = p.a(result.a(), result.b(), "");
                                }
                            } catch (Exception e) {
                                p.a = p.b();
                            }

                            // Posted to the UI thread only after p.a has been set by one of the
                            // branches above.
                            runOnUiThread(new h(H5AuthActivity.this));
                        } else {
                            // Every other URL loads inside this WebView, not in an external
                            // browser.
                            webview.loadUrl(url);
                        }
                    } else {
                        p.a = p.a();
                        finish();
                    }
                }
            }
            // Returning true for every URL, empty ones included, means the WebView never navigates
            // by itself, and all loads go through the branches above.
            return true;
        }

        @Override
        public final void onPageStarted(WebView webview, String url, Bitmap bitmap) {
            showLoadingDialog();
            // Each page start posts another timeout 30000 ms later. onPageFinished removes every
            // pending post of this same runnable, including those from redirects.
            H5AuthActivity.this.handler.postDelayed(timeoutRunnable, 30000);

            super.onPageStarted(webview, url, bitmap);
        }

        @Override
        public final void onPageFinished(WebView webview, String url) {
            hideLoadingDialog();

            H5AuthActivity.this.handler.removeCallbacks(timeoutRunnable);
        }
    }

    /**
     * 页面加载超时处理
     */
    private Runnable timeoutRunnable = new d(this);
}
