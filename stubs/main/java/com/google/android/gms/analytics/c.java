/*
 * Stand-in for Google Analytics' entry point (a service that can't be had here): one instance per
 * application, making trackers that send nothing.
 */
package com.google.android.gms.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

public class c {

    private static c instance;

    final Env env;
    public final Env f;
    /** The registered activity listeners. */
    public final Set<g.a> b = new HashSet<>();
    /** Whether the activity callbacks are registered. */
    public boolean c;

    private c(Context context) {
        this.env = new Env(context, this);
        this.f = env;
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context.getApplicationContext());
        }
        return instance;
    }

    /** A tracker for the given tracking id. */
    public g a(String trackingId) {
        return new g(this);
    }

    /** The context the analytics run in. */
    public static final class Env {
        public final Context a;
        private final c analytics;

        Env(Context context, c analytics) {
            this.a = context;
            this.analytics = analytics;
        }

        public c d() {
            return analytics;
        }

        /** The logger. */
        public Env c() {
            return this;
        }

        /** Sets the log level; nothing is logged. */
        public void b() {
        }
    }

    /** Activity callbacks reporting screens; nothing is reported. */
    public final class b implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle bundle) {}
        @Override public void onActivityStarted(Activity activity) {}
        @Override public void onActivityResumed(Activity activity) {}
        @Override public void onActivityPaused(Activity activity) {}
        @Override public void onActivityStopped(Activity activity) {}
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
        @Override public void onActivityDestroyed(Activity activity) {}
    }
}
