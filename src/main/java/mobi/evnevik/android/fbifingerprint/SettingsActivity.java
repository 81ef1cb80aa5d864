/*
 * Settings screen built from the settings XML, plus a share entry added while the screen is
 * created. It shows list and text values in their summaries and starts or stops SleepService to
 * follow the "cb_enable" checkbox, both when the value changes and again on every onStart.
 * onCreate calls issueTCCKU, and TCUManager3 answers later through onCKUStateChanged. That
 * callback stores the control object that the list, own and exit dialogs read afterwards. Clicks
 * on "unlock_times" and "tcu_remove_ads" go to InAppPurchaseHelper; its activity results come back
 * through onActivityResult, and its premium callback lifts the limit on both preferences. The Back
 * key and the exit menu item both lead to showExit.
 */
package mobi.evnevik.android.fbifingerprint;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import mobi.evnevik.android.fbifingerprint.util.MyCheckBoxPreference;
import mobi.evnevik.android.fbifingerprint.util.SeekBarPreference;
import mobi.evnevik.android.fw3.LocalADShowControls;
import mobi.evnevik.android.fw3.TCUCKUCallBack;
import mobi.evnevik.android.fw3.TCUManager3;
import mobi.evnevik.android.fw3.common.helper.ParamsHelper;
import mobi.evnevik.android.fw3.control.DialogExit;
import mobi.evnevik.android.fw3.control.DialogList;
import mobi.evnevik.android.fw3.control.DialogOwn;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener, View.OnClickListener,
		Preference.OnPreferenceClickListener, InAppPurchaseHelper.OnInAppPurchaseListener, TCUCKUCallBack {

	private static final boolean DEBUG = false;

	private static final String TAG = SettingsActivity.class.getSimpleName();

	/**
	 * Set by onCKUStateChanged and null until the first accepted callback, so showExit passes null
	 * parts in that case.
	 */
	private LocalADShowControls mADShowControl;
	/**
	 * Cleared by issueTCCKU so the next onCKUStateChanged accepts its control; set to true once a
	 * control is taken.
	 */
	private boolean mAdInit = false;

	private boolean mRemoveAds = false;

	/**
	 * Created with its limit on in onCreate; onPremiumStateChanged turns the limit off.
	 */
	private SeekBarPreference mPrefUnlockTimes;

	private MyCheckBoxPreference mPrefRemoveAds;

	/**
	 * Created and started in onCreate, then released and nulled in onDestroy.
	 */
	private InAppPurchaseHelper mIAPHelper;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated first so every findPreference and getPreferenceScreen call below can find its
		// key.
		addPreferencesFromResource(R.xml.settings);

		setContentView(R.layout.settings);

		// Hides the list and own buttons and asks TCUManager3 for a control; the answer arrives
		// later in onCKUStateChanged.
		issueTCCKU();

		// The third top-level entry of the settings XML is cast to a category, and the share
		// screen is appended to it.
		PreferenceCategory preference = (PreferenceCategory) getPreferenceScreen().getPreference(2);
		// A preference screen that carries an intent launches that intent when tapped, so the
		// share entry needs no click listener.
		PreferenceScreen intentPref = getPreferenceManager().createPreferenceScreen(this);

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_intent_subject));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_intent_text));

		intentPref.setIntent(intent);
		intentPref.setTitle(R.string.share_title);
		intentPref.setSummary(R.string.share_summary);

		preference.addPreference(intentPref);

		findPreference("cb_enable").setOnPreferenceChangeListener(this);

		ListPreference timeFormatPref = (ListPreference) findPreference("time_format");
		// The summary is the entry label at the index of the stored value; for example, a value at
		// position 1 of the entry values shows entries[1].
		timeFormatPref.setSummary(timeFormatPref.getEntries()[timeFormatPref.findIndexOfValue(timeFormatPref.getValue())]);
		timeFormatPref.setOnPreferenceChangeListener(this);

		ListPreference dateFormatPref = (ListPreference) findPreference("date_format");
		dateFormatPref.setSummary(dateFormatPref.getEntries()[dateFormatPref.findIndexOfValue(dateFormatPref.getValue())]);
		dateFormatPref.setOnPreferenceChangeListener(this);

		EditTextPreference unlockTextPref = (EditTextPreference) findPreference("text_text");
		// The summary mirrors the current text, and onPreferenceChange keeps it updated.
		unlockTextPref.setSummary(unlockTextPref.getText());
		unlockTextPref.setOnPreferenceChangeListener(this);

		Preference prefAbout = findPreference("pref_about");
		prefAbout.setTitle(R.string.about_title);
		prefAbout.setSummary(R.string.about_summary);
		prefAbout.setOnPreferenceClickListener(this);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		// The share button follows "cb_shareicon" and is shown by default; INVISIBLE keeps its
		// layout space when hidden.
		if (settings.getBoolean("cb_shareicon", true)) {
			findViewById(R.id.share).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.share).setVisibility(View.INVISIBLE);
		}
		findViewById(R.id.share).setOnClickListener(this);
		findPreference("cb_shareicon").setOnPreferenceChangeListener(this);

		Toast.makeText(getApplicationContext(), R.string.HELP_TOAST_3, Toast.LENGTH_LONG).show();

		mRemoveAds = settings.getBoolean("tcu_remove_ads", false);

		mPrefUnlockTimes = (SeekBarPreference) findPreference("unlock_times");
		mPrefUnlockTimes.setOnPreferenceClickListener(this);
		// Both premium preferences start limited; onPremiumStateChanged lifts the limits once the
		// helper reports premium.
		mPrefUnlockTimes.setLimit(true);
		mPrefRemoveAds = (MyCheckBoxPreference) findPreference("tcu_remove_ads");
		mPrefRemoveAds.setOnPreferenceClickListener(this);
		mPrefRemoveAds.setLimit(true);

		// This activity is passed both as the context and as the listener that receives
		// onPremiumStateChanged.
		mIAPHelper = new InAppPurchaseHelper(this, this);
		mIAPHelper.init();

	}

	private void issueTCCKU() {
		findViewById(R.id.list).setOnClickListener(this);
		findViewById(R.id.own).setOnClickListener(this);

		// Each stays hidden until onCKUStateChanged finds content available for it.
		findViewById(R.id.list).setVisibility(View.GONE);
		findViewById(R.id.own).setVisibility(View.GONE);

		// The launch extra "from" maps to "isnotifycku": "tcu3.notifycku" gives "1" and
		// "tcu3.notifyopen" gives "2". Any other value, or no extra, sends an empty map.
		String from = getIntent().getStringExtra("from");

		Map<String, String> params = new HashMap<String, String>();
		if ("tcu3.notifycku".equals(from)) {
			params.put("isnotifycku", "1");
		} else if ("tcu3.notifyopen".equals(from)) {
			params.put("isnotifycku", "2");
		}
		// Reset so the coming callback is accepted even if a control was stored before.
		mAdInit = false;
		// NOTE enable ad load.
		TCUManager3.getInstance().setContext(getApplicationContext());
		// Passes this activity as the TCUCKUCallBack, so the result comes back through
		// onCKUStateChanged.
		TCUManager3.getInstance().issueTCCKU(this, params);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Re-syncs SleepService with the stored checkbox each time the activity becomes visible.
		boolean enableFP = ((CheckBoxPreference) findPreference("cb_enable")).isChecked();
		if (enableFP) {
			startService(new Intent(this, SleepService.class));
		} else {
			stopService(new Intent(this, SleepService.class));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Sent every time this screen stops being visible.
		TCUManager3.sendApp2BackgroundBroadcast(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item ids 1, 2, 5 and 6 also serve as the order; onOptionsItemSelected switches on the
		// same ids.
		menu.add(0, 1, 1, R.string.menu_item_preview).setIcon(android.R.drawable.ic_media_play);
		menu.add(0, 2, 2, R.string.menu_item_feedback).setIcon(android.R.drawable.ic_menu_edit);

		menu.add(0, 5, 5, R.string.menu_item_help).setIcon(android.R.drawable.ic_menu_help);
		menu.add(0, 6, 6, R.string.menu_item_exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		// Returns true for every item, including ids the switch does not handle.
		switch (item.getItemId()) {
			case 1: {
				Intent i = new Intent(SettingsActivity.this, FBIFingerPrintActivity.class);
				// Marks this launch as a preview through the START_TYPE extra.
				i.putExtra("START_TYPE", "preview");
				startActivity(i);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			}
			case 2: {
				Uri uri = Uri.parse(getString(R.string.feedback_link));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				break;
			}
			case 5: {
				new AlertDialog.Builder(SettingsActivity.this).setIcon(android.R.drawable.ic_dialog_info)
						.setTitle(R.string.dialog_help_title).setMessage(R.string.help)
						.setPositiveButton(R.string.button_text_close, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
				break;
			}
			case 6: {
				showExit();
				break;
			}
		}
		return true;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String prefKey = preference.getKey();
		if ("cb_enable".equals(prefKey)) {
			// For the checkbox, newValue is a Boolean, so equals(true) compares it with the
			// autoboxed Boolean.TRUE.
			if (newValue.equals(true)) {
				startService(new Intent(SettingsActivity.this, SleepService.class));
			} else {
				stopService(new Intent(SettingsActivity.this, SleepService.class));
			}
		} else if ("time_format".equals(prefKey) || "date_format".equals(prefKey)) {
			ListPreference list = (ListPreference) preference;
			// Uses the incoming value because the stored value is not updated yet when this
			// listener runs.
			preference.setSummary(list.getEntries()[list.findIndexOfValue((String) newValue)]);
		} else if ("text_text".equals(prefKey)) {
			preference.setSummary((String) newValue);
		} else if ("cb_shareicon".equals(prefKey)) {
			if (newValue.equals(true)) {
				findViewById(R.id.share).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.share).setVisibility(View.INVISIBLE);
			}
		}
		// Returning true lets every change be saved, whatever the key.
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back never finishes the activity directly; it opens the exit dialog and consumes the
			// key.
			showExit();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {

		if (mIAPHelper != null) {
			// Released before super.onDestroy; nulling the field makes a repeated call skip the
			// release.
			mIAPHelper.destory();
			mIAPHelper = null;
		}

		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.share: {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/*");
				intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_intent_subject));
				intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_intent_text));
				startActivity(intent);
				break;
			}
			case R.id.list: {
				// The list button only becomes visible inside onCKUStateChanged after
				// mADShowControl is assigned, so a click here finds the control set.
				DialogList dlgList = new DialogList(this, R.style.DialogGIFT, mADShowControl.getListControl().getAds(), mADShowControl.getCkuBaseBean());
				dlgList.setCanceledOnTouchOutside(false);
				dlgList.show();

				Map<String, String> params = ParamsHelper.getIAACommonTrackParams("1", mADShowControl.getCkuBaseBean());
				// A click tracks type "1" with "e1" set to "2", while the show event in
				// onCKUStateChanged uses type "6".
				params.put("e1", "2");
				TCUManager3.getInstance().trackList(params);

				// drop the badge view shown on the gift button
				if (view instanceof ViewGroup) {
					ViewGroup currVG = (ViewGroup) view;
					int childCount = currVG.getChildCount();
					// The badge is taken to be the last child; with fewer than two children
					// nothing is removed.
					if (childCount >= 2) {
						currVG.removeViewAt(childCount - 1);
					}
				}
				break;
			}
			case R.id.own: {
				DialogOwn dlgOwn = new DialogOwn(this, R.style.DialogCKU, mADShowControl.getOwnControl().getAds(), mADShowControl.getCkuBaseBean());
				dlgOwn.setCanceledOnTouchOutside(false);
				dlgOwn.show();

				Map<String, String> params = ParamsHelper.getIAACommonTrackParams("2", mADShowControl.getCkuBaseBean());
				// A click tracks type "2"; the show event for this button uses type "1".
				TCUManager3.getInstance().trackOwn(params);
				break;
			}
		}
	}

	public boolean onPreferenceClick(Preference pref) {
		boolean flag = true;
		// Returns true for the three handled keys; any other key returns false and gets default
		// handling.
		if (pref.getKey().equals("pref_about")) {
			Intent i = new Intent(SettingsActivity.this, NewAboutActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} else if (pref.getKey().equals("unlock_times")) {
			// Both limited preferences start the same upgrade flow.
			mIAPHelper.onUpgradeTrigged();
		} else if (pref.getKey().equals("tcu_remove_ads")) {
			mIAPHelper.onUpgradeTrigged();
		} else {
			flag = false;
		}
		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The purchase helper handles the result first; only results it does not claim reach the
		// default handling.
		if (!mIAPHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	public void onPremiumStateChanged(boolean isPremium) {

		// Only unlocks; a false value leaves both limits as they are.
		if (isPremium) {
			if (mPrefUnlockTimes != null) {
				mPrefUnlockTimes.setLimit(false);
			}
			if (mPrefRemoveAds != null) {
				mPrefRemoveAds.setLimit(false);
			}
		}
	}

	@Override
	public void onCKUStateChanged(LocalADShowControls control, boolean ckuMain) {

		// View work below is posted with runOnUiThread, so this callback can arrive on any thread;
		// callbacks after finish are ignored.
		if (!this.isFinishing()) {
			// A control is taken the first time after issueTCCKU, or later when the stored one
			// reports all its ads closed; otherwise the new control is dropped. A null control is
			// never taken.
			if (control != null && (mAdInit == false || (mADShowControl != null && mADShowControl.isAllADClosed()))) {

				TCUManager3.getInstance().checkLatestAdImages();

				// Stored before the runnables are posted, because they read the control through
				// this field.
				mADShowControl = control;
				mAdInit = true;

				if (control.getListControl().isAdAvil()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							View giftView = findViewById(R.id.list);
							giftView.setVisibility(View.VISIBLE);

							Map<String, String> params = ParamsHelper.getIAACommonTrackParams("6", mADShowControl.getCkuBaseBean());
							TCUManager3.getInstance().trackList(params);

							// show a random badge count on the gift button
							if (giftView instanceof ViewGroup) {

								ViewGroup currVG = (ViewGroup) giftView;
								int childCount = currVG.getChildCount();
								if (childCount >= 2) {
									View view = currVG.getChildAt(childCount - 1);
									if (view instanceof TextView) {
										// The badge text is 1 to 3, since nextInt(3) yields 0 to 2
										// and one is added.
										Random random = new Random();
										((TextView) view).setText(String.valueOf(random.nextInt(3) + 1));
									}
								}
							}
						}
					});
				}

				if (control.getOwnControl().isAdAvil()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							findViewById(R.id.own).setVisibility(View.VISIBLE);

							// The show event for the own button tracks type "1".
							Map<String, String> params = ParamsHelper.getIAACommonTrackParams("1", mADShowControl.getCkuBaseBean());
							TCUManager3.getInstance().trackOwn(params);
						}
					});
				}

			}
		}
	}

	private void showExit() {
		// Works before any control arrives by passing null for the exit control and the base bean.
		DialogExit dlgExit = new DialogExit(this, R.style.DialogCKU, true, mADShowControl != null ? mADShowControl.getExitControl() : null,
				mADShowControl != null ? mADShowControl.getCkuBaseBean() : null);
		dlgExit.setCanceledOnTouchOutside(false);
		dlgExit.setOnExitButtonClickListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Positive stops SleepService and finishes; neutral finishes but leaves the
				// service running; any other button does nothing here.
				if (which == DialogInterface.BUTTON_POSITIVE) {
					stopService(new Intent(SettingsActivity.this, SleepService.class));
					finish();
				} else if (which == DialogInterface.BUTTON_NEUTRAL) {
					finish();
				}
			}
		});
		dlgExit.show();
	}

}
