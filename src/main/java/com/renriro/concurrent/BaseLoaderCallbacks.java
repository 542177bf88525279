/*
 * Loader callback base that makes onLoaderReset a no-op, so subclasses implement only loader
 * creation and finish.
 */
package com.renriro.concurrent;

import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

public abstract class BaseLoaderCallbacks<T> implements LoaderManager.LoaderCallbacks<T> {

    @Override
    public void onLoaderReset(Loader<T> loader) {

    }
}
