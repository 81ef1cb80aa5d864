/*
 * Follows a promo link's redirects inside the WebView and ends resolution in one of two ways. A
 * Play Store details URL is handed to the Play Store app and tracked as success, and a load error
 * is tracked as failure. Each outcome sends its own message to the shared handler, and elapsed
 * times count from the WebView's creation.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import mobi.evnevik.android.fw3.common.DebugLog;

class PromoWebViewClient extends WebViewClient {
    private final long startTime;
    private final Context context;
    private final PromoRequest request;
    private final Handler handler;

    PromoWebViewClient(long startTime, Context context, PromoRequest request, Handler handler) {
        this.startTime = startTime;
        this.context = context;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Page completion is only logged and does not end resolution.
        DebugLog.log("onReceivedError, url=" + url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        long timeCost = SystemClock.elapsedRealtime() - startTime;
        DebugLog.log("onReceivedError, period=" + timeCost);
        DebugLog.log("onReceivedError, errorCode=" + errorCode);
        DebugLog.log("onReceivedError, description=" + description);
        DebugLog.log("onReceivedError, failingUrl=" + failingUrl);

        if (DebugLog.isDebug()) {
            Toast.makeText(context, "error occured：\nerrorCode: " + errorCode
                    + "\ndesc: " + description + "\nfailingUrl: " + failingUrl, Toast.LENGTH_SHORT).show();
        }
        // Failures send 131075 and then track the failing URL, with the error code and description
        // as the error fields.
        handler.sendEmptyMessage(131075);
        PromoLinkHelper.trackResult(request, timeCost, ParseResult.PARSE_RESULT_FAIL, failingUrl,
                String.valueOf(errorCode), description);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        DebugLog.log("shouldOverrideUrlLoading, url=" + url);
        if (url.startsWith("market://details")
                || url.startsWith("https://play.google.com/store/apps/details?id")
                || url.startsWith("http://play.google.com/store/apps/details?id")) {
            long timeCost = SystemClock.elapsedRealtime() - startTime;
            DebugLog.log("shouldOverrideUrlLoading, period=" + timeCost);
            // The success is tracked and 131072 is sent even when openPlayStore returns false
            // because the Play Store app is missing.
            LinkOpener.openPlayStore(context, url);
            PromoLinkHelper.trackResult(request, timeCost, ParseResult.PARSE_RESULT_SUCCEED_GP, url, null, null);

            if (DebugLog.isDebug()) {
                Toast.makeText(context, "final addr：\n" + url + "\ntime consumed：" + timeCost + "", Toast.LENGTH_SHORT).show();
            }
            handler.sendEmptyMessage(131072);
        } else {
            view.loadUrl(url);
        }

        // Returning true stops the WebView from handling the URL itself, so every navigation goes
        // through this method, either by loadUrl or by the Play Store hand-off.
        return true;
    }

}
