/*
 * Tests SleepService and the boot handling. While running, the service turns off the system
 * keyguard. After a screen-off broadcast it starts the lock screen from a timer thread, unless a
 * call is active. At boot, settings opens only when autostart is on. Tests wait in real time for
 * the timer and read started activities from the application's shadow.
 */
package mobi.evnevik.android.fbifingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class SleepServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private boolean keyguardEnabled() {
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// Reads the enabled flag through the shadow of a newly made keyguard lock.
		return Shadow.<ShadowKeyguardManager.ShadowKeyguardLock>extract(km.newKeyguardLock("test")).isEnabled();
	}

	/** Turns the screen off and waits for the timer thread that opens the lock screen. */
	private Intent screenOff() throws InterruptedException {
		// Broadcast, then idle so the receiver runs, then poll up to 20 times at 50 ms. A null
		// result means nothing started within about one second.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = null;
		for (int i = 0; i < 20 && started == null; i++) {
			Thread.sleep(50);
			started = shadowOf(app).getNextStartedActivity();
		}
		return started;
	}

	@Test
	public void runningServiceLocksOnScreenOffExceptDuringACall() throws Exception {
		// startCommand(0, 1) passes no flags and start id 1 after create.
		ServiceController<SleepService> service = Robolectric.buildService(SleepService.class).create().startCommand(0, 1);
		// The running service has turned off the keyguard.
		assertFalse(keyguardEnabled());

		Intent lock = screenOff();
		assertEquals(FBIFingerPrintActivity.class.getName(), lock.getComponent().getClassName());
		// Starting an activity from outside another activity requires FLAG_ACTIVITY_NEW_TASK.
		assertTrue((lock.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// Off-hook means a call is in progress; by default, screen-off then starts nothing.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(screenOff());

		// Destroying the service turns the keyguard back on and stops the reaction to screen-off,
		// even once the call has ended.
		service.destroy();
		assertTrue(keyguardEnabled());
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertNull(screenOff());
	}

	@Test
	public void lockInCallingAndStartDelayFollowTheSettings() throws Exception {
		// cb_lock_in_calling allows locking during a call. delay_start 2 pushes the start past
		// screenOff's roughly one-second poll but within the further 1.5 s sleep.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cb_lock_in_calling", true).putInt("delay_start", 2).commit();
		// Only create runs, yet screen-off is handled, so the service registers for it in
		// onCreate.
		Robolectric.buildService(SleepService.class).create();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		assertNull(screenOff());
		Thread.sleep(1500);
		assertEquals(FBIFingerPrintActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		assertNull(screenOff());
		// A screen-on during the delay cancels the pending start.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(1500);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void bootOpensSettingsOnlyWithAutostartOn() {
		// cb_autostart is off by default, so boot opens nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());

		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cb_autostart", true).commit();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("autostart", settings.getStringExtra("START_TYPE"));
	}
}
