/*
 * Stand-in for in-app billing: the result of a billing call.
 */
package mobi.evnevik.android.fbifingerprint.iaputil;

public class IabResult {
	private final int mResponse;

	public IabResult(int response) {
		mResponse = response;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
