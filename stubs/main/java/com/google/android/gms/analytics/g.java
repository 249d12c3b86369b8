/*
 * Stand-in for Google Analytics' tracker as the application wires it (a service that can't be had
 * here): the fields the application reads and sets, sending nothing.
 */
package com.google.android.gms.analytics;

public class g extends Tracker {

    /** The uncaught-exception handler, once installed. */
    public b d;
    public final c.Env h;
    public final a c_3;

    g(c analytics) {
        this.h = analytics.env;
        this.c_3 = new a(analytics.env);
    }

    /** Logs a message of the tracker. */
    public void b(String message) {
    }

    public void a(String key, String value) {
        set(key, value);
    }

    /** The activity listener of the tracker. */
    public static final class a {
        public boolean a;
        public long b = -1L;
        public final c.Env h;

        a(c.Env env) {
            this.h = env;
        }
    }
}
