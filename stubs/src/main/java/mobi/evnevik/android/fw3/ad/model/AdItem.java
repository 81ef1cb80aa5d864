/*
 * Stand-in for the maker's ad service: one ad. The action code tells LinkOpener what to do with
 * the URL ("1" download, "2" open, "3" Play Store, "4" WeChat).
 */
package mobi.evnevik.android.fw3.ad.model;

public class AdItem {
    private final String mId;
    private final String mName;
    private final String mPackageName;
    private final String mActionCode;
    private final String mUrl;

    public AdItem(String id, String name, String packageName, String actionCode, String url) {
        mId = id;
        mName = name;
        mPackageName = packageName;
        mActionCode = actionCode;
        mUrl = url;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getActionCode() {
        return mActionCode;
    }

    public String getUrl() {
        return mUrl;
    }
}
