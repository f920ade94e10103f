/*
 * A small take on AsyncTask. execute starts a new thread on every call and runs doInBackground
 * there. One main-looper Handler delivers publishProgress values to onProgressUpdate and the
 * return value to onPostExecute.
 */
package com.ralvato.hlqzww.common.upload;

import android.os.Handler;
import android.os.Looper;

/**
 * A task whose doInBackground runs on a thread of its own; progress and the result are handed to
 * the main thread.
 */
public abstract class CustomThreadAsyncTask<Params, Progress, Result> {

	private final Handler handler = new Handler(Looper.getMainLooper());

	protected abstract Result doInBackground(Params... params);

	protected void onProgressUpdate(Object[] values) {
	}

	protected void onPostExecute(Result result) {
	}

	/**
	 * Meant to be called from doInBackground. Each call posts once through the same handler, so
	 * the main thread sees the values in order and before the later onPostExecute post.
	 */
	protected final void publishProgress(final Progress... values) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	@SafeVarargs
	public final void execute(final Params... params) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// An exception here is not caught, so it ends the thread and onPostExecute never
				// runs.
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						onPostExecute(result);
					}
				});
			}
		}).start();
	}
}
