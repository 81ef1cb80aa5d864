/*
 * Drives SettingsActivity through Robolectric. The tests cover summaries, the share button and
 * share entry, the cb_enable box that starts and stops SleepService, and the options menu. They
 * also cover the exit dialog, the about page, and the unlock_times SeekBarPreference gated by
 * premium state. Three helpers click a preference, call its change listener directly, or press a
 * dialog button, idling the main looper where the action posts work. Results come from the
 * activity shadow's queues of started activities and started or stopped services.
 */
package mobi.evnevik.android.fbifingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobi.evnevik.android.fbifingerprint.util.SeekBarPreference;
import mobi.evnevik.android.fw3.control.DialogExit;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	static void click(SettingsActivity settings, String key) {
		// performClick takes the preference screen as parent; the idle lets any dialog or activity
		// the click posts appear before the test looks.
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void change(SettingsActivity settings, String key, Object value) {
		Preference pref = settings.findPreference(key);
		// Only the listener runs, so its side effects such as summaries are tested, but nothing is
		// stored in preferences.
		pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value);
	}

	static void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsScreenShowsValuesInSummariesAndFollowsChanges() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// Opening settings shows the third help toast.
		assertEquals(settings.getString(R.string.HELP_TOAST_3), ShadowToast.getTextOfLatestToast());
		ListPreference timeFormat = (ListPreference) settings.findPreference("time_format");
		// Before any change, the time_format summary is its first entry.
		assertEquals(timeFormat.getEntries()[0], timeFormat.getSummary());
		assertEquals(settings.getString(R.string.text_display_default), settings.findPreference("text_text").getSummary());

		change(settings, "time_format", "2");
		change(settings, "date_format", "1");
		change(settings, "text_text", "HELLO");
		// The summaries show a fixed sample instant formatted with the chosen pattern rather than
		// the current time, so the expected text is constant.
		assertEquals("01:45 PM", timeFormat.getSummary());
		assertEquals("2026-01-05", settings.findPreference("date_format").getSummary());
		assertEquals("HELLO", settings.findPreference("text_text").getSummary());
	}

	@Test
	public void shareButtonFollowsItsCheckboxAndSharesLikeTheShareEntry() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		View share = settings.findViewById(R.id.share);
		// cb_shareicon defaults to on, so the share button starts visible.
		assertEquals(View.VISIBLE, share.getVisibility());

		// One click toggles the box off, persists false and makes the button INVISIBLE.
		click(settings, "cb_shareicon");
		assertEquals(View.INVISIBLE, share.getVisibility());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("cb_shareicon", true));

		// A hidden button still handles a direct performClick, which lets the test read the intent
		// it sends.
		share.performClick();
		Intent sent = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals(settings.getString(R.string.share_intent_subject), sent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(settings.getString(R.string.share_intent_text), sent.getStringExtra(Intent.EXTRA_TEXT));
		// The share entry is the last preference of the third category. filterEquals compares
		// action, data, type, component and categories but ignores extras, so subject and text
		// were checked above.
		PreferenceCategory third = (PreferenceCategory) settings.getPreferenceScreen().getPreference(2);
		Preference entry = third.getPreference(third.getPreferenceCount() - 1);
		assertEquals(settings.getString(R.string.share_title), entry.getTitle());
		assertTrue(entry.getIntent().filterEquals(sent));
	}

	@Test
	public void lockCheckboxStartsAndStopsTheServiceAndVisibleSettingsFollowIt() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity settings = controller.get();
		// Opening settings with cb_enable off first stops SleepService.
		assertEquals(SleepService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());

		click(settings, "cb_enable");
		// Checking the box starts the service.
		assertEquals(SleepService.class.getName(), shadowOf(settings).getNextStartedService().getComponent().getClassName());
		// Cycling through pause, stop, restart and resume queues another start while the box is
		// on.
		controller.pause().stop().restart().resume();
		assertNotNull(shadowOf(settings).getNextStartedService());

		// Unchecking stops the service and persists false.
		click(settings, "cb_enable");
		assertEquals(SleepService.class.getName(), shadowOf(settings).getNextStoppedService().getComponent().getClassName());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("cb_enable", true));
	}

	@Test
	public void menuOpensPreviewFeedbackHelpAndExit() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

		// Menu id 1 opens the lock screen as a preview, 2 feedback, 5 help and 6 exit.
		shadowOf(settings).clickMenuItem(1);
		Intent preview = shadowOf(settings).getNextStartedActivity();
		assertEquals(FBIFingerPrintActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("preview", preview.getStringExtra("START_TYPE"));

		shadowOf(settings).clickMenuItem(2);
		Intent feedback = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, feedback.getAction());
		// Feedback views the feedback_link string with ACTION_VIEW.
		assertEquals(settings.getString(R.string.feedback_link), feedback.getDataString());

		shadowOf(settings).clickMenuItem(5);
		AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(settings.getString(R.string.help), shadowOf(help).getMessage().toString());
		assertEquals(settings.getString(R.string.button_text_close), help.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The help dialog's positive button closes it.
		press(help, DialogInterface.BUTTON_POSITIVE);
		assertFalse(help.isShowing());

		shadowOf(settings).clickMenuItem(6);
		// Exit shows a DialogExit from the fw3 control package.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogExit);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void exitDialogOkStopsTheLockHideKeepsItCancelStays() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Drains the stop queued at start-up, so later checks see only stops caused by the dialog.
		shadowOf(settings).getNextStoppedService();

		// Back opens the exit dialog instead of finishing.
		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(settings.getString(R.string.dialog_exit_title), shadowOf(exit).getTitle().toString());
		// Negative cancels: the dialog goes away and settings stays open.
		press(exit, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(exit.isShowing());
		assertFalse(settings.isFinishing());

		settings.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Neutral finishes settings but queues no stop, so the lock service keeps running.
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
		assertTrue(settings.isFinishing());
		assertNull(shadowOf(settings).getNextStoppedService());

		// A new activity is built because the first one is finishing.
		SettingsActivity other = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		shadowOf(other).getNextStoppedService();
		other.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Positive finishes settings and stops SleepService.
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(other.isFinishing());
		assertEquals(SleepService.class.getName(), shadowOf(other).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void aboutOpensAndItsBackButtonClosesIt() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		click(settings, "pref_about");
		Intent about = shadowOf(settings).getNextStartedActivity();
		assertEquals(NewAboutActivity.class.getName(), about.getComponent().getClassName());

		// Robolectric records the started intent without launching it, so a new controller is
		// built from it.
		NewAboutActivity page = Robolectric.buildActivity(NewAboutActivity.class, about).setup().get();
		// The version text is the package's versionName as NewAboutActivity reads it.
		assertEquals("2.0", ((TextView) page.findViewById(R.id.about_version)).getText().toString());
		page.findViewById(R.id.about_btn_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void limitedSeekBarOpensNoDialogAndFreedOnePersistsTheChosenInt() {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		SeekBarPreference unlockTimes = (SeekBarPreference) settings.findPreference("unlock_times");
		// The default 3 is already stored because SeekBarPreference persists its default value on
		// attach.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(settings).getInt("unlock_times", -1));

		click(settings, "unlock_times");
		// While not premium, the preference is limited, so the click opens no dialog.
		assertNull(unlockTimes.getDialog());

		// After onPremiumStateChanged(true), the same click opens the dialog.
		settings.onPremiumStateChanged(true);
		click(settings, "unlock_times");
		Dialog dialog = unlockTimes.getDialog();
		// onCreateDialogView's layout sits inside android.R.id.custom: child 0 is the value label
		// and child 1 the SeekBar.
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		((SeekBar) content.getChildAt(1)).setProgress(7);
		// setProgress fired onProgressChanged, so the label shows 7, a space and the empty unit.
		assertEquals("7 ", ((TextView) content.getChildAt(0)).getText().toString());
		// The positive button makes onDialogClosed persist the bar's position.
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(7, PreferenceManager.getDefaultSharedPreferences(settings).getInt("unlock_times", 3));
	}
}
