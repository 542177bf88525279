/*
 * Base for loaders whose work runs in loadInBackground on the AsyncTaskLoader's background thread,
 * each time the loader is started.
 */
package com.renriro.concurrent;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

public abstract class BaseLoader<T> extends AsyncTaskLoader<T> {

    public BaseLoader(Context context) {
        super(context);
    }

    /**
     * An AsyncTaskLoader loads only when forced, so the load starts here whenever the loader is
     * started. Nothing is cached: the callers destroy each loader once it has delivered.
     */
    @Override
    protected void onStartLoading() {
        forceLoad();
    }
}
