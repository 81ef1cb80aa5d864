/*
 * Shows a full-screen fingerprint-scanner lock screen that unlocks when the finger is held on the
 * fp area for exactly the configured number of timer messages. Touch-down starts the scanning-line
 * animation and the shared ScaningTimer, which was handed this activity's handler; each message 1
 * then vibrates and beeps. Touch-up stops the timer and compares its message count with times,
 * which onResume reads from preferences. A match plays the opening frame animation built in
 * onStart and posts message 0 to finish; otherwise a denial animation, sound and optional tip
 * appear. onStop recycles the frame bitmaps that onStart decodes.
 */
package mobi.evnevik.android.fbifingerprint;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import mobi.evnevik.android.fbifingerprint.util.IConsts;
import mobi.evnevik.android.fbifingerprint.util.ScaningTimer;

public class FBIFingerPrintActivity extends Activity implements
		OnTouchListener, AnimationListener {
	private static final String TAG = "FingerprintActivity";

	//SP
	private SharedPreferences sp;
	
	/**
	 * Required count of timer messages for a successful hold, from unlock_times (default 3) and
	 * refreshed on every onResume.
	 */
	private int times;
	private boolean statusBarEnabled;
	private boolean homeDisabled;
	private boolean volumeKeysDisabled;
	private boolean tipShownEnabled;
	private Toast mToast;

	//scanning line animation
	private Animation lineTranslate;

	// vibrator
	private Vibrator vibrator;
	
	//Media Player
	private MediaPlayer mpDot;
	private MediaPlayer mpDenied;
	
	//Timer
	private ScaningTimer scaningTimer;
	
	// volume
	private float vol;
	
	/**
	 * -1 normally; passwordCorrect sets 2, which lets the back key reach the default handling, and
	 * 1 makes back re-show the fp area.
	 */
	private int prepareToExit = -1;
	
	//handler
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: //Correct password
				FBIFingerPrintActivity.this.finish();
				overridePendingTransition(R.anim.back_slide_in_left, R.anim.back_slide_out_right);
				break;
			case 1: //Vibrate
				if (sp.getBoolean("cb_vibrate", true)) {
					vibrator.vibrate(30);
				}
				// The 0.03 factor turns the stored level into a MediaPlayer volume: the default 5
				// gives 0.15, and 33 gives 0.99.
				vol = sp.getInt("vol_beep", 5) * 0.03f;
				mpDot.setVolume(vol, vol);
				// Rewinding first makes each tick replay the beep from its start, even if the
				// previous beep is still playing.
				mpDot.seekTo(0);
				mpDot.start();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Handle SP
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		// Full Screen & layout
		initWindow();
		initViews();
		
		String startType = getIntent().getStringExtra("START_TYPE");
		// Only a "preview" launch starts the masked text; an absent or different START_TYPE leaves
		// it untouched.
		if (startType != null && startType.equals("preview")) {
			MaskedTextView displayTextV = (MaskedTextView) findViewById(R.id.display_text);
			displayTextV.setStart(true);
		}

		// Vibrator
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		//Timer
		scaningTimer = ScaningTimer.getInstance(handler);

		//Media Player
		mpDot = MediaPlayer.create(this, R.raw.dot);
		mpDenied = MediaPlayer.create(this, R.raw.denied);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.getId() == R.id.fp) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				findViewById(R.id.scanning_line).clearAnimation();
				scaningTimer.sendMsg(false);
				// Loading a fresh animation here means the next touch-down sees hasStarted() as
				// false and can start scanning again.
				initOthers();

				//Success or Failure?
				if (scaningTimer.getMsgSentCount() == times) {//Correct:
					v.setVisibility(View.INVISIBLE);
					passwordCorrect();
				} else {// Incorrect:
					Animation accessDeniedAlpha = AnimationUtils.loadAnimation(
							this, R.anim.accessdenied_alpha);
					findViewById(R.id.access_denied).startAnimation(
							accessDeniedAlpha);
					//Play Audio Effect
					vol = sp.getInt("vol_beep", 5)*0.03f;
					mpDenied.setVolume(vol, vol);
					mpDenied.seekTo(0);
					mpDenied.start();
					if (tipShownEnabled) {
						showTipToast();
					}
				}
				
				//Kill threads, reset msg sent count
				scaningTimer.sendMsg(false);
				scaningTimer.stopTimer();
				// Resetting after every release means each hold is counted from zero.
				scaningTimer.resetMsgSentCount();
				break;
			case MotionEvent.ACTION_DOWN:
				// The first touch arrives before any scanning animation has been loaded.
				if (lineTranslate == null) {
					initOthers();
				}
				//Start vibrating&scanning
				if (!lineTranslate.hasStarted()) {
					findViewById(R.id.scanning_line).startAnimation(
							lineTranslate);
					scaningTimer.startTimer();
					scaningTimer.sendMsg(true);
				}
				break;
			}
			// Consuming the event is what makes the view deliver the later ACTION_UP to this
			// listener.
			return true;
		}
		return false;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// Each repeat of the scanning line adds a 40 ms buzz on top of the timer's 30 ms ones,
		// when vibration is enabled.
		if (sp.getBoolean("cb_vibrate", true)) {
			vibrator.vibrate(40);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	protected void onResume() {
		super.onResume();

		//handle preference
		initPreference();
		
		// Visibility is set in both directions because the preference can change while the
		// activity is paused.
		if (sp.getBoolean("cb_hide_date", false)) {
			findViewById(R.id.digital_date).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.digital_date).setVisibility(View.VISIBLE);
		}
		
		if (sp.getBoolean("cb_hide_time", false)) {
			findViewById(R.id.digital_clock).setVisibility(View.INVISIBLE);
		} else {
			findViewById(R.id.digital_clock).setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key is consumed unless the unlock has succeeded and the key is back.
		boolean returnValue = true;
		if(prepareToExit == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
			returnValue = super.onKeyDown(keyCode, event);
		} else if(prepareToExit == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
			findViewById(R.id.fp).setVisibility(View.VISIBLE);
			prepareToExit = -1;
		}
		return returnValue;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mpDot.release();
		mpDenied.release();
	}

	/**
	 * Re-reads the preferences that can change in settings; running it from onResume makes edits
	 * apply on return.
	 */
	private void initPreference() {
		times = sp.getInt("unlock_times", 3);
		homeDisabled = false;
		statusBarEnabled = sp.getBoolean("cb_status_bar", true);
		volumeKeysDisabled = sp.getBoolean("cb_block_volume_keys", false);

		//Set the text
		TextView displayTextV = (TextView) findViewById(R.id.display_text);
		displayTextV.setText(sp.getString("text_text", getResources().getString(R.string.text_display_default)));
		
		//Handle Tip Toast
		tipShownEnabled = sp.getBoolean("cb_tipshow", true);
	}
	
	/**
	 * Builds either the custom tip or the prefix, times and suffix joined by spaces; with times 3
	 * it reads as prefix, 3, suffix.
	 */
	private void showTipToast() {
		String tip;
		if (sp.getBoolean("cb_use_custom_tip", false)) {
			tip = sp.getString("tip_custom_text",
					getResources().getString(R.string.tip_custom_default));
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append(getString(R.string.tip_prefix)).append(" ")
					.append(times).append(" ")
					.append(getString(R.string.tip_suffix));
			tip = sb.toString();
		}
		// One toast is reused: cancelling it before setText replaces a tip that is still showing
		// instead of queueing another.
		if (mToast == null) {
			mToast = Toast.makeText(this, tip, Toast.LENGTH_LONG);
		} else {
			mToast.cancel();
			mToast.setText(tip);
		}

		mToast.show();
	}

	/**
	 * Loads a new copy of the scanning-line animation with this activity as listener, so
	 * onAnimationRepeat fires.
	 */
	private void initOthers() {
		lineTranslate = AnimationUtils.loadAnimation(this,
				R.anim.line_translate);
		lineTranslate.setAnimationListener(this);
	}

	private void initWindow() {
		// The title feature must be requested before setContentView, which is why that call comes
		// last.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fingerprint);
	}

	private void initViews() {
		//Fingerprint Area
		findViewById(R.id.fp).setOnTouchListener(this);
		
		//Font
		int timeFontIndex = Integer.parseInt(sp.getString("time_font", "2"));
		int dateFontIndex = Integer.parseInt(sp.getString("date_font", "2"));
		String timeFontName = getResources().getStringArray(R.array.time_font_name)[timeFontIndex];
		// The date font is also looked up in the time_font_name array.
		String dateFontName = getResources().getStringArray(R.array.time_font_name)[dateFontIndex];
		((TextView) findViewById(R.id.digital_clock)).setTypeface(Typeface.createFromAsset(getAssets(), timeFontName));
		((TextView) findViewById(R.id.digital_date )).setTypeface(Typeface.createFromAsset(getAssets(), dateFontName));
		
		//Text font
		((MaskedTextView) findViewById(R.id.display_text)).
		setTypeface(Typeface.createFromAsset(getAssets(), "Aldo-PC.ttf"));
	}
	
	/**
	 * Relies on onStart having put the one-shot AnimationDrawable on center_bg; handler message 0
	 * finishes the activity after FINISH_DELAY_TIME.
	 */
	void passwordCorrect() {
		prepareToExit = 2;
		
		AnimationDrawable openFrameAnimation = (AnimationDrawable) ((ImageView)findViewById(R.id.center_bg)).getDrawable();
		openFrameAnimation.start();
		
		handler.sendEmptyMessageDelayed(0, IConsts.FINISH_DELAY_TIME);
	}

	@Override
	protected void onStart() {
		super.onStart();
		//Prepare for animation
		Resources res = getResources();
		AnimationDrawable openFrameAnim = new AnimationDrawable();
		// Being one-shot, the opening sequence plays once and then stays on its last frame.
		openFrameAnim.setOneShot(true);
		Bitmap bitmap = BitmapFactory.decodeResource(res, R.drawable.centerback);
		// The first frame shows centerback for 50 ms, and the same bitmap also backs the view's
		// background.
		openFrameAnim.addFrame(new BitmapDrawable(res, bitmap), 50);
		findViewById(R.id.center_bg).setBackgroundDrawable(new BitmapDrawable(res, bitmap));
		
		// Opening frames are consecutive drawable resource ids
		for(int i = 0; i <= 4; i++) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.open01 + i);
			openFrameAnim.addFrame(new BitmapDrawable(res, bitmap), 200);
		}
		for(int i = 0; i <= 7; i++) {
			bitmap = BitmapFactory.decodeResource(res, R.drawable.open06 + i);
			openFrameAnim.addFrame(new BitmapDrawable(res, bitmap), 75);
		}
		
		((ImageView) findViewById(R.id.center_bg)).setImageDrawable(openFrameAnim);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Recycling frame 0 also recycles the centerback bitmap shared with the background;
		// onStart decodes fresh bitmaps on every start.
		AnimationDrawable openFrameAnimation = (AnimationDrawable) ((ImageView)findViewById(R.id.center_bg)).getDrawable();
		int frameSize = openFrameAnimation.getNumberOfFrames();
		BitmapDrawable bd;
		Bitmap bm;
		for(int i = 0; i < frameSize ; i++) {
			bd = (BitmapDrawable) openFrameAnimation.getFrame(i);
			if (bd != null) {
				bm = bd.getBitmap();
				if (bm != null && !bm.isRecycled()) {
					bm.recycle();
				}
			}
		}
		System.gc();
	}

}
