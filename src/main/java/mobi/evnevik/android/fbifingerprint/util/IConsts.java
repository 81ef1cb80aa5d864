/*
 * Holds the string constants the app shares: broadcast action names, the keys under which settings
 * are stored in SharedPreferences, app identity strings, a delay value and a default password.
 */
package mobi.evnevik.android.fbifingerprint.util;

/**
 * Fields declared in an interface are implicitly public, static and final, so any class can read
 * these without creating anything.
 */
public interface IConsts {

	
	public String ACTION_TC_COMN = "mobi.evnevik.android.receiver.COMN_ACTION";
	public String ACTION_SHUT_DOWN = "android.intent.action.ACTION_SHUTDOWN"; 
	
	public String KEY_OF_ENABLE_FINGERPRINT = "cb_enable";
	public String KEY_OF_ENABLE_PASSWORD_PROTECTED = "cb_enable_pwd";
	public String KEY_OF_SHOW_TIP_AT_LOCKED = "cb_tipshow";
	public String KEY_OF_HAS_REPORTED = "has_reported";
	public String KEY_OF_EDIT_TIP = "tip_custom_text";
	public String KEY_OF_AUTO_START = "cb_autostart";
	public String KEY_OF_ENABLE_STATUS_BAR = "cb_status_bar";
	public String KEY_OF_USE_CUSTOM_TIP = "cb_use_custom_tip";
	public String KEY_OF_HIDE_TIME = "cb_hide_time";
	public String KEY_OF_HIDE_DATE = "cb_hide_date";
	/**
	 * TCDigitalClock and TCDateView read "time_format" and "date_format" as string literals rather
	 * than through these constants, so changing a value here would leave those views reading the
	 * old key.
	 */
	public String KEY_OF_TIME_FORMAT = "time_format";
	public String KEY_OF_DATE_FORMAT = "date_format";
	public String KEY_OF_DELAY_START = "delay_start";
	public String KEY_OF_UNLOCK_CONDITION = "unlock_times";
	public String KEY_OF_BEEP_VOLUME = "vol_beep";
	public String KEY_OF_VIBRATE_ASSISTANCE = "cb_vibrate";
	public String KEY_OF_SET_4_DIGITS_PASSWORD = "text_pwd";
	public String KEY_OF_LOCK_IN_CALLING = "cb_lock_in_calling";
	public String KEY_OF_OPEN_TIMES = "open_times";
	public String KEY_OF_UNLOCK_TEXT = "text_text";
	public String KEY_OF_HOME_BUTTON_DISABLED = "cb_home_disabled";
	public String APP_TYPE = "pro";
	public String APP_NAME = "FingerScanner";
	public String APP_VERSION = "2.0";
	
	public int FINISH_DELAY_TIME = 1625;
	public String DEFAULT_PASSWORD = "1234";


}
