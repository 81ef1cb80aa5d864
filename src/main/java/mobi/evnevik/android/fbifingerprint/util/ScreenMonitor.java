/*
 * Process-wide holder of a single screen-on flag, starting true; getInstance creates the one
 * instance lazily.
 */
package mobi.evnevik.android.fbifingerprint.util;

public class ScreenMonitor {

	private ScreenMonitor() {
		
	}
	
	private static ScreenMonitor mInstance;
	
	public static ScreenMonitor getInstance() {
		if (mInstance == null) {
			mInstance = new ScreenMonitor();
		}
		return mInstance;
	}
	
	private boolean screenOn = true;
	
	public boolean isScreenOn() {
		return screenOn;
	}
	
	public void setScreenOn(boolean on) {
		screenOn = on;
	}
}
