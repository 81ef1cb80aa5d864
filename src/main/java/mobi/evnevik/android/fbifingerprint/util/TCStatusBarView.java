/*
 * Draws a one-row status bar: signal icon on the left, lock centred, battery or charging icon on
 * the right, and alarm and Bluetooth icons left of the battery. Attaching reads the alarm and
 * Bluetooth settings once and starts battery and signal listeners. Those listeners change the
 * drawable-id fields and call invalidate, and onDraw paints from those fields. Detaching stops
 * both listeners.
 */
package mobi.evnevik.android.fbifingerprint.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import mobi.evnevik.android.fbifingerprint.R;

public class TCStatusBarView extends View {

	private static final String TAG = TCStatusBarView.class.getSimpleName();
	private static final boolean DEBUG = false;
	
	public TCStatusBarView(Context context) {
		super(context);
	}

	public TCStatusBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TCStatusBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	private BroadcastReceiver mReceiver;
	private PhoneStateListener mPhoneStateListener;
	
	/**
	 * These icons show until the first signal or battery update, and onMeasure sizes the view from
	 * them.
	 */
	private int mSignalIndex = R.drawable.signal2;
	private int mBatteryIndex = R.drawable.battery3;
	private boolean isAlarmOn;
	private boolean isBluetoothOn;
	private boolean isCharging;
	
	private Toast toast;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mReceiver = new StatusReceiver();
		mPhoneStateListener = new MyPhoneStateListener();
		// The alarm and Bluetooth flags are read only here, so a change while attached is not
		// shown until the next attach.
		String alarmMsg = Settings.System.getString(getContext()
				.getContentResolver(),
				Settings.System.NEXT_ALARM_FORMATTED);
		if (alarmMsg == null) {
			alarmMsg = "";
		}
		isAlarmOn = !alarmMsg.equals("");
		isBluetoothOn = Settings.Secure.getInt(getContext()
				.getContentResolver(),
				Settings.Secure.BLUETOOTH_ON, 0) == 1;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
		// battery state right away.
		getContext().registerReceiver(mReceiver, filter);
		((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTH);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
		((TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		
		mReceiver = null;
		mPhoneStateListener = null;
		isAlarmOn = false;
		isBluetoothOn = false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap b;
		int padding = 10;
		b = getBitmap(mSignalIndex);
		canvas.drawBitmap(b, padding, 3, null);
		b = getBitmap(R.drawable.lock);
		// Integer division centres the lock; a 720 px view with a 40 px icon gives x = 340.
		int x = (getWidth()-b.getWidth())/2;
		canvas.drawBitmap(b, x, 3, null);
		if (isCharging) {
			b = getBitmap(R.drawable.charging);
			x = getWidth()-padding-b.getWidth();
			canvas.drawBitmap(b, x, 3, null);
		} else {
			b = getBitmap(mBatteryIndex);
			x = getWidth()-padding-b.getWidth();
			canvas.drawBitmap(b, x, 3, null);
		}
		
		// alarm and bluetooth icons are both placed relative to the battery icon
		if (isAlarmOn) {
			b = getBitmap(R.drawable.alarm);
			// With a 720 px view, a 40 px battery at x = 670 and 30 px icons, alarmX = 670 - 630 /
			// 6 = 565 and the Bluetooth icon lands at 670 - 1260 / 6 = 460.
			int alarmX = x-(getWidth()-b.getWidth()*3)/6;
			canvas.drawBitmap(b, alarmX, 3, null);
		}
		
		if (isBluetoothOn) {
			b = getBitmap(R.drawable.bluetooth);
			int bluetoothX = x-(getWidth()-b.getWidth()*3)*2/6;
			canvas.drawBitmap(b, bluetoothX, 3, null);
		}
	}
	

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// Width is the full display width whatever specs are passed in; height is the taller of
		// the current signal and battery bitmaps.
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		Bitmap b1 = getBitmap(mSignalIndex);
		Bitmap b2 = getBitmap(mBatteryIndex);
		int h = Math.max(b1.getHeight(), b2.getHeight());
		setMeasuredDimension(w, h);
	}


	/**
	 * Every drawable used here must be a BitmapDrawable; any other type makes the cast throw
	 * ClassCastException.
	 */
	private Bitmap getBitmap(int index) {
		return ((BitmapDrawable)getResources().getDrawable(index)).getBitmap();
	}
	
	private class StatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
				// A missing level counts as 0 and shows battery0; level 55 falls in the 50 to 59
				// band and picks battery4; anything above 100 falls back to battery5.
				int level = intent.getIntExtra("level", 0);
				if (level < 10) {
					mBatteryIndex = R.drawable.battery0;
				} else if (level < 20) {
					mBatteryIndex = R.drawable.battery1;
				} else if (level < 35) {
					mBatteryIndex = R.drawable.battery2;
				} else if (level < 50) {
					mBatteryIndex = R.drawable.battery3;
				} else if (level < 60) {
					mBatteryIndex = R.drawable.battery4;
				} else if (level < 70) {
					mBatteryIndex = R.drawable.battery5;
				} else if (level < 80) {
					mBatteryIndex = R.drawable.battery6;
				} else if (level < 90) {
					mBatteryIndex = R.drawable.battery7;
				} else if (level <= 100) {
					mBatteryIndex = R.drawable.battery8;
				} else {
					mBatteryIndex = R.drawable.battery5;
				}
				// Only BATTERY_STATUS_CHARGING shows the charging icon; full or discharging shows
				// the level icon.
				int status = intent.getIntExtra("status", 1);
				if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
					isCharging = true;
				} else {
					isCharging = false;
				}
				
				invalidate();
			}
		}
		
	};
	
	private class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onSignalStrengthChanged(int asu) {
			// -1 is checked first and maps to signal3, the same icon as 13 to 17; asu 10 gives
			// signal2, and 18 or more gives signal4.
			if (asu == -1) {
				mSignalIndex = R.drawable.signal3;
			} else if (asu < 4) {
				mSignalIndex = R.drawable.signal0;
			} else if (asu < 7) {
				mSignalIndex = R.drawable.signal1;
			} else if (asu < 13) {
				mSignalIndex = R.drawable.signal2;
			} else if (asu < 18){
				mSignalIndex = R.drawable.signal3;
			} else {
				mSignalIndex = R.drawable.signal4;
			}
			invalidate();
		}
		
		
	}
	
	
}
