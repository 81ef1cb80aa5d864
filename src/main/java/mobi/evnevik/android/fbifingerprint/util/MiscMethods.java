package mobi.evnevik.android.fbifingerprint.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class MiscMethods {

	private static final String TAG = MiscMethods.class.getSimpleName();
	
	public static String getIMEI(Context context) {
		TelephonyManager telephonyMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyMgr.getDeviceId();
		// Fifteen zeros keep the length at 15, so a code is still derived instead of the fallback.
		// The all-zero input yields 7654.
		if (imei == null)
			imei = "000000000000000";
		return imei;
	}

	/**
	 * Derives a 4-digit code from every fourth digit of a 15-digit IMEI,
	 * falling back to a fixed code for missing or malformed input.
	 */
	public static String genSecurityCode(String imeiCode) {
		String security = "9657";
		if (imeiCode == null) {
			return security;
		}
		if (imeiCode.length() != 15) {
			return security;
		}
		
		StringBuffer sb = new StringBuffer();
		// Positions 0, 4, 8 and 12 give four digits, each (digit + 9) * j mod 10 with j from 3 to
		// 6. A non-digit can make a remainder negative, adding a minus sign and forcing the
		// fallback.
		for (int i = 0, j = 3; i < imeiCode.length(); i += 4, j++) {
			int currStep1 = imeiCode.charAt(i) - '0' + 9;
			int currStep2 = currStep1 * j;
			int currStep3 = currStep2 % 10;
			sb.append(currStep3);
		}
		security = sb.toString();
		if (security.length() == 4)
			return security;
		else 
			return "9657";
	}
	
	
	
}
