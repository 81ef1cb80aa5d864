/*
 * Stand-in for the maker's ad service: the parameters its track calls send.
 */
package mobi.evnevik.android.fw3.common.helper;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fw3.ad.model.AdListener;

public class ParamsHelper {

    public static Map<String, String> getIAACommonTrackParams(String type, Map<String, String> ckuBaseBean) {
        Map<String, String> params = new HashMap<String, String>();
        if (ckuBaseBean != null) {
            params.putAll(ckuBaseBean);
        }
        params.put("type", type);
        return params;
    }

    public static Map<String, String> getIAACommonTrackParams(String type, AdListener listener) {
        return getIAACommonTrackParams(type, (Map<String, String>) null);
    }
}
