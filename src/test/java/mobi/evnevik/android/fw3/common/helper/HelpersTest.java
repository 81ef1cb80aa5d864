/*
 * Calls small static helpers directly on the Robolectric application: the security code built from
 * the device id, resource and signature lookups, network state, parse-result codes, special promo
 * types and the WeChat link. Between calls the tests change shadow state, such as the device id
 * and the active network, and read the helpers again.
 */
package mobi.evnevik.android.fw3.common.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mobi.evnevik.android.fbifingerprint.util.MiscMethods;
import mobi.evnevik.android.fw3.ad.model.AdItem;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void securityCodeComesFromEveryFourthImeiDigitOrFallsBack() {
		// With Robolectric's default device id, the code must be "7654".
		assertEquals("7654", MiscMethods.genSecurityCode(MiscMethods.getIMEI(app)));
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("123456789012345");
		assertEquals("123456789012345", MiscMethods.getIMEI(app));
		assertEquals("0602", MiscMethods.genSecurityCode("123456789012345"));
		// A null id, a five-character id and a space-led id all give the same fallback code.
		assertEquals("9657", MiscMethods.genSecurityCode(null));
		assertEquals("9657", MiscMethods.genSecurityCode("12345"));
		assertEquals("9657", MiscMethods.genSecurityCode(" 00000000000000"));
	}

	@Test
	public void hiddenNamesLeaveResourceAndSignatureLookupsEmpty() {
		// The test expects lookups by these names to come back empty: -1 for the id, null for the
		// string and empty signature text.
		assertEquals(-1, ResourceHelper.getResourceId(app, "string", "app_name"));
		assertNull(ResourceHelper.getResourceString(app, "app_name"));
		assertEquals("", SignatureHelper.getSignatureText(app, app.getPackageName()));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", SignatureHelper.getSignatureDigest(app, app.getPackageName()));
	}

	@Test
	public void networkStateAndPromoKindsReadAsWritten() {
		// A null context reports no connection instead of throwing.
		assertFalse(NetworkHelper.isNetworkConnected(null));
		assertTrue(NetworkHelper.isNetworkConnected(app));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Under Robolectric's default active network, the helper returns the network's own type
		// name.
		assertEquals(cm.getActiveNetworkInfo().getTypeName(), NetworkHelper.getActiveNetworkType(app));
		// With no active network, the type reads "-1" and the connection check turns false.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("-1", NetworkHelper.getActiveNetworkType(app));
		assertFalse(NetworkHelper.isNetworkConnected(app));

		assertEquals(1, ParseResult.PARSE_RESULT_SUCCEED_GP.getResultCode());
		assertEquals(4, ParseResult.PARSE_RESULT_FAIL.getResultCode());
		// Action code "4" marks an item as special, "3" does not, and a null item is not special.
		// The type "7" also counts as special.
		assertTrue(PromoLinkHelper.isSpecialAdItem(new AdItem("1", "A", "a", "4", "u")));
		assertFalse(PromoLinkHelper.isSpecialAdItem(new AdItem("1", "A", "a", "3", "u")));
		assertFalse(PromoLinkHelper.isSpecialAdItem(null));
		assertTrue(PromoLinkHelper.isSpecialType("7"));
	}

	@Test
	public void weChatPromoOpensTheBrowsableWeChatPageWhenWeChatIsOld() {
		// The test expects an intent aimed at WeChat's package, in the browsable category, with
		// the ad URL as data.
		LinkOpener.handlePromo(app, RequestType.WECHAT, new AdItem("5", "W", "w", "4", "weixin://page"), null);
		Intent wechat = shadowOf(app).getNextStartedActivity();
		assertEquals("com.tencent.mm", wechat.getPackage());
		assertTrue(wechat.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("weixin://page", wechat.getDataString());
	}
}
