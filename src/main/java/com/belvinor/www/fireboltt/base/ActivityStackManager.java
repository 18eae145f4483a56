/*
 * Keeps one lazily created instance that records activities on a shared static stack in the order
 * they were added, so the newest one is on top. Activities are pushed by addActivity and dropped
 * by removeActivity. The finish methods call finish() on activities, but only finishAllActivity
 * clears the stack itself. finishAllSafely runs that full sweep and still empties the stack if it
 * throws.
 */
package com.belvinor.www.fireboltt.base;

import android.app.Activity;

import com.belvinor.www.fireboltt.util.LogUtils;

import java.util.Stack;

/**
 * description：activity堆栈式管理 单例
 */
public class ActivityStackManager {
    private static ActivityStackManager instance;
    /**
     * Created on the first addActivity call and null until then, so hasActivities reports false
     * before any activity is added.
     */
    private static Stack<Activity> activityStack;


    private ActivityStackManager() {

    }


    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    /**
     * If finishing throws partway, the stack is still cleared so no stale entries remain; the
     * exception is printed, not rethrown.
     */
    public void finishAllSafely() {
        try {
            finishAllActivity();
        } catch (Exception e) {
            if (activityStack != null) {
                activityStack.clear();
            }
            e.printStackTrace();
        }
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity activity) {
        String className = activity.getClass().getName();
        LogUtils.error(ActivityStackManager.class, "addActivity = " + className);
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 获取栈顶
     */
    public Activity getTopActivity() {
        return activityStack.lastElement();
    }

    /**
     * 结束当前栈顶部Activity
     */
    public void finishTopActivity() {
        // Finishing does not pop the entry; it leaves the stack only when removeActivity is called
        // for it.
        finishActivity(activityStack.lastElement());
    }

    /**
     * 结束指定的Activity
     */
    public void finishActivity(Activity activity) {
        String className = activity.getClass().getName();
        LogUtils.error(ActivityStackManager.class, "finishActivity = " + className);
        // Activities that are already finishing are skipped, so finish() is not issued twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }


    /**
     * 结束所有Activity并清空堆栈
     */
    public void finishAllActivity() {

        int size = activityStack.size();
        LogUtils.error(ActivityStackManager.class, "finishAllActivity = " + size);
        // Walks by index from the oldest entry to the newest, using the size read before the loop.
        for (int i = 0, size2 = activityStack.size(); i < size2; i++) {
            if (null != activityStack.get(i)) {
                finishActivity(activityStack.get(i));
            }
        }
        // The stack is cleared in one step after the loop rather than during it, so the indexes
        // stay valid while iterating.
        activityStack.clear();
    }

    public boolean hasActivities() {
        if (activityStack != null) {
            return !activityStack.isEmpty();
        }
        return false;
    }

    /**
     * 从堆栈中移除Activity
     */
    public void removeActivity(Activity activity) {
        String className = activity.getClass().getName();
        LogUtils.error(ActivityStackManager.class, "removeActivity = " + className);

        if (activity != null) {
            activityStack.remove(activity);
        }
    }
}
