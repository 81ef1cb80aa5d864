/*
 * Bundles the request type, ad item and listener that travel together through link resolution,
 * download start and result tracking. The fields are public and can be changed after construction.
 */
package mobi.evnevik.android.fw3.common.helper;

import mobi.evnevik.android.fw3.ad.model.AdItem;
import mobi.evnevik.android.fw3.ad.model.AdListener;

public class PromoRequest {
    public RequestType type;
    public AdItem item;
    public AdListener listener;

    public PromoRequest(RequestType t, AdItem i, AdListener l) {
        type = t;
        item = i;
        listener = l;
    }
}
