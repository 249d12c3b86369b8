package com.brasano.bib.spotyre.app.rest.client;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * {@link Executor} implementation that executes tasks on the main thread.
 *
 */
public final class MainThreadExecutor implements Executor {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public final void execute(Runnable runnable) {
        // Posts rather than running inline, so the runnable always runs later on the main looper,
        // even when called from the main thread.
        mainHandler.post(runnable);
    }
}
