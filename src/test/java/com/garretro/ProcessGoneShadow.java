/*
 * Replaces ActivityManager's running-process query so that any thread other than the main looper's
 * is ended with ThreadDeath, while main-thread callers still get the stock Robolectric shadow's
 * list.
 */
package com.garretro;

import android.app.ActivityManager;
import android.os.Looper;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Under Robolectric the app's process never dies, so the exit path's polling threads would spin
 * for the rest of the run. A poll from a worker thread ends that thread, as the killed process would.
 */
@Implements(ActivityManager.class)
public class ProcessGoneShadow extends ShadowActivityManager {

	@Implementation
	@Override
	protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
		// Looper.myLooper() is null on a plain thread, and null also differs from the main looper,
		// so such threads end here too.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new ThreadDeath();
		}
		return super.getRunningAppProcesses();
	}
}
