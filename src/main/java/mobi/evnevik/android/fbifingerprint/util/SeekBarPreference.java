/*
 * Holds an int preference chosen in a dialog. The constructor reads the maximum from the android
 * namespace and a unit label from the app's styleable. onSetInitialValue loads the starting value
 * or writes the default. onCreateDialogView builds a fresh label and SeekBar each time the dialog
 * opens. onDialogClosed persists the bar's position only for the positive button, and only when
 * the change listener accepts it. setLimit decides whether a click opens the dialog at all.
 */
package mobi.evnevik.android.fbifingerprint.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import mobi.evnevik.android.fbifingerprint.R;

/**
 * A preference whose dialog chooses an int from 0 to android:max with a SeekBar.
 */
public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	private boolean mLimit;
	private int mMax;
	private int mValue;
	private String mUnitName;
	private SeekBar mSeekBar;
	private TextView mValueText;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without android:max in the XML, the bar runs from 0 to 100.
		mMax = attrs.getAttributeIntValue(ANDROID_NS, "max", 100);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekBarPreference);
		mUnitName = a.getString(R.styleable.SeekBarPreference_unitName);
		a.recycle();
		// A missing unitName becomes empty, so the label reads "7 " with a trailing space rather
		// than "7 null".
		if (mUnitName == null) {
			mUnitName = "";
		}
	}

	/**
	 * While limited, clicks open no dialog, so the stored value cannot change.
	 */
	@Override
	protected void onClick() {
		if (!mLimit) {
			super.onClick();
		}
	}

	public void setLimit(boolean limit) {
		mLimit = limit;
	}

	@Override
	protected Object onGetDefaultValue(TypedArray a, int index) {
		return a.getInt(index, 0);
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		// On restore, the current mValue is the fallback when nothing is stored. Otherwise the XML
		// default is used and written at once, so later reads of the key find it.
		mValue = restorePersistedValue ? getPersistedInt(mValue) : (Integer) defaultValue;
		if (!restorePersistedValue) {
			persistInt(mValue);
		}
	}

	@Override
	protected View onCreateDialogView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		mValueText = new TextView(getContext());
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(mMax);
		mSeekBar.setProgress(mValue);
		mSeekBar.setOnSeekBarChangeListener(this);
		// setProgress above ran before the listener was attached, so the label is filled by hand
		// to show the current value before any drag.
		onProgressChanged(mSeekBar, mValue, false);
		layout.addView(mValueText);
		layout.addView(mSeekBar);
		return layout;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// mSeekBar is created in onCreateDialogView, so this relies on the dialog view having been
		// built.
		int value = mSeekBar.getProgress();
		// A change listener returning false leaves both mValue and the stored int unchanged.
		if (positiveResult && callChangeListener(value)) {
			mValue = value;
			persistInt(value);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		mValueText.setText(progress + " " + mUnitName);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
