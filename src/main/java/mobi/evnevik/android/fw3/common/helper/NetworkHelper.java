/*
 * Reports connectivity and radio state. The static methods query ConnectivityManager, WifiManager
 * or TelephonyManager on every call, while the singleton caches signal strengths pushed to it by a
 * SignalStrengthListener. The cache starts working only after init receives a context, which
 * stores the application context and registers the listener. Until the first callback arrives, or
 * if no listener is ever registered, the three strength getters return -1.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import mobi.evnevik.android.fw3.common.DebugLog;

public class NetworkHelper {
    private static NetworkHelper instance;
    private PhoneStateListener phoneStateListener;
    /**
     * These three fields are written by SignalStrengthListener from its callback and read by the
     * getters; -1 means no reading yet.
     */
    int gsmSignalStrength = -1;
    int cdmaDbm = -1;
    int evdoDbm = -1;
    /**
     * Application context set by init; while it is null, registerSignalListener does not start
     * listening.
     */
    private Context context;

    /**
     * Prevent instantiation.
     */
    private NetworkHelper() {
    }

    /**
     * @return The singleton instance for this class.
     */
    public static NetworkHelper getInstance() {
        if (instance == null) {
            instance = new NetworkHelper();
        }
        return instance;
    }

    /**
     * 获取网络类型
     * @param context 上下文
     * @return [手机网络,wifi网络,其他网络,未联网 -1]
     */
    public static String getActiveNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = cm.getActiveNetworkInfo();

        // Returns the active network's type name when a network exists and is available. Otherwise
        // it returns the string "-1", never null.
        if (mNetworkInfo != null && mNetworkInfo.isAvailable()) {
            return cm.getActiveNetworkInfo().getTypeName();
        }

        return "-1";

    }

    /**
     * 检查网络状态
     */
    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // Counts only an active network that is connected. A network that is present but not yet
        // connected logs a warning and returns false.
        if (ni != null && ni.isConnected()) {
            return true;
        }
        DebugLog.warn("...no network connectivity");
        return false;
    }

    public static int getWifiRssi(Context context) {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        WifiInfo info = wifi.getConnectionInfo();
        // Returns -1 when there is no connection info.
        if (info != null) {
            return info.getRssi();
        } else {
            return -1;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getPhoneType2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getPhoneType();
    }

    @SuppressWarnings("deprecation")
    private void registerSignalListener() {
        // Listening is set up only above API level 7 and only with a stored context. The listener
        // object is still created when context is null, but it is then never registered.
        if (Build.VERSION.SDK_INT > 7) {
            phoneStateListener = new SignalStrengthListener(this);
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            }
        }
    }

    @SuppressWarnings("deprecation")
    public static int getNetworkType2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkType();
    }

    public void init(Context context) {
        // Only the first non-null context takes effect and later calls are ignored, so init
        // registers the listener at most once.
        if (context != null && this.context == null) {
            this.context = context.getApplicationContext();
            registerSignalListener();
        }
    }

    public int getGsmSignalStrength() {
        return gsmSignalStrength;
    }

    public int getCdmaDbm() {
        return cdmaDbm;
    }

    public int getEvdoDbm() {
        return evdoDbm;
    }
}
