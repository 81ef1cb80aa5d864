/*
 * Shows a full-screen help pager and hands off to SettingsActivity when the enter button or back
 * is pressed, or at once when cb_starthelp is false. Each page's background bitmap is decoded in
 * onStart and recycled in onStop.
 */
package mobi.evnevik.android.fbifingerprint;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import mobi.evnevik.android.fw3.TCUManager3;

public class HelpActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//TCU
		TCUManager3.updateAppUseTimestamp(this);
		TCUManager3.getInstance().setContext(this);
		
		boolean startHelp = PreferenceManager.getDefaultSharedPreferences(this).
				getBoolean("cb_starthelp", true);
		// Because finish() runs inside onCreate on this path, the system skips onStart, so no
		// layout is set or needed.
		if (!startHelp) {
			jumpToApp();
		} else {
			//Popup a toast
			Toast.makeText(getApplicationContext(), getString(R.string.HELP_TOAST_1), Toast.LENGTH_LONG).show();
			//Pre settings
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.help);
			//Handle Action button
			findViewById(R.id.enterButton).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.enterButton) {
			jumpToApp();
		}
	}
	
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the help screen by itself; it goes on to settings just as the enter
		// button does.
		boolean returnValue = true;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			jumpToApp();
		} else {
			returnValue =  super.onKeyDown(keyCode, event);
		}
		return returnValue;
	 }
	
	private void jumpToApp() {
		Intent intent = new Intent();
		intent.setClass(this, SettingsActivity.class);
		String from = getIntent().getStringExtra("from");//外部请求参数
		String stat = getIntent().getStringExtra("stat");//外部请求参数
		String rid_n2 = getIntent().getStringExtra("rid_n2");//外部请求参数
        // The extras are forwarded only when from is "not_de" and stat is "1". Calling equals on
        // the literals keeps absent extras from throwing. From and stat are then removed from this
        // intent, while rid_n2 is kept.
        if ("not_de".equals(from) && "1".equals(stat)) {//设置外部请求参数
			intent.putExtra("from", from);
			intent.putExtra("stat", stat);
			intent.putExtra("rid_n2", rid_n2);
			getIntent().removeExtra("from");
			getIntent().removeExtra("stat");
        }

		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
	
	//Handle Resource
	@Override
	public void onStart() {
		super.onStart();
		
		Resources res = getResources();
		//Background
		ViewGroup vg = (ViewGroup) findViewById(R.id.ScrollLayout);
		Bitmap bitmap;
		ViewGroup currVg;
		//Load bitmaps; help pages are consecutive drawable resource ids
		int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			currVg = (ViewGroup)vg.getChildAt(i);
			// Child i gets drawable a1 + i, so the pages rely on a run of consecutive resource ids
			// at least as long as the child count.
			bitmap = BitmapFactory.decodeResource(res, R.drawable.a1 + i);
			currVg.setBackgroundDrawable(new BitmapDrawable(res, bitmap));
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		ViewGroup vg = (ViewGroup) findViewById(R.id.ScrollLayout);
		Bitmap bmp;
		ViewGroup currVg;
		BitmapDrawable currBd;
		//Recycle bitmaps
		int childCount = vg.getChildCount();
		for (int i = 0; i < childCount; i++) {
			currVg = (ViewGroup)vg.getChildAt(i);
			// The cast expects each page background to be the BitmapDrawable that onStart set.
			currBd = (BitmapDrawable)currVg.getBackground();
			if (currBd != null) {
				bmp = currBd.getBitmap();
				if (bmp != null && !bmp.isRecycled()) {
					bmp.recycle();
				}
			}
		}
		System.gc();
	}
}
