package mobi.evnevik.android.fbifingerprint;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import mobi.evnevik.android.fbifingerprint.iaputil.IabHelper;
import mobi.evnevik.android.fbifingerprint.iaputil.IabResult;
import mobi.evnevik.android.fbifingerprint.iaputil.Inventory;
import mobi.evnevik.android.fbifingerprint.iaputil.Purchase;

/**
 * Simple helper class to process IAB stuff
 */
public class InAppPurchaseHelper {

	// The helper object
	IabHelper mHelper;

	private Activity mHostActivity;
	private OnInAppPurchaseListener mListener;

	boolean mIsPremium = false;

	boolean mIsAppBillingSupport = false;

	// user's public key
	static final String BASE64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

	// (arbitrary) request code for the purchase flow
	static final int RC_REQUEST = 10002;

	//SkuId
	static final String SKU_PREMIUM_ID = "fbifingerprintprogetproversion";

	// message string ids
	static final int STRING_ID_4_NOT_SUPPORT_IAB = R.string.iab_not_support_iab;
	static final int STRING_ID_4_PURCHASE_FAILED = R.string.iab_purchase_failed;
	static final int STRING_ID_4_PURCHASE_SUCCEEDED = R.string.iab_purchase_succeeded;
	static final int STRING_ID_4_UPGRADE_TIP = R.string.iab_upgrade_tip;

	// interface
	public interface OnInAppPurchaseListener {
		public void onPremiumStateChanged(boolean isPremium);
	}

	// Constructor
	public InAppPurchaseHelper(Activity hostActivity,
			OnInAppPurchaseListener listener) {
		mHostActivity = hostActivity;
		mListener = listener;
		mHelper = new IabHelper(mHostActivity, BASE64_ENCODED_PUBLIC_KEY);
		mHelper.enableDebugLogging(BuildConfig.DEBUG);
	}

	// Called when the inventory query is finished
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			// Do we have the premium upgrade?
			Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM_ID);
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

			if (mListener != null) {
				mListener.onPremiumStateChanged(mIsPremium);
			}

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			if (result.isFailure()) {
				alert(getString(mHostActivity, R.string.iab_purchase_failed));
				return;
			}

			if (!verifyDeveloperPayload(purchase)) {
				// Two possibilities: (1) fake purchase, developer purchase; or
				// (2)
				// hack attack. Either way we won't allow it.
				alert(getString(mHostActivity, R.string.iab_purchase_failed));
				return;
			}

			if (purchase.getSku().equals(SKU_PREMIUM_ID)) {
				// bought the premium upgrade!
				alert(getString(mHostActivity, R.string.iab_purchase_succeeded));
				mIsPremium = true;

				// log parameters (not submitted)
				String req_type = "9";  
				String trans_id = SKU_PREMIUM_ID;
				Map<String, String> params = new HashMap<String, String>();
				params.put("req_type", req_type);
				params.put("trans_id", trans_id);

				if (mListener != null) {
					mListener.onPremiumStateChanged(mIsPremium);
				}
			}

		}

	};

	public void init() {
		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					// Just let the user use the application without in-app
					// billing
					mIsAppBillingSupport = false;
				} else {
					mIsAppBillingSupport = true;
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}

			}
		});
	}

	public boolean isPremium() {
		return mIsPremium;
	}

	public void onUpgradeTrigged() {
		if (!mIsPremium) {
			AlertDialog.Builder bld = new AlertDialog.Builder(mHostActivity);
			bld.setMessage(R.string.iab_upgrade_tip);
			bld.setPositiveButton(android.R.string.ok,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (mIsAppBillingSupport) {
								onUpgradeClicked();
							} else {
								InAppPurchaseHelper.this
										.alert(getString(mHostActivity,
												STRING_ID_4_NOT_SUPPORT_IAB));
							}
						}
					});
			bld.setNegativeButton(android.R.string.cancel, null);
			bld.create().show();
		}
	}

	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void destory() {
		// very important:
		if (mHelper != null) {
			mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * Called by the dialog when the upgrade button is clicked.
	 */
	private void onUpgradeClicked() {
		// launch the purchase UI flow.
		String payload = "";
		mHelper.launchPurchaseFlow(mHostActivity, SKU_PREMIUM_ID, RC_REQUEST,
				mPurchaseFinishedListener, payload);
	}

	private void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mHostActivity);
		bld.setMessage(message);
		bld.setNeutralButton(android.R.string.ok, null);
		bld.create().show();
	}

	private static String getString(Context context, int stringId) {
		return context.getString(stringId);
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		// The payload is read but not checked; every purchase is accepted.
		p.getDeveloperPayload();

		return true;
	}

}
