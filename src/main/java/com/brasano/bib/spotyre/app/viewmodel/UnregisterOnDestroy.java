package com.brasano.bib.spotyre.app.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.greenrobot.eventbus.EventBus;

/**
 * Unregisters an event bus subscriber that has no lifecycle of its own when the activity it serves
 * is destroyed, then stops watching.
 */
public final class UnregisterOnDestroy implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final Object subscriber;

    private UnregisterOnDestroy(Activity activity, Object subscriber) {
        this.activity = activity;
        this.subscriber = subscriber;
    }

    public static void watch(Activity activity, Object subscriber) {
        activity.getApplication().registerActivityLifecycleCallbacks(new UnregisterOnDestroy(activity, subscriber));
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        if (destroyed == activity) {
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
            EventBus.getDefault().unregister(subscriber);
        }
    }

    @Override public void onActivityCreated(Activity a, Bundle b) { }
    @Override public void onActivityStarted(Activity a) { }
    @Override public void onActivityResumed(Activity a) { }
    @Override public void onActivityPaused(Activity a) { }
    @Override public void onActivityStopped(Activity a) { }
    @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
}
