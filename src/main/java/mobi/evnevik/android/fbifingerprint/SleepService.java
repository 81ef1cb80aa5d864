/*
 * Keeps the keyguard disabled while running and watches the screen and call state. On each
 * screen-off it reads "cb_lock_in_calling" and "delay_start". Unless a call is off-hook and
 * locking during calls is off, it schedules FBIFingerPrintActivity to open after the delay; a
 * screen-on before then cancels the launch. MyTelListener writes callState and the receiver reads
 * it. onDestroy unregisters the receiver and listener, restores the keyguard and stops the timer.
 */
package mobi.evnevik.android.fbifingerprint;

import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Timer;
import java.util.TimerTask;

import mobi.evnevik.android.fbifingerprint.util.ScreenMonitor;
import mobi.evnevik.android.fw3.TCUManager3;

public class SleepService extends Service {
	private KeyguardManager mKeyguardManager;
	private KeyguardManager.KeyguardLock mKeyguardLock;
	private ScreenMonitor mScreenMonitor;
	private SharedPreferences sp;
	private int startDelayTime;
	private int callState = TelephonyManager.CALL_STATE_IDLE;
	/**
	 * One timer serves the whole life of the service; once cancelled in onDestroy it accepts no
	 * new tasks.
	 */
	Timer timer = new Timer();
	/**
	 * Holds only the latest scheduled task, so a screen-on cancels just that one.
	 */
	TimerTask timerTask = null;
	private MyTelListener mTelListener = new MyTelListener();

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				mScreenMonitor.setScreenOn(false);
				// Preferences are reread on every screen-off, so changes apply without restarting
				// the service.
				sp = PreferenceManager.getDefaultSharedPreferences(context);
				boolean lockInCalling = sp.getBoolean("cb_lock_in_calling", false);
				startDelayTime = sp.getInt("delay_start", 0);
				sp = null;
				if (lockInCalling) {
					startFingerScanner();
				} else {
					// With locking during calls off, an off-hook call skips the launch; a ringing
					// or idle phone still gets it.
					if (callState != TelephonyManager.CALL_STATE_OFFHOOK)
						startFingerScanner();
				}
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				mScreenMonitor.setScreenOn(true);
				if (timerTask != null) {
					// Cancels only a launch that is still pending; a task that already ran is
					// unaffected.
					timerTask.cancel();
				}
			}
		}
	};

	private final IBinder mBinder = new LocalBinder();

	public class LocalBinder extends Binder {
		SleepService getService() {
			return SleepService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private void startFingerScanner() {
		timerTask = null;
		timerTask = new TimerTask() {
			@Override
			public void run() {
				Intent intentFP = new Intent(SleepService.this, FBIFingerPrintActivity.class);
				intentFP.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intentFP.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Sent as a PendingIntent with request code 0 from the service context, so the
				// new-task flag is needed to open an activity.
				PendingIntent pi = PendingIntent.getActivity(SleepService.this, 0, intentFP, 0);
				try {
					pi.send();
				} catch (PendingIntent.CanceledException e) {
					e.printStackTrace();
				}
			}

		};
		// "delay_start" is in seconds; for example, 3 schedules the launch 3000 ms after
		// screen-off.
		timer.schedule(timerTask, startDelayTime * 1000);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		TCUManager3.updateAppUseTimestamp(SleepService.this);

		mScreenMonitor = ScreenMonitor.getInstance();
		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock(getPackageName());
		// The keyguard stays off while the service lives; reenableKeyguard in onDestroy restores
		// it.
		mKeyguardLock.disableKeyguard();
		TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mTelephonyManager.listen(mTelListener, PhoneStateListener.LISTEN_CALL_STATE);
		registerScreenEventReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		TCUManager3.updateAppUseTimestamp(SleepService.this);

		unregisterReceiver(receiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mTelListener, PhoneStateListener.LISTEN_NONE);
		mKeyguardLock.reenableKeyguard();
		if (timerTask != null) {
			timerTask.cancel();
		}
		// Cancelled last, after the receiver is gone, so no new launch can be scheduled.
		timer.cancel();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	private void registerScreenEventReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		registerReceiver(receiver, intentFilter);
	}

	class MyTelListener extends PhoneStateListener {
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Starts at CALL_STATE_IDLE and is read by the screen-off receiver.
			callState = state;
		}
	}
}
