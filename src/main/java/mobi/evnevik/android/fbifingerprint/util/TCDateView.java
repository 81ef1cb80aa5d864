/*
 * A TextView showing today's date in a pattern the user picked. On attach it reads the
 * "date_format" preference as an index into R.array.date_format_pattern, shows the date and
 * registers for ACTION_DATE_CHANGED, whose receiver rewrites the text. On detach it unregisters
 * and clears both fields, so detach relies on a prior attach.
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

public class TCDateView extends TextView {

	public TCDateView(Context context) {
		super(context);
	}

	public TCDateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TCDateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private SimpleDateFormat mDateFormat;
	private BroadcastReceiver mReceiver;
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
		// The index is stored as a string with default "0", the first pattern; "2" would pick the
		// third entry. A non-numeric value throws NumberFormatException and an index past the
		// array end throws ArrayIndexOutOfBoundsException.
		int datePatternIndex = Integer.parseInt(settings.getString("date_format", "0"));
		mDateFormat = new SimpleDateFormat(getContext().getResources().getStringArray(R.array.date_format_pattern)[datePatternIndex]);
		mReceiver = new DateReceiver();
		setText(mDateFormat.format(new Date()));
		// The text is set once before registering, so the date shows without waiting for a
		// date-change broadcast.
		getContext().registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_DATE_CHANGED));
	}
	
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getContext().unregisterReceiver(mReceiver);
		mDateFormat = null;
		mReceiver = null;
	}

	private class DateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			setText(mDateFormat.format(new Date()));
			invalidate();
		}

	}
}
