/*
 * Drives HelpActivity through Robolectric along its three ways on to SettingsActivity: the enter
 * button below the pages, the back key, and an immediate jump when cb_starthelp is off. Each test
 * reads the next started intent from the activity's shadow and checks that HelpActivity finishes
 * itself.
 */
package mobi.evnevik.android.fbifingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void helpAtLaunchShowsPagesAndEnterOpensSettingsWithExternalExtras() {
		// With from set to not_de, the stat and rid_n2 extras must be forwarded. The second test
		// uses another from value and expects nothing forwarded.
		Intent launch = new Intent().putExtra("from", "not_de").putExtra("stat", "1").putExtra("rid_n2", "r2");
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, launch).setup().get();

		// Launching shows the first help toast and puts the window in full screen.
		assertEquals(help.getString(R.string.HELP_TOAST_1), ShadowToast.getTextOfLatestToast());
		assertTrue((help.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		ViewGroup pages = (ViewGroup) help.findViewById(R.id.ScrollLayout);
		assertEquals(3, pages.getChildCount());
		int[] art = { R.drawable.a1, R.drawable.a2, R.drawable.a3 };
		for (int i = 0; i < 3; i++) {
			// Each page is checked against its drawable by one pixel at 5,5 decoded straight from
			// resources, so swapped or reordered pages fail.
			int expected = BitmapFactory.decodeResource(help.getResources(), art[i]).getPixel(5, 5);
			assertEquals(expected, ((BitmapDrawable) pages.getChildAt(i).getBackground()).getBitmap().getPixel(5, 5));
		}

		help.findViewById(R.id.enterButton).performClick();
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("not_de", next.getStringExtra("from"));
		assertEquals("1", next.getStringExtra("stat"));
		assertEquals("r2", next.getStringExtra("rid_n2"));
		assertTrue(help.isFinishing());
	}

	@Test
	public void backOpensSettingsAndOtherLaunchesForwardNothing() {
		Intent launch = new Intent().putExtra("from", "elsewhere").putExtra("stat", "1");
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class, launch).setup().get();

		// onKeyDown must return true, meaning the activity consumes back itself instead of leaving
		// it to default handling.
		assertTrue(help.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Intent next = shadowOf(help).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.hasExtra("from"));
		assertTrue(help.isFinishing());
	}

	@Test
	public void withStartHelpOffLaunchGoesStraightToSettings() {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("cb_starthelp", false).commit();
		// Only create() runs because the activity should leave at once; the null ScrollLayout
		// below shows the pages were never inflated.
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).create().get();

		assertEquals(SettingsActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		assertTrue(help.isFinishing());
		assertEquals(null, help.findViewById(R.id.ScrollLayout));
	}
}
