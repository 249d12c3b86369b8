/*
 * Stand-in for Google Analytics' uncaught-exception reporter (a service that can't be had here):
 * it reports nothing and hands the exception on to the handler it replaced.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class b implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler next;

    public b(g tracker, Thread.UncaughtExceptionHandler next, Context context) {
        this.next = next;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        if (next != null) {
            next.uncaughtException(thread, throwable);
        }
    }
}
