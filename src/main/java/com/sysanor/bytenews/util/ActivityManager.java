/*
 * Holds weak references to activities registered through addActivity on one shared instance, so
 * exit() can finish each one still alive and then empty the list. Each registration first drops
 * entries whose activity has been collected, so dead entries do not pile up.
 */
package com.sysanor.bytenews.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the app's open activities so that exit() can finish them all.
 */
public class ActivityManager {

	private static ActivityManager instance = new ActivityManager();
	/**
	 * Weak references let an unreachable activity be collected; a null get() marks such an entry
	 * as dead.
	 */
	private List<WeakReference<Activity>> activityList = new LinkedList<WeakReference<Activity>>();

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		Iterator<WeakReference<Activity>> it = activityList.iterator();
		while (it.hasNext()) {
			if (it.next().get() == null) {
				it.remove();
			}
		}
		activityList.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every added activity and forgets them.
	 */
	public void exit() {
		for (WeakReference<Activity> ref : activityList) {
			Activity activity = ref.get();
			if (activity != null) {
				activity.finish();
			}
		}
		activityList.clear();
	}
}
