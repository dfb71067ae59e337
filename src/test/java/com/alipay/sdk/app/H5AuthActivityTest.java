/*
 * Robolectric tests of H5AuthActivity and AuthTask. Each test opens the page, finds its WebView
 * and WebViewClient, drives the client directly with links and callbacks, and checks p.a, started
 * intents, dialogs and statistic logs. p.a is static, so each check follows the step meant to set
 * it.
 */
package com.alipay.sdk.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.util.i;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class H5AuthActivityTest {

    /** A self-signed certificate with an RSA key that is not the wallet's. */
    private static final String OTHER_CERT = "MIIBMzCB3qADAgECAgkA+4+IXMgiYZcwDQYJKoZIhvcNAQELBQAwDDEKMAgGA1UEAxMBeDAgFw0yNjEyMTYwMjU0MDZaGA8yMTI2MTEyMjAyNTQwNlowDDEKMAgGA1UEAxMBeDBcMA0GCSqGSIb3DQEBAQUAA0sAMEgCQQCNptUr5JzdzUnIpQTi2QvNYKi6eVWZAJOoEoFwon6GhZJR57EjftAiXEJGI94wZAZvxzbblOaYIIq5gxV6pl59AgMBAAGjITAfMB0GA1UdDgQWBBTu+tMPfoJW3Iy47KJYxULNNuFWmjANBgkqhkiG9w0BAQsFAANBADDqdDgG/+wuFm2j2yySzjJvYGbfxnR/CwsAyhI7FjDg61Ydtd7FtvE7Iz5IbdMJRKSOC/tuoT+GLee7WqO2BqY=";

    private static final String URL = "https://example.com/auth";

    private H5AuthActivity page;
    private WebView webView;
    private WebViewClient client;

    private void open(Intent intent) {
        page = Robolectric.buildActivity(H5AuthActivity.class, intent).create().get();
        // Expects a layout as the content view's first child and the WebView as its first child;
        // another layout breaks this lookup.
        webView = (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0);
        client = shadowOf(webView).getWebViewClient();
    }

    private void open() {
        open(new Intent().putExtra("url", URL));
    }

    private static boolean logged(String text) {
        // Searches the text of every log under the statistic tag, so any type/name pair logged
        // earlier in the test also counts.
        return ShadowLog.getLogsForTag("statistic").toString().contains(text);
    }

    @Test
    public void opensAnHttpAddressAndClosesWithoutOne() {
        open();
        assertTrue(webView.getSettings().getUserAgentString().endsWith(i.c(page)));
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        // An intent with no url, or a non-http one like ftp, must close the page at once.
        assertTrue(Robolectric.buildActivity(H5AuthActivity.class).create().get().isFinishing());
        assertTrue(Robolectric.buildActivity(H5AuthActivity.class, new Intent().putExtra("url", "ftp://example.com/"))
                .create().get().isFinishing());
    }

    @Test
    public void quitSetsTheResultByEndCodeAndCloses() throws Exception {
        open();
        // The result is URL-encoded and must return decoded inside result={...}, with 9000 mapped
        // to the success message.
        client.shouldOverrideUrlLoading(webView,
                "sdklite://h5quit?result=" + URLEncoder.encode("a=1&b=授权", "UTF-8") + "&end_code=9000");
        assertEquals("resultStatus={9000};memo={" + q.SUCCEEDED.b() + "};result={a=1&b=授权}", p.a);
        assertTrue(page.isFinishing());
        // Later quits still overwrite p.a: end_code 6001 is expected to give the 4000 FAILED
        // result, and a non-numeric code the params error.
        client.shouldOverrideUrlLoading(webView, "sdklite://h5quit?result=x&end_code=6001");
        assertEquals(p.a(4000, q.FAILED.b(), ""), p.a);
        client.shouldOverrideUrlLoading(webView, "sdklite://h5quit?result=x&end_code=none");
        assertEquals(p.b(), p.a);
        open();
        // An http link with action=h5quit counts as cancel.
        client.shouldOverrideUrlLoading(webView, "http://m.alipay.com/?action=h5quit");
        assertEquals(p.a(6001, q.CANCELED.b(), ""), p.a);
        assertTrue(page.isFinishing());
    }

    private void installWallet(byte[] signature) {
        PackageInfo info = new PackageInfo();
        // Fakes an installed wallet package whose only signature is the given bytes.
        info.packageName = "com.eg.android.AlipayGphone";
        info.signatures = new Signature[]{new Signature(signature)};
        shadowOf(page.getPackageManager()).installPackage(info);
    }

    @Test
    public void handsOffToTheWalletOnlyWhenItsKeyIsNotAnother() {
        open();
        client.shouldOverrideUrlLoading(webView, "intent://platformapi/startapp?appId=20000067");
        assertNull(shadowOf(page).getNextStartedActivity());
        installWallet(new byte[]{1, 2, 3});
        client.shouldOverrideUrlLoading(webView, "intent://platformapi/startapp?appId=20000067");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("alipays://platformapi/startApp?appId=20000067", intent.getDataString());
        // A real certificate with another RSA key blocks the hand-off and logs
        // biz/ClientSignError.
        installWallet(Base64.getDecoder().decode(OTHER_CERT));
        client.shouldOverrideUrlLoading(webView, "alipays://platformapi/startApp?appId=20000067");
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(logged("biz/ClientSignError"));
    }

    @Test
    public void otherLinksLoadInThePage() {
        open();
        // Any other link returns true and the page loads it into its own WebView.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backCancelsOrReportsTheNetworkError() {
        open();
        // With no history, back stores the cancel result and closes.
        page.onBackPressed();
        assertEquals(p.a(), p.a);
        assertTrue(page.isFinishing());
        open();
        // With history, back must not close the page.
        shadowOf(webView).setCanGoBack(true);
        page.onBackPressed();
        assertFalse(page.isFinishing());
        // After a load error with code -2, back closes with the network error result even though
        // history remains.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", URL);
        page.onBackPressed();
        assertEquals(p.a(6002, q.NETWORK_ERROR.b(), ""), p.a);
        assertTrue(page.isFinishing());
    }

    @Test
    public void loadingDialogFollowsThePageAndItsTimeout() {
        open();
        client.onPageStarted(webView, URL, null);
        Dialog first = ShadowDialog.getLatestDialog();
        assertEquals("正在加载", shadowOf((ProgressDialog) first).getMessage());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        client.onPageFinished(webView, URL);
        assertFalse(first.isShowing());
        client.onPageStarted(webView, URL, null);
        Dialog second = ShadowDialog.getLatestDialog();
        // A second start shows a new dialog that is still up after 15 seconds and gone after 30,
        // so the timeout lies between.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(second.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertFalse(second.isShowing());
    }

    @Test
    public void sslErrorIsRecordedAndTheLoadCancelled() {
        open();
        final boolean[] cancelled = {false};
        // Only cancel is overridden and the SslError is null; the page must cancel the load, not
        // proceed, and log net/SSLAUTHError.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);
        assertTrue(logged("net/SSLAUTHError"));
    }

    @Test
    public void downloadGoesToTheSystemViewer() {
        open();
        // The page's download listener must pass the URL to the system in a view intent.
        shadowOf(webView).getDownloadListener().onDownloadStart("https://example.com/a.apk", "", "", "", 1);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/a.apk", intent.getDataString());
    }

    @Test
    public void authReturnsTheResultOfThePageItStarted() throws Exception {
        // auth blocks its thread, so it runs apart while this thread acts as the page.
        final Activity caller = Robolectric.buildActivity(Activity.class).create().get();
        final String[] answer = new String[1];
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                answer[0] = new AuthTask(caller).auth(URL);
            }
        });
        thread.start();
        Intent intent = null;
        // Polls up to 500 times, 10 ms apart, about 5 seconds, for the intent auth starts.
        for (int n = 0; intent == null && n < 500; n++) {
            Thread.sleep(10);
            intent = shadowOf(caller).getNextStartedActivity();
        }
        open(intent);
        // Quitting must wake the blocked auth call, which then returns the result the page stored.
        client.shouldOverrideUrlLoading(webView, "sdklite://h5quit?result=ok&end_code=9000");
        // The bounded join stops a lost wake-up from hanging the test; answer[0] then stays null
        // and fails.
        thread.join(5000);
        assertEquals(p.a(9000, q.SUCCEEDED.b(), "ok"), answer[0]);
    }
}
