/*
 * Writes log text under the fw3 tag. Debug messages are dropped while DEBUG is false, and warnings
 * are always written.
 */
package mobi.evnevik.android.fw3.common;

import android.util.Log;

public class DebugLog {

    private static final String TAG = "fw3";

    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static void log(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
