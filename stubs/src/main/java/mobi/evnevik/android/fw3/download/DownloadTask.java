/*
 * Stand-in for the maker's ad service: hands an ad's download to Android's DownloadManager.
 */
package mobi.evnevik.android.fw3.download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import mobi.evnevik.android.fw3.ad.model.AdListener;
import mobi.evnevik.android.fw3.common.helper.Language;
import mobi.evnevik.android.fw3.common.helper.RequestType;

public class DownloadTask {
    private final Context mContext;
    private final String mUrl;
    private String mName;

    public DownloadTask(Context context, String url, RequestType type, Language lang) {
        mContext = context;
        mUrl = url;
    }

    public void setInfo(String name, String packageName, String id) {
        mName = name;
    }

    /** The listener has nothing to be told: DownloadManager reports the download itself. */
    public void setListener(AdListener listener, boolean reportCallback) {
    }

    public void start() {
        DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(Uri.parse(mUrl)).setTitle(mName));
    }
}
