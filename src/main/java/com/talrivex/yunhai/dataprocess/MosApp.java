/*
 * Application subclass that keeps a static reference to itself and a list of live activities. The
 * lifecycle callbacks registered in onCreate fill and empty that list, so exit() can finish every
 * activity still in it. getInstance and getContext depend on onCreate having run first.
 */
package com.talrivex.yunhai.dataprocess;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用的Application：记录打开的Activity，exit() 时全部关闭
 */
public class MosApp extends Application {
    /**
     * Assigned in onCreate and null before that, so getContext called earlier throws
     * NullPointerException.
     */
    private static MosApp instance;
    /**
     * Every read and write synchronizes on this list itself; an activity joins it when created and
     * leaves it when destroyed.
     */
    private final List<Activity> activities = new ArrayList<>();

    public static MosApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                synchronized (activities) {
                    activities.add(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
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
                synchronized (activities) {
                    activities.remove(activity);
                }
            }
        });
    }

    /**
     * 退出应用：关闭所有Activity
     */
    public void exit() {
        List<Activity> opened;
        synchronized (activities) {
            // Iterating over a snapshot lets finish() run outside the lock and keeps the loop
            // unaffected by later removals in onActivityDestroyed.
            opened = new ArrayList<>(activities);
        }
        for (Activity activity : opened) {
            activity.finish();
        }
    }
}
