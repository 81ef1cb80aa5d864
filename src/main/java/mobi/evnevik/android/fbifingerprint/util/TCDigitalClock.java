/*
 * A TextView showing the current time in a pattern the user picked. On attach it reads the
 * "time_format" preference as an index into R.array.time_format_pattern, shows the time and
 * registers for ACTION_TIME_TICK, which the system sends each minute. On detach it unregisters and
 * nulls both fields.
 */
package mobi.evnevik.android.fbifingerprint.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobi.evnevik.android.fbifingerprint.R;

public class TCDigitalClock extends TextView {

	public TCDigitalClock(Context context) {
		super(context);
	}

	public TCDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TCDigitalClock(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private SimpleDateFormat mDateFormat;
	private BroadcastReceiver mReceiver;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The preference holds the index as a string, default "0" for the first pattern; a
		// non-numeric value throws NumberFormatException.
		int timePatternIndex = Integer.parseInt(settings.getString("time_format", "0"));
		mDateFormat = new SimpleDateFormat(getContext().getResources().getStringArray(R.array.time_format_pattern)[timePatternIndex]);
		mReceiver = new TimeReceiver();
		setText(mDateFormat.format(new Date()));
		getContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	}


	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
		mDateFormat = null;
		mReceiver = null;
	}
	
	private class TimeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// After detach mDateFormat is null, so a tick reaching this receiver then changes
			// nothing instead of throwing.
			if (mDateFormat != null) {
				setText(mDateFormat.format(new Date()));
				invalidate();
			}
		}
	}

}
