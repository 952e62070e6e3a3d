/*
 * A process-wide stack of open activities held behind an enum singleton. Every method synchronizes
 * on INSTANCE, and popping or killing an entry also finishes that activity.
 */
package com.fensano.chinese.framework.utils;

import android.app.Activity;

import java.util.Stack;

public enum ActivityCollector {
    INSTANCE;

    private static Stack<Activity> activities = new Stack<>();

    public synchronized void push(Activity activity) {
        activities.push(activity);
    }

    public synchronized Activity peek() {
        // Stack.peek throws EmptyStackException when the stack is empty.
        return activities.peek();
    }

    public synchronized void pop() {
        Activity activity = activities.pop();
        if (activity != null) {
            activity.finish();
        }
    }

    public synchronized void killActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            activity.finish();
        }
    }

    public synchronized boolean isEmpty() {
        return activities.isEmpty();
    }

    public synchronized void clear() {
        // Finishes activities from the top down until the stack is empty.
        while (!isEmpty()) {
            pop();
        }
    }

    public synchronized Stack<Activity> getStackList() {
        // Returns the live stack itself rather than a copy.
        return activities;
    }
}
