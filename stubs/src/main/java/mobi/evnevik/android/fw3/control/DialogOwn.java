/*
 * Stand-in for the maker's ad service: the maker's own apps, listed as DialogList lists its ads.
 */
package mobi.evnevik.android.fw3.control;

import android.content.Context;

import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fbifingerprint.R;
import mobi.evnevik.android.fw3.ad.model.AdItem;
import mobi.evnevik.android.fw3.common.helper.RequestType;

public class DialogOwn extends DialogList {

    public DialogOwn(Context context, int theme, List<AdItem> ads, Map<String, String> ckuBaseBean) {
        super(context, theme, ads, RequestType.OWN, R.string.dialog_own_title_text);
    }
}
