/*
 * Treats a download started inside the promo WebView as the end of link resolution. It logs the
 * response details, signals the handler, starts the ad's download and records an APK success with
 * the final URL.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.DownloadListener;
import android.widget.Toast;

import mobi.evnevik.android.fw3.common.DebugLog;

class PromoDownloadListener implements DownloadListener {
    private final long startTime;
    private final Context context;
    private final PromoRequest request;
    private final Handler handler;

    PromoDownloadListener(long startTime, Context context, Handler handler, PromoRequest request) {
        this.startTime = startTime;
        this.context = context;
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void onDownloadStart(String url, String userAgent,
            String contentDisposition, String mimetype,
            long contentLength) {
        // Elapsed time is measured from the startTime captured when the WebView was created.
        long timeCost = SystemClock.elapsedRealtime() - startTime;
        DebugLog.log("onDownloadStart, period=" + timeCost);
        DebugLog.log("onDownloadStart, url=" + url);
        DebugLog.log("onDownloadStart, userAgent=" + userAgent);
        DebugLog.log("onDownloadStart, contentDisposition=" + contentDisposition);
        DebugLog.log("onDownloadStart, mimetype=" + mimetype);
        DebugLog.log("onDownloadStart, contentLength=" + contentLength);

        if (DebugLog.isDebug()) {
            Toast.makeText(context, "final addr：\n" + url + "\ntime consumed：" + timeCost + "", Toast.LENGTH_SHORT).show();
        }
        // The handler receives 131073 before the download starts. The download itself uses the
        // item's own URL through LinkOpener; only the tracking call receives the resolved url.
        handler.sendEmptyMessage(131073);
        LinkOpener.startDownloadRequest(context, request);
        PromoLinkHelper.trackResult(request, timeCost, ParseResult.PARSE_RESULT_SUCCEED_APK, url, null, null);
    }
}
