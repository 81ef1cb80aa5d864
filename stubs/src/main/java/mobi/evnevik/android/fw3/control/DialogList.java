/*
 * Stand-in for the maker's ad service: a dialog listing the ads by name. Tapping one hands it to
 * LinkOpener and closes the dialog.
 */
package mobi.evnevik.android.fw3.control;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fbifingerprint.R;
import mobi.evnevik.android.fw3.ad.model.AdItem;
import mobi.evnevik.android.fw3.common.helper.LinkOpener;
import mobi.evnevik.android.fw3.common.helper.RequestType;

public class DialogList extends Dialog {

    public DialogList(Context context, int theme, List<AdItem> ads, Map<String, String> ckuBaseBean) {
        this(context, theme, ads, RequestType.LIST, R.string.dialog_list_title_text);
    }

    DialogList(Context context, int theme, List<AdItem> ads, RequestType type, int titleId) {
        super(context, theme);
        setTitle(titleId);
        setContentView(createAdList(this, ads, type));
    }

    static ListView createAdList(final Dialog dialog, final List<AdItem> ads, final RequestType type) {
        List<String> names = new ArrayList<String>();
        for (AdItem ad : ads) {
            names.add(ad.getName());
        }
        ListView list = new ListView(dialog.getContext());
        list.setId(android.R.id.list);
        list.setAdapter(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LinkOpener.handlePromo(dialog.getContext(), type, ads.get(position), null);
                dialog.dismiss();
            }
        });
        return list;
    }
}
