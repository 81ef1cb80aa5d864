/*
 * Exercises the lock screen, FBIFingerPrintActivity, under Robolectric. A touch on the fp view
 * starts a scan whose ScaningTimer counts beeps on its own thread. Releasing at the unlock_times
 * count unlocks; any other count denies. Preferences shape sounds, vibration, tip toast, clock,
 * text sweep and the status row. The @Before hook resets the timer singleton and registers fake
 * media for both raw sounds, recording each created player in order. The tests read index 0 as the
 * dot sound and index 1 as the denied sound. Tests that wait on the timer sleep in real time, then
 * drain the main looper.
 */
package mobi.evnevik.android.fbifingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import mobi.evnevik.android.fbifingerprint.util.ScaningTimer;
import mobi.evnevik.android.fbifingerprint.util.TCStatusBarView;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
	/**
	 * Filled by the create listener. Indexes pick out a sound only because the lock screen creates
	 * its players in a fixed order.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();

	@Before
	public void freshProcessWithSounds() throws Exception {
		// The scanning timer is a per-process singleton: each test starts as a new process would.
		Field timer = ScaningTimer.class.getDeclaredField("scaningTimer");
		// The field is private static, so access is opened first; set ignores the null instance
		// for a static field.
		timer.setAccessible(true);
		timer.set(null, null);
		// MediaInfo(10000, 0) gives each sound a ten-second length and no preparation delay, so
		// prepare and start succeed without a real file.
		for (int raw : new int[] { R.raw.dot, R.raw.denied }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + raw),
					new ShadowMediaPlayer.MediaInfo(10000, 0));
		}
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(shadow);
			}
		});
	}

	private FBIFingerPrintActivity lockScreen(Intent intent) {
		FBIFingerPrintActivity lock = Robolectric.buildActivity(FBIFingerPrintActivity.class, intent).setup().get();
		// The extra idle drains work posted during start-up before the test touches anything.
		shadowOf(Looper.getMainLooper()).idle();
		return lock;
	}

	private static void touch(FBIFingerPrintActivity lock, int action) {
		// A zero-time event at 10,10 inside the fp view; press and release differ only in the
		// action.
		lock.findViewById(R.id.fp).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
	}

	/** Waits until the screen's scan timer has counted this many beeps, then lets the screen handle them. */
	private static void awaitBeeps(FBIFingerPrintActivity lock, int beeps) throws InterruptedException {
		// The timer runs on another thread, so this polls its sent count every 50 ms for at most
		// 100 rounds, about five seconds. The main-looper idle then lets the screen handle the
		// posted beeps.
		ScaningTimer timer = ReflectionHelpers.getField(lock, "scaningTimer");
		for (int i = 0; i < 100 && timer.getMsgSentCount() < beeps; i++) {
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void back(FBIFingerPrintActivity lock) {
		// Both down and up are sent, so the activity sees a whole key press whichever event it
		// reacts to.
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		lock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void holdingForExactlyUnlockTimesBeepsThenOpensAndCloses() throws Exception {
		// unlock_times 2 means the scan must be released after exactly two beeps. vol_beep 10 is
		// checked below against the dot player's left volume.
		sp.edit().putInt("unlock_times", 2).putInt("vol_beep", 10).commit();
		FBIFingerPrintActivity lock = lockScreen(null);
		// Back before unlocking must leave the lock screen open.
		back(lock);
		assertFalse(lock.isFinishing());

		touch(lock, MotionEvent.ACTION_DOWN);
		assertNotNull(lock.findViewById(R.id.scanning_line).getAnimation());
		// Idling after each beep lets the screen handle the beeps one at a time.
		awaitBeeps(lock, 1);
		awaitBeeps(lock, 2);
		ShadowMediaPlayer dot = players.get(0);
		assertEquals(ShadowMediaPlayer.State.STARTED, dot.getState());
		// vol_beep 10 must yield a left volume of 0.3.
		assertEquals(0.3f, dot.getLeftVolume(), 0.001f);
		// cb_vibrate is not set here, so vibration is on by default, and the last request was 30
		// ms.
		assertEquals(30, shadowOf((Vibrator) lock.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

		touch(lock, MotionEvent.ACTION_UP);
		// Releasing at the right count hides the fingerprint target and starts a 14-frame
		// animation on center_bg.
		assertEquals(View.INVISIBLE, lock.findViewById(R.id.fp).getVisibility());
		AnimationDrawable frames = (AnimationDrawable) ((ImageView) lock.findViewById(R.id.center_bg)).getDrawable();
		assertEquals(14, frames.getNumberOfFrames());
		assertTrue(frames.isRunning());
		// The screen closes exactly 1625 ms after release: 1624 ms leaves it open, and one more
		// millisecond finishes it.
		ShadowLooper.idleMainLooper(1624, TimeUnit.MILLISECONDS);
		assertFalse(lock.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void vibrateOffKeepsTheScanStillAndAClosedScreenHandsTheBeepsOn() throws Exception {
		sp.edit().putBoolean("cb_vibrate", false).commit();
		// Built without lockScreen's extra idle. idleMainLooper then advances the main looper's
		// clock 1600 ms with vibration off.
		ActivityController<FBIFingerPrintActivity> first = Robolectric.buildActivity(FBIFingerPrintActivity.class).setup();
		touch(first.get(), MotionEvent.ACTION_DOWN);
		ShadowLooper.idleMainLooper(1600, TimeUnit.MILLISECONDS);
		// Zero vibrator milliseconds means nothing vibrated during the scan.
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		touch(first.get(), MotionEvent.ACTION_UP);
		// Destroying the screen must release both of its players, leaving each in END.
		first.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());

		// The timer singleton is not reset between the two screens. This checks that a new screen
		// still gets beeps after the first was destroyed; its dot player is the third one created.
		FBIFingerPrintActivity next = lockScreen(null);
		touch(next, MotionEvent.ACTION_DOWN);
		awaitBeeps(next, 1);
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(2).getState());
	}

	@Test
	public void backClosesTheScreenOnceUnlocked() {
		// With unlock_times 0, an immediate press and release with no beeps unlocks, after which
		// back may finish.
		sp.edit().putInt("unlock_times", 0).commit();
		FBIFingerPrintActivity lock = lockScreen(null);
		touch(lock, MotionEvent.ACTION_DOWN);
		touch(lock, MotionEvent.ACTION_UP);
		back(lock);
		assertTrue(lock.isFinishing());
	}

	@Test
	public void releasingAtAnotherCountDeniesWithTheTip() {
		// With no unlock_times stored, the required count is 3, as the tip below shows, so
		// releasing after zero beeps is denied.
		FBIFingerPrintActivity lock = lockScreen(null);
		touch(lock, MotionEvent.ACTION_DOWN);
		touch(lock, MotionEvent.ACTION_UP);
		assertNotNull(lock.findViewById(R.id.access_denied).getAnimation());
		ShadowMediaPlayer denied = players.get(1);
		assertEquals(ShadowMediaPlayer.State.STARTED, denied.getState());
		// With default settings, the denied sound plays at 0.15 left volume.
		assertEquals(0.15f, denied.getLeftVolume(), 0.001f);
		// The default tip is the prefix, the required count and the suffix, joined by spaces.
		assertEquals(lock.getString(R.string.tip_prefix) + " 3 " + lock.getString(R.string.tip_suffix), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.fp).getVisibility());

		// The same screen picks up the custom tip without being rebuilt, so the tip settings are
		// read again on release.
		sp.edit().putBoolean("cb_use_custom_tip", true).putString("tip_custom_text", "Not you").commit();
		touch(lock, MotionEvent.ACTION_DOWN);
		touch(lock, MotionEvent.ACTION_UP);
		assertEquals("Not you", ShadowToast.getTextOfLatestToast());

		// Tip display off is checked on a new screen; the toast count must not grow.
		sp.edit().putBoolean("cb_tipshow", false).commit();
		lock = lockScreen(null);
		int shown = ShadowToast.shownToastCount();
		touch(lock, MotionEvent.ACTION_DOWN);
		touch(lock, MotionEvent.ACTION_UP);
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	@Test
	public void clockDateAndTextFollowTheSettings() {
		// time_format 0 must give 24-hour HH:mm and date_format 1 yyyy-MM-dd. cb_hide_date makes
		// the date INVISIBLE, so it keeps its space in the layout.
		sp.edit().putString("time_format", "0").putString("date_format", "1").putBoolean("cb_hide_date", true)
				.putString("text_text", "IDENTIFY").commit();
		FBIFingerPrintActivity lock = lockScreen(null);
		TextView clock = (TextView) lock.findViewById(R.id.digital_clock);
		TextView date = (TextView) lock.findViewById(R.id.digital_date);
		assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), clock.getText().toString());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), date.getText().toString());
		assertEquals(View.VISIBLE, clock.getVisibility());
		assertEquals(View.INVISIBLE, date.getVisibility());
		assertEquals("IDENTIFY", ((TextView) lock.findViewById(R.id.display_text)).getText().toString());

		// time_format 2 switches the clock to 12-hour hh:mm a, and the hide flags swap, so the
		// clock is hidden and the date shown.
		sp.edit().putString("time_format", "2").putBoolean("cb_hide_time", true).putBoolean("cb_hide_date", false).commit();
		lock = lockScreen(null);
		clock = (TextView) lock.findViewById(R.id.digital_clock);
		assertEquals(new SimpleDateFormat("hh:mm a").format(new Date()), clock.getText().toString());
		assertEquals(View.INVISIBLE, clock.getVisibility());
		assertEquals(View.VISIBLE, lock.findViewById(R.id.digital_date).getVisibility());
	}

	@Test
	public void previewStartsTheTextSweepAndTheLockScreenDoesNot() {
		// A normal lock screen draws its text without a shader, so the sweep stays off.
		MaskedTextView plain = (MaskedTextView) lockScreen(null).findViewById(R.id.display_text);
		// Drawing runs onDraw. MaskedTextView sets its gradient only when started and when its own
		// laid-out width is positive, not the bitmap's.
		plain.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)));
		assertNull(plain.getPaint().getShader());

		// START_TYPE preview is the extra the settings menu uses to open the lock screen as a
		// preview.
		Intent preview = new Intent(app, FBIFingerPrintActivity.class).putExtra("START_TYPE", "preview");
		MaskedTextView text = (MaskedTextView) lockScreen(preview).findViewById(R.id.display_text);
		text.draw(new Canvas(Bitmap.createBitmap(480, 100, Bitmap.Config.ARGB_8888)));
		assertNotNull(text.getPaint().getShader());
	}

	/**
	 * Reads a private int of the status bar by reflection, since the chosen drawable ids are not
	 * exposed.
	 */
	private static int field(TCStatusBarView bar, String name) throws Exception {
		Field f = TCStatusBarView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.getInt(bar);
	}

	@Test
	public void statusRowFollowsBatteryBandsAndSignalBands() throws Exception {
		TCStatusBarView bar = (TCStatusBarView) lockScreen(null).findViewById(R.id.status_bar);
		// Each pair is a battery level and the drawable it must select. The neighbours 5/10, 49/50
		// and 100/101 pin where the bands change, and 101 selects battery5, not battery8.
		int[][] battery = { { 5, R.drawable.battery0 }, { 10, R.drawable.battery1 }, { 49, R.drawable.battery3 },
				{ 50, R.drawable.battery4 }, { 100, R.drawable.battery8 }, { 101, R.drawable.battery5 } };
		for (int[] band : battery) {
			// The sticky broadcast reaches the status bar's receiver; the idle delivers it before
			// the field is read.
			app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", band[0]));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("level " + band[0], band[1], field(bar, "mBatteryIndex"));
		}
		// A charging status with no level extra selects battery0 and sets isCharging.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("status", BatteryManager.BATTERY_STATUS_CHARGING));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.battery0, field(bar, "mBatteryIndex"));
		Field charging = TCStatusBarView.class.getDeclaredField("isCharging");
		charging.setAccessible(true);
		assertTrue(charging.getBoolean(bar));

		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// Pairs are ASU values and the signal drawable each must select. -1 maps to the same icon
		// as 17, and 3/4, 17/18 sit on band edges.
		int[][] signal = { { -1, R.drawable.signal3 }, { 3, R.drawable.signal0 }, { 4, R.drawable.signal1 },
				{ 12, R.drawable.signal2 }, { 17, R.drawable.signal3 }, { 18, R.drawable.signal4 } };
		for (int[] band : signal) {
			// The registered listener is taken from the shadow TelephonyManager and called
			// directly, so no looper idle is needed.
			shadowOf(tm).getListener().onSignalStrengthChanged(band[0]);
			assertEquals("asu " + band[0], band[1], field(bar, "mSignalIndex"));
		}
	}
}
