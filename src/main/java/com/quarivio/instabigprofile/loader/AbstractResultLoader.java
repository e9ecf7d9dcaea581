package com.quarivio.instabigprofile.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * An abstract {@link AsyncTaskLoader} that keeps its last loaded result.
 */
abstract class AbstractResultLoader<T> extends AsyncTaskLoader<T> {

    protected T result;

    public AbstractResultLoader(Context context) {
        super(context);
    }

    /**
     * Releases and drops a result that arrives after a reset. Otherwise stores the new result as
     * the cached one and delivers it only while started, then releases the previous result unless
     * it is the same object that was passed in.
     */
    @Override
    public void deliverResult(T data) {
        if (isReset()) {
            // The Loader has been reset; ignore the result and
            // invalidate the data.
            if (data != null) {
                releaseResources(data);
            }
            return;
        }
        // The old result is released only after the new one is delivered, so the client never
        // holds released data.
        T oldData = result;
        result = data;
        if (isStarted()) {
            // If the Loader is in a started state, deliver the results to the
            // client. To deliver the result to the client, the parent's
            // implementation is called. If it's not started,
            // the data is not delivered.
            super.deliverResult(data);
        }

        // Release resources associated with the old data
        if (oldData != null && oldData != data) {
            releaseResources(oldData);

        }
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Redelivers a cached result at once so a restarting client sees data without waiting for
        // a new load.
        if (result != null) {
            deliverResult(result);
        }
        // A fresh load runs when content changed while stopped or when nothing is cached yet.
        if (takeContentChanged() || result == null) {
            forceLoad();
        }
    }

    /**
     * Handles a request to stop the Loader.
     */
    @Override
    protected void onStopLoading() {
        // Attempt to cancel the current load task if possible.
        cancelLoad();
    }

    /**
     * Called for a result whose load was cancelled; that result is never cached, so it is released
     * here.
     */
    @Override
    public void onCanceled(T data) {
        super.onCanceled(data);
        releaseResources(data);

    }

    /**
     * Handles a request to completely reset the Loader.
     */
    @Override
    protected void onReset() {
        // After the stop, the cached result is released and cleared so the next start triggers a
        // new load.
        super.onReset();
        // Ensure the loader is stopped
        onStopLoading();


        if (result != null) {
            releaseResources(result);
            result = null;

        }
    }

    /**
     * Helper function to take care of releasing resources associated
     * with an actively loaded data set.
     */
    protected void releaseResources(T data) {
    }

}
