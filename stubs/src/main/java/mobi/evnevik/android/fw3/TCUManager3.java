/*
 * Stand-in for the maker's ad service, which is not rebuilt here. It reports the ads listed in
 * ads.txt beside it; the calls that reported to the ad server only log through DebugLog.
 */
package mobi.evnevik.android.fw3;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.evnevik.android.fw3.ad.model.AdItem;
import mobi.evnevik.android.fw3.common.DebugLog;

public class TCUManager3 {

    private static TCUManager3 sInstance;

    private Context mContext;

    public static TCUManager3 getInstance() {
        if (sInstance == null) {
            sInstance = new TCUManager3();
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Reports to the callback the ads of each slot, read from ads.txt: one ad a line,
     * "slot|id|name|package|action code|url".
     */
    public void issueTCCKU(TCUCKUCallBack callBack, Map<String, String> params) {
        DebugLog.log("issueTCCKU " + params + " from " + mContext);
        Map<String, List<AdItem>> slots = new HashMap<String, List<AdItem>>();
        slots.put("list", new ArrayList<AdItem>());
        slots.put("own", new ArrayList<AdItem>());
        slots.put("exit", new ArrayList<AdItem>());
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    TCUManager3.class.getResourceAsStream("ads.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split("\\|");
                if (f.length == 6 && slots.containsKey(f[0])) {
                    slots.get(f[0]).add(new AdItem(f[1], f[2], f[3], f[4], f[5]));
                }
            }
            reader.close();
        } catch (IOException e) {
            DebugLog.warn("ads.txt unreadable: " + e);
        }
        callBack.onCKUStateChanged(new LocalADShowControls(slots.get("list"), slots.get("own"), slots.get("exit"),
                new HashMap<String, String>(params)), true);
    }

    public void checkLatestAdImages() {
        DebugLog.log("checkLatestAdImages");
    }

    public void trackList(Map<String, String> params) {
        DebugLog.log("trackList " + params);
    }

    public void trackOwn(Map<String, String> params) {
        DebugLog.log("trackOwn " + params);
    }

    public void trackExit(Map<String, String> params) {
        DebugLog.log("trackExit " + params);
    }

    public void trackGift(Map<String, String> params) {
        DebugLog.log("trackGift " + params);
    }

    public void trackCKUAd(Map<String, String> params) {
        DebugLog.log("trackCKUAd " + params);
    }

    public void trackNotifyCKU(Map<String, String> params) {
        DebugLog.log("trackNotifyCKU " + params);
    }

    public void trackNotifyCKUIcon(Map<String, String> params) {
        DebugLog.log("trackNotifyCKUIcon " + params);
    }

    public static void updateAppUseTimestamp(Context context) {
        DebugLog.log("updateAppUseTimestamp " + System.currentTimeMillis());
    }

    public static void sendApp2BackgroundBroadcast(Context context) {
        DebugLog.log("sendApp2BackgroundBroadcast");
    }
}
