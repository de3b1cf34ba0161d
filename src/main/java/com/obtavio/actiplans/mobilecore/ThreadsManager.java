package com.obtavio.actiplans.mobilecore;

/**
 * Platform-dependent threads control.
 *
 * In Android currently only main thread can update UI.
 */

public interface ThreadsManager {

	/**
	 * Every UI update from background work must be posted through this.
	 */
	void runOnMainThread(Runnable runnable);

}
