/*
 * Turns an ad item's action code into a device action: starting an APK download, opening its URL
 * in a viewer, sending it to the Play Store app, or handing it to WeChat. handlePromo is the
 * dispatcher, and handlePromoRequest and startDownloadRequest unpack a PromoRequest into the same
 * calls. For WeChat, openWeChat uses the installed version code to pick which of two intent styles
 * to try first, then falls back to the other. It shows a toast only when both throw. Launch
 * failures surface differently per method: openUri swallows a missing activity, while
 * openPlayStore and the WeChat helpers let exceptions propagate.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import mobi.evnevik.android.fw3.ad.model.AdItem;
import mobi.evnevik.android.fw3.ad.model.AdListener;
import mobi.evnevik.android.fw3.download.DownloadTask;
import mobi.evnevik.android.fw3.download.DownloadWorker;

public class LinkOpener {

    /**
     * Each launch here adds FLAG_ACTIVITY_NEW_TASK so that it can start from a non-activity
     * context such as the application context.
     */
    public static void openUri(Context context, String uri) {
        try {
            Uri realUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, realUri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // If no installed app can view the URI, the method returns silently and nothing tells
            // the caller.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {}
    }

    /**
     * Targets WeChat's package with a browsable VIEW intent that carries the uri as data. Any
     * failure to start, including ActivityNotFoundException, propagates to the catch in
     * openWeChat.
     */
    private static void openWeChatBrowsable(final Context context, final String uri, final String appId) {
        Intent intent = new Intent();
        intent.setPackage("com.tencent.mm");
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openWeChat(final Context context,
            final String uri, Language lang) {
        boolean faultHappened = false;
        // versionCode stays -1 when WeChat is missing or its PackageInfo is null, which routes
        // control to the browsable-first branch below.
        int versionCode = -1;
        String versionName = "";

        if (AppUtils.isPackageInstalled(context, "com.tencent.mm")) {
            PackageInfo pi = AppUtils.getPackageInfo(context, "com.tencent.mm");
            if (pi != null) {
                versionCode = pi.versionCode;
                versionName = pi.versionName;
            }
        }

        // Versions at or above this code try the explicit-activity intent first and fall back to
        // the browsable one. Older or unknown versions use the opposite order; for example,
        // versionCode -1 starts with openWeChatBrowsable.
        if (versionCode >= 0x15e) {
            try {
                openWeChatActivity(context, uri, "com.tencent.mm");
            } catch (Exception e) {
                try {
                    openWeChatBrowsable(context, uri, "com.tencent.mm");
                } catch (Exception t) {
                    new Exception(t);
                    // Set only when both attempts in this branch have thrown.
                    faultHappened = true;
                }
            }
        } else {
            try {
                openWeChatBrowsable(context, uri, "com.tencent.mm");
            } catch (Exception e) {
                try {
                    openWeChatActivity(context, uri, "com.tencent.mm");
                } catch (Exception t) {
                    new Exception(t);
                    faultHappened = true;
                }
            }
        }

        // The toast language follows lang, and handlePromo always passes ENGLISH.
        if (faultHappened) {
            Toast.makeText(context, lang == Language.CHINESE ? "您的微信版本不支持该功能" : "The version of the wechat you installed doesn't support this functionality.",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public static void handlePromo(Context context, RequestType reqType,
            AdItem adItem, AdListener listener) {
        // Defaults reportCallback to true.
        handlePromo(context, reqType, adItem, listener, true);
    }

    public static void handlePromo(Context context, RequestType reqType,
            AdItem adItem, AdListener listener, boolean reportCallback) {
        // Returns silently on a null item or an empty action code. Codes "1" to "4" map to
        // download, URI view, Play Store and WeChat. Any other code does nothing, including "5" to
        // "7", which PromoLinkHelper.isSpecialType also counts as special.
        if (adItem == null) {
            return;
        }

        String action = adItem.getActionCode();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if ("1".equals(action)) {
            startDownload(context, reqType, adItem, listener, reportCallback);
        } else if ("2".equals(action)) {
            openUri(context, adItem.getUrl());
        } else if ("3".equals(action)) {
            // The boolean from openPlayStore is ignored, so code "3" does nothing when the Play
            // Store package is absent.
            openPlayStore(context, adItem.getUrl());
        } else if ("4".equals(action)) {
            openWeChat(context, adItem.getUrl(), Language.ENGLISH);
        }
    }

    public static void handlePromoRequest(Context context, PromoRequest request) {
        // request must be non-null; a null request.item is then ignored by handlePromo.
        handlePromo(context, request.type, request.item, request.listener);
    }

    public static boolean isSdkSupported() {
        // API level 9 and above selects DownloadTask in startDownload; lower levels get
        // DownloadWorker.
        if (Build.VERSION.SDK_INT >= 9) {
            return true;
        } else {
            return false;
        }
    }

    private static void openWeChatActivity(Context context,
          final String uri, final String appId) {

        // Unlike the browsable path, the uri becomes the intent's action string rather than its
        // data, and the intent is aimed at a class inside WeChat's package. Start failures
        // propagate to openWeChat.
        Intent intent = new Intent(uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClassName("com.tencent.mm", new String(new byte[]{}));
        intent.putExtra(new String(new byte[]{}) , true);
        context.startActivity(intent);
    }

    public static void startDownload(Context context, RequestType reqType, final AdItem adItem,
            AdListener listener) {
        // Defaults reportCallback to true.
        startDownload(context, reqType, adItem, listener, true);
    }

    public static void startDownload(Context context, RequestType reqType, final AdItem adItem,
            AdListener listener, boolean reportCallback) {
        // adItem must be non-null, since its URL, name, package name and id are read without a
        // check. Both download classes get identical setup; only the API level decides which one
        // runs.
        if (isSdkSupported()) {
            DownloadTask task = new DownloadTask(context, adItem.getUrl(), reqType, Language.ENGLISH);
            task.setInfo(adItem.getName(), adItem.getPackageName(), adItem.getId());
            task.setListener(listener, reportCallback);
            task.start();
        } else {
            DownloadWorker worker = new DownloadWorker(context, adItem.getUrl(), reqType, Language.ENGLISH);
            worker.setInfo(adItem.getName(), adItem.getPackageName(), adItem.getId());
            worker.setListener(listener, reportCallback);
            worker.start();
        }

        // The toast appears as soon as start() returns, whatever the download's later outcome. It
        // uses the application context rather than the caller's context.
        String info = adItem.getName() + " start downloading...";
        Toast.makeText(context.getApplicationContext(), info, Toast.LENGTH_LONG).show();
    }

    public static void startDownloadRequest(Context context, PromoRequest request) {
        // Called by PromoDownloadListener once a WebView resolves to a download. It passes the
        // request's item, so the download fetches adItem.getUrl() rather than the resolved URL.
        startDownload(context, request.type, request.item, request.listener);
    }

    public static boolean openPlayStore(Context context, String url) {
        // Returns false without launching anything when the Play Store package is not installed.
        // Otherwise it returns true once startActivity returns, and a launch failure throws
        // instead of returning false.
        boolean opened = false;
        if (AppUtils.isPackageInstalled(context, "com.android.vending")) {
            Uri realUri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, realUri);
            intent.setPackage("com.android.vending");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            opened = true;
        }

        return opened;
    }

}
