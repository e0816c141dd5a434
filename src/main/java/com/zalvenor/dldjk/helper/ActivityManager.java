/*
 * Keeps a list of live activities through the application's lifecycle callbacks, with the last
 * entry as the top. init must run with the application before the list can fill. onActivityCreated
 * and onActivityResumed move an activity to the end, and onActivityDestroyed drops it, while
 * pause, stop and state saving leave the order alone. For example, creating A and then B gives [A,
 * B]; B finishing leaves [A].
 */
package com.zalvenor.dldjk.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理：记录存活的 Activity，最近创建或回到前台的排在栈顶
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {

    private static final ActivityManager INSTANCE = new ActivityManager();

    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // A repeated init first unregisters from the previous application, so this object is
        // registered once, and it empties the list.
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mActivities.clear();
        mApplication = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * 栈顶的 Activity，没有时为 null
     */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    private void moveToTop(Activity activity) {
        // Removing before adding keeps each activity in the list only once; an activity that is
        // not present yet is simply appended.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        moveToTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        moveToTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
