package com.sysanor.bytenews.task;

import android.os.AsyncTask;

/**
 * Base of the app's own background tasks; it runs them as an AsyncTask.
 */
public abstract class MyAsyncTask<P, G, R> extends AsyncTask<P, G, R> {
}
