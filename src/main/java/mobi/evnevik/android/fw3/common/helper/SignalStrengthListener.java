/*
 * Copies each signal-strength update into the NetworkHelper that created it, so NetworkHelper's
 * getters return the latest GSM strength and CDMA and EVDO dBm values.
 */
package mobi.evnevik.android.fw3.common.helper;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SignalStrengthListener extends PhoneStateListener {
    final NetworkHelper networkHelper;

    SignalStrengthListener(NetworkHelper networkHelper) {
        this.networkHelper = networkHelper;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        super.onSignalStrengthsChanged(signalStrength);
        // All three values are replaced together on every update.
        networkHelper.gsmSignalStrength = signalStrength.getGsmSignalStrength();
        networkHelper.cdmaDbm = signalStrength.getCdmaDbm();
        networkHelper.evdoDbm = signalStrength.getEvdoDbm();
    }

}
