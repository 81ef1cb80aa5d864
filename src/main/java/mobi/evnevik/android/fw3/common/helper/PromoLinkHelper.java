/*
 * Builds the UI pieces used to resolve a promo link and records how resolution ended.
 * createWebView loads the ad URL into a WebView whose download listener and client report an APK,
 * a Play Store redirect or a load error. createProgressDialog supplies the spinner, whose cancel
 * button reports cancellation. These share one Handler and PromoRequest, each captures its own
 * start time when created, and every outcome goes to trackResult, which sends a map to the
 * TCUManager3 method chosen by the request type.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Map;

import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.fw3.ad.model.AdItem;
import mobi.evnevik.android.fw3.common.DebugLog;

public class PromoLinkHelper {

    public static ProgressDialog createProgressDialog(Context context, Handler h,
            PromoRequest request) {
        // Cancel time is measured from this moment, when the dialog is built, not from when it is
        // shown.
        final long startTime = SystemClock.elapsedRealtime();
        int title = ResourceHelper.getResourceId(context, "string", "dlg_parse_promo_link_title");
        int msg = ResourceHelper.getResourceId(context, "string", "dlg_parse_promo_link_msg");
        int cancel = ResourceHelper.getResourceId(context, "string", "dlg_parse_promo_link_cancel");
        ProgressDialog dialog = null;
        // The holo light theme constructor exists from API level 11; older devices use the default
        // theme.
        if (Build.VERSION.SDK_INT >= 11) {
            dialog = new ProgressDialog(context, ProgressDialog.THEME_HOLO_LIGHT);
        } else {
            dialog = new ProgressDialog(context);
        }

        // Back and outside touches cannot dismiss the dialog, so the negative button is the only
        // way out. Resource ids are looked up by name and are -1 when missing.
        dialog.setCancelable(false);
        dialog.setTitle(title);
        dialog.setMessage(context.getString(msg));
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setIndeterminate(true);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(cancel),
                new PromoCancelListener(startTime, h, request));

        return dialog;
    }

    public static WebView createWebView(Context context, final String adUrl, final Handler h, final PromoRequest request) {
        // Taken before loading, so the times reported by both listeners cover the whole redirect
        // chain.
        final long startTime = SystemClock.elapsedRealtime();
        WebView wv = new WebView(context);

        if (DebugLog.isDebug()) {
            Toast.makeText(context, "source addr：\n" + adUrl, Toast.LENGTH_SHORT).show();
            DebugLog.log("WebView UA=" + wv.getSettings().getUserAgentString());
        }

        wv.loadUrl(adUrl);
        wv.setDownloadListener(new PromoDownloadListener(startTime, context, h, request));
        wv.setWebViewClient(new PromoWebViewClient(startTime, context, request, h));

        return wv;
    }

    public static void trackResult(PromoRequest request, long timeCost, ParseResult result,
            String finalUrl, String errCode, String errMsg) {
        // request and request.item must be non-null. The map carries the ad id, elapsed time, the
        // ParseResult code, the final URL and the error fields, which are null on success and
        // cancel paths.
        Map map = ParamsHelper.getIAACommonTrackParams("0", request.listener);
        map.put("adid", request.item.getId());
        map.put("", String.valueOf(timeCost));
        map.put("result", String.valueOf(result.getResultCode()));
        map.put("adurl", finalUrl);
        map.put("errcode", errCode);
        map.put("errmsg", errMsg);

        // The request type picks both the reqtype value and the tracker. CKU, WECHAT, UPDATE and
        // EXIT send "6"; LIST, GIFT and OWN send "7"; NOTIFYCKU sends "8"; NOTIFYCKUICON sends
        // "5". Any other type builds the map but tracks nothing.
        switch (request.type) {
        case CKU:
        case WECHAT:
        case UPDATE:
            map.put("reqtype", "6");
            TCUManager3.getInstance().trackCKUAd(map);
            break;
        case EXIT:
            map.put("reqtype", "6");
            TCUManager3.getInstance().trackExit(map);
            break;
        case LIST:
            map.put("reqtype", "7");
            TCUManager3.getInstance().trackList(map);
            break;
        case GIFT:
            map.put("reqtype", "7");
            TCUManager3.getInstance().trackGift(map);
            break;
        case OWN:
            map.put("reqtype", "7");
            TCUManager3.getInstance().trackOwn(map);
            break;
        case NOTIFYCKU:
            map.put("reqtype", "8");
            TCUManager3.getInstance().trackNotifyCKU(map);
            break;
        case NOTIFYCKUICON:
            map.put("reqtype", "5");
            TCUManager3.getInstance().trackNotifyCKUIcon(map);
            break;
        default:
            break;
        }
    }

    public static boolean isSpecialType(String type) {
        // Codes "4" to "7" count as special; null and every other value do not.
        return "4".equals(type) || "5".equals(type) || "6".equals(type) || "7".equals(type);
    }

    public static boolean isSpecialAdItem(AdItem adItem) {
        if (adItem != null) {
            return isSpecialType(adItem.getActionCode());
        } else {
            return false;
        }
    }
}
