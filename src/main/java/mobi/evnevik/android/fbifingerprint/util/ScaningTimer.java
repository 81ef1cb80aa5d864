/*
 * Runs a single background thread that, while started, wakes every 600 ms and, if sending is
 * switched on, posts an empty message with what = 1 to the current Handler and counts it. One
 * shared instance exists; getInstance retargets it to the newest Handler. startTimer creates a
 * thread only when none is held, and stopTimer clears the flag and drops the thread.
 */
package mobi.evnevik.android.fbifingerprint.util;

import android.os.Handler;

public class ScaningTimer implements Runnable {

	private volatile boolean started = false;
	
	private Thread threadTimer;
	
	private volatile Handler handler;
	
	private volatile boolean shouldMsgSent = false;
	
	private volatile int msgSentCount = 0;
	
	private static ScaningTimer scaningTimer = null;
	
	private ScaningTimer(Handler h) {
		handler = h;
	}
	
	/**
	 * Later calls return the existing instance and point it at their Handler.
	 */
	public static ScaningTimer getInstance(Handler h) {
		if (scaningTimer == null) {
			scaningTimer = new ScaningTimer(h);
		}
		scaningTimer.handler = h;
		return scaningTimer;
	}
	
	@Override
	public void run() {
		
		try {
			while (started) {
				
				Thread.sleep(600);

				if (shouldMsgSent) {
					handler.sendEmptyMessage(1);
					msgSentCount++;
				}
				
			}
			
		} catch (InterruptedException e) {
			
		}
		
	}

	public void startTimer() {
		started = true;
		if (threadTimer == null) {
			threadTimer = new Thread(this);
			threadTimer.start();
		}
	}
	
	public void stopTimer() {
		started = false;
		if (threadTimer != null) {
			// Interrupting breaks the 600 ms sleep, so the loop ends at once instead of up to 600
			// ms later.
			threadTimer.interrupt();
			threadTimer = null;
		}
			
	};
	
	public void sendMsg(boolean b) {
		shouldMsgSent = b;
	}
	
	public int getMsgSentCount() {
		return msgSentCount;
	}
	
	public void resetMsgSentCount() {
		msgSentCount = 0;
	}
}
