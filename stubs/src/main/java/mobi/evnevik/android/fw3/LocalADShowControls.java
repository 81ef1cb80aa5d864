/*
 * Stand-in for the maker's ad service: the ads it reports, by slot.
 */
package mobi.evnevik.android.fw3;

import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw3.ad.model.AdItem;

public class LocalADShowControls {

    public static class Control {
        private final List<AdItem> mAds;

        Control(List<AdItem> ads) {
            mAds = ads;
        }

        public List<AdItem> getAds() {
            return mAds;
        }

        public boolean isAdAvil() {
            return !mAds.isEmpty();
        }
    }

    private final Control mListControl;
    private final Control mOwnControl;
    private final Control mExitControl;
    private final Map<String, String> mCkuBaseBean;

    LocalADShowControls(List<AdItem> list, List<AdItem> own, List<AdItem> exit, Map<String, String> ckuBaseBean) {
        mListControl = new Control(list);
        mOwnControl = new Control(own);
        mExitControl = new Control(exit);
        mCkuBaseBean = ckuBaseBean;
    }

    public Control getListControl() {
        return mListControl;
    }

    public Control getOwnControl() {
        return mOwnControl;
    }

    public Control getExitControl() {
        return mExitControl;
    }

    /** The request's parameters, which every track call reports again. */
    public Map<String, String> getCkuBaseBean() {
        return mCkuBaseBean;
    }

    /** True when no slot has an ad left to show. */
    public boolean isAllADClosed() {
        return !mListControl.isAdAvil() && !mOwnControl.isAdAvil() && !mExitControl.isAdAvil();
    }
}
