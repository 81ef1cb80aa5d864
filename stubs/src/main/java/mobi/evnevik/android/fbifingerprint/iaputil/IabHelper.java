/*
 * Stand-in for the client of the app store's in-app billing service, which is not rebuilt here.
 * It answers unpaid: setup succeeds, the inventory holds no purchase and a purchase flow fails.
 * Only a test's own call (recordPurchase, failSetup) changes that.
 */
package mobi.evnevik.android.fbifingerprint.iaputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class IabHelper {

	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

	private static final String TAG = "IabHelper";

	// What the stand-in's store holds; only tests in this package set these.
	static final Set<String> sOwnedSkus = new HashSet<String>();
	static boolean sSetupFails = false;

	private boolean mDebugLog = false;
	private boolean mSetupDone = false;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public IabHelper(Context ctx, String base64PublicKey) {
	}

	/** Records the SKU as bought. For tests only. */
	static void recordPurchase(String sku) {
		sOwnedSkus.add(sku);
	}

	/** Makes the next setups fail as on a device without billing. For tests only. */
	static void failSetup(boolean fails) {
		sSetupFails = fails;
	}

	public void enableDebugLogging(boolean enable) {
		mDebugLog = enable;
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		mSetupDone = !sSetupFails;
		listener.onIabSetupFinished(mSetupDone ? new IabResult(BILLING_RESPONSE_RESULT_OK)
				: new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		Inventory inv = new Inventory();
		for (String sku : sOwnedSkus) {
			inv.addPurchase(new Purchase(sku, ""));
		}
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), inv);
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		logDebug("launchPurchaseFlow " + sku);
		if (mSetupDone && sOwnedSkus.contains(sku)) {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK), new Purchase(sku, extraData));
		} else {
			listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR), null);
		}
	}

	/** The purchase flow answers at once and starts no activity, so no result is ever ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
		mSetupDone = false;
	}

	private void logDebug(String msg) {
		if (mDebugLog) {
			Log.d(TAG, msg);
		}
	}
}
