package mobi.evnevik.android.fw3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.evnevik.android.fbifingerprint.R;
import mobi.evnevik.android.fbifingerprint.SettingsActivity;
import mobi.evnevik.android.fw3.ad.model.AdItem;
import mobi.evnevik.android.fw3.common.helper.LinkOpener;
import mobi.evnevik.android.fw3.common.helper.RequestType;
import mobi.evnevik.android.fw3.control.DialogList;
import mobi.evnevik.android.fw3.control.DialogOwn;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * performItemClick at position 0 runs the list's click listener, which passes the ad to
	 * LinkOpener and dismisses the dialog. The return value is the adapter's label at 0, which is
	 * the ad's name.
	 */
	private static String tapFirstAd(Dialog dialog) {
		ListView ads = (ListView) dialog.findViewById(android.R.id.list);
		ads.performItemClick(null, 0, 0);
		assertFalse(dialog.isShowing());
		return (String) ads.getAdapter().getItem(0);
	}

	@Test
	public void giftAndOwnButtonsShowTheReportedAdsAndTappingOneOpensIt() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		ViewGroup gift = (ViewGroup) settings.findViewById(R.id.list);
		assertEquals(View.VISIBLE, gift.getVisibility());
		// The badge is the last child of the gift group, and its text must parse as a whole number
		// from 1 to 3; a non-numeric text would throw here.
		int badge = Integer.parseInt(((TextView) gift.getChildAt(gift.getChildCount() - 1)).getText().toString());
		assertTrue(badge >= 1 && badge <= 3);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.own).getVisibility());

		gift.performClick();
		// Only one child may remain after the click.
		assertEquals(1, gift.getChildCount());
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list instanceof DialogList);
		assertEquals("Example Browser", tapFirstAd(list));
		// The gift dialog's ads use RequestType.LIST, so tapping one opens its URL as data.
		assertEquals("https://www.example.com/browser", shadowOf(app).getNextStartedActivity().getDataString());

		settings.findViewById(R.id.own).performClick();
		Dialog own = ShadowDialog.getLatestDialog();
		assertTrue(own instanceof DialogOwn);
		assertEquals("Example Clock", tapFirstAd(own));
		assertEquals("https://www.example.com/clock", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void handlePromoOpensUrlsThePlayStoreOnlyWhenInstalledAndDownloads() {
		// Action code "2": the URL is opened with ACTION_VIEW.
		LinkOpener.handlePromo(app, RequestType.LIST, new AdItem("1", "A", "a.b", "2", "https://example.com/a"), null);
		Intent view = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://example.com/a", view.getDataString());

		// Action code "3" with a market URL. While no Play Store package is installed, nothing is
		// started.
		AdItem store = new AdItem("2", "B", "c.d", "3", "market://details?id=c.d");
		LinkOpener.handlePromo(app, RequestType.OWN, store, null);
		assertNull(shadowOf(app).getNextStartedActivity());
		// Installing "com.android.vending" in the shadow package manager makes the same call start
		// an intent aimed at that package.
		PackageInfo vending = new PackageInfo();
		vending.packageName = "com.android.vending";
		shadowOf(app.getPackageManager()).installPackage(vending);
		LinkOpener.handlePromo(app, RequestType.OWN, store, null);
		assertEquals("com.android.vending", shadowOf(app).getNextStartedActivity().getPackage());

		// Both an empty action code and a null ad start nothing. One null check covers both calls,
		// since an intent from either would still be waiting here.
		LinkOpener.handlePromo(app, RequestType.LIST, new AdItem("3", "C", "e.f", "", "https://example.com/c"), null);
		LinkOpener.handlePromo(app, RequestType.LIST, null, null);
		assertNull(shadowOf(app).getNextStartedActivity());

		// Action code "1" enqueues a download instead of starting an activity.
		LinkOpener.handlePromo(app, RequestType.GIFT, new AdItem("4", "Dl", "g.h", "1", "https://example.com/g.apk"), null);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Exactly one request over the whole test shows that none of the earlier calls enqueued a
		// download. The request carries the ad's URL and its name as the title, and a toast names
		// the ad.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals("https://example.com/g.apk", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
		assertEquals("Dl", shadowOf(shadowOf(downloads).getRequest(0)).getTitle());
		assertEquals("Dl start downloading...", ShadowToast.getTextOfLatestToast());
	}
}
