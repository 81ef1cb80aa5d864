/*
 * Shows the about page with the installed package's version name and closes when its back button
 * is clicked; the activity acts as its own click listener.
 */
package mobi.evnevik.android.fbifingerprint;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class NewAboutActivity extends Activity implements OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_about);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version)).setText(version);
		} catch (NameNotFoundException e) {
			// If the version lookup fails, the label keeps its layout text and the back button
			// below is still wired.
			e.printStackTrace();
		}
		findViewById(R.id.about_btn_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
