package mobi.evnevik.android.fbifingerprint.iaputil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.DialogPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import mobi.evnevik.android.fbifingerprint.R;
import mobi.evnevik.android.fbifingerprint.SettingsActivity;

@RunWith(RobolectricTestRunner.class)
public class PremiumUpgradeTest {

	private static final String SKU = "fbifingerprintprogetproversion";

	/**
	 * The static store state would otherwise carry into the next test; for example, a leftover
	 * owned SKU would free the entries in the unpaid test.
	 */
	@After
	public void emptyTheStore() {
		IabHelper.sOwnedSkus.clear();
		IabHelper.failSetup(false);
	}

	/**
	 * Opens the upgrade from the given entry, checks that the first dialog is the upgrade tip,
	 * confirms it, and returns the message of the dialog that is newest afterwards.
	 */
	private static String upgrade(SettingsActivity settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.iab_upgrade_tip), shadowOf(tip).getMessage().toString());
		tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs work queued on the main looper by the confirm click, so the result dialog exists
		// before it is read.
		shadowOf(settings.getMainLooper()).idle();
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * When limited, clicking the checkbox must leave it unchecked and clicking the unlock-times
	 * entry must open no dialog. When free, both act normally. For limited=true, that means
	 * isChecked is false and getDialog is null.
	 */
	private static void assertLimited(SettingsActivity settings, boolean limited) {
		CheckBoxPreference removeAds = (CheckBoxPreference) settings.findPreference("tcu_remove_ads");
		removeAds.performClick(settings.getPreferenceScreen());
		assertEquals(!limited, removeAds.isChecked());
		DialogPreference unlockTimes = (DialogPreference) settings.findPreference("unlock_times");
		unlockTimes.performClick(settings.getPreferenceScreen());
		assertEquals(limited, unlockTimes.getDialog() == null);
	}

	@Test
	public void unpaidUpgradeFailsAndBothEntriesStayLimited() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		assertEquals(settings.getString(R.string.iab_purchase_failed), upgrade(settings, "unlock_times"));
		assertEquals(settings.getString(R.string.iab_purchase_failed), upgrade(settings, "tcu_remove_ads"));
		assertFalse(((CheckBoxPreference) settings.findPreference("tcu_remove_ads")).isChecked());
		assertLimited(settings, true);
	}

	@Test
	public void purchaseSucceedsAndFreesBothEntries() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Recorded after the activity is built, so only the purchase flow started by the click
		// sees it.
		IabHelper.recordPurchase(SKU);

		assertEquals(settings.getString(R.string.iab_purchase_succeeded), upgrade(settings, "tcu_remove_ads"));
		assertLimited(settings, false);
	}

	@Test
	public void ownedPurchaseFoundAtStartFreesBothEntriesWithoutAClick() {
		IabHelper.recordPurchase(SKU);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// No dialog at all means startup found the purchase by itself.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertLimited(settings, false);
	}

	@Test
	public void withoutBillingTheUpgradeSaysNotSupported() {
		// startSetup reads this flag when it runs, so it must be set before the activity is built.
		IabHelper.failSetup(true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		assertEquals(settings.getString(R.string.iab_not_support_iab), upgrade(settings, "unlock_times"));
		assertLimited(settings, true);
	}
}
