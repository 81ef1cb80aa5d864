/*
 * Handles the cancel button of the promo progress dialog: it measures the time since the dialog
 * was created, signals the handler and records a cancelled parse result.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.SystemClock;

class PromoCancelListener implements DialogInterface.OnClickListener {
    private final long startTime;
    private final Handler handler;
    private final PromoRequest request;

    PromoCancelListener(long startTime, Handler handler, PromoRequest request) {
        this.startTime = startTime;
        this.handler = handler;
        this.request = request;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long timeCost = SystemClock.elapsedRealtime() - startTime;
        // 131074 is the cancel message. The other promo listeners send 131072, 131073 and 131075
        // for their own outcomes, so the handler can tell the cases apart.
        handler.sendEmptyMessage(131074);
        PromoLinkHelper.trackResult(request, timeCost, ParseResult.PARSE_RESULT_CANCEL,
                null, null, null);
    }
}
