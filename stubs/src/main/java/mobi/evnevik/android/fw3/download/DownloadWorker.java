/*
 * Stand-in for the maker's ad service: the download path for systems before API 9, here the same
 * as DownloadTask.
 */
package mobi.evnevik.android.fw3.download;

import android.content.Context;

import mobi.evnevik.android.fw3.common.helper.Language;
import mobi.evnevik.android.fw3.common.helper.RequestType;

public class DownloadWorker extends DownloadTask {

    public DownloadWorker(Context context, String url, RequestType type, Language lang) {
        super(context, url, type, lang);
    }
}
