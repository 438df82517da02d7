/*
 * Tracks pushed activities in a lazily created singleton stack, so they can be finished one at a
 * time or all at once, most recent first.
 */
package com.yf.ot.global;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理Activity的栈
 */
public class ActivityStack {
    private ActivityStack() {
    }

    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    /**
     * Null until the first push.
     */
    private Stack<Activity> activityStack;

    public void push(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    public Activity peek() {
        // Returns the most recently pushed activity.
        return activityStack.lastElement();
    }

    /**
     * 关闭一个Activity
     */
    public void finishActivity(Activity activity) {
        // Finishes the activity, sets a fade transition, then drops it from the stack; a null
        // activity or an empty stack does nothing.
        if (activityStack != null && activityStack.size() > 0 && activity != null) {
            activity.finish();
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        if (activityStack == null) return;
        // Example: after pushes A, B, C, the loop finishes C, then B, then A, and finishActivity
        // removes each one until the stack is empty.
        while (true) {
            if (activityStack.size() <= 0) break;
            Activity activity = peek();
            if (activity == null) break;
            finishActivity(activity);
        }
        activityStack.clear();
    }
}
