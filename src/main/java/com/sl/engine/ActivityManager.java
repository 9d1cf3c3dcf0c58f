/*
 * A process-wide singleton, created on the first getScreenManager call, that keeps activities in
 * the order they were pushed, so lastElement is the current one.
 */
package com.sl.engine;

import android.app.Activity;

import java.util.Stack;

/**
 * The one stack of open screens: superStart pushes a screen, superFinish and the back key take
 * it off and finish it. The top of the stack is the current screen.
 */
public class ActivityManager {
	private static ActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ActivityManager() {
	}

	public static ActivityManager getScreenManager() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	// 关闭指定的界面并出栈
	public void popActivity(Activity activity) {
		if (activity != null) {
			// The activity is finished even if it was never pushed; remove then has nothing to
			// take out.
			activity.finish();
			activityStack.remove(activity);
		}
	}

	// 关闭栈顶的界面
	public void popCurrActivity() {
		popActivity(currentActivity());
	}

	public Activity currentActivity() {
		// On an empty stack this gives null, and popCurrActivity then does nothing.
		if (activityStack.empty()) {
			return null;
		}
		return activityStack.lastElement();
	}

	// 除当前界面外全部关闭
	public void popAllActivityExceptOne() {
		// Pops from the bottom, oldest first, until one is left: with [A, B, C] it finishes A,
		// then B, and keeps C.
		while (activityStack.size() > 1) {
			popActivity(activityStack.firstElement());
		}
	}
}
