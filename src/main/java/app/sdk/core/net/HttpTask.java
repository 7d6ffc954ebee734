/*
 * Wraps Android's AsyncTask so that one TaskCallback supplies every stage. onStart and then
 * onPrepare run on the main thread before the work, doInBackground runs on the shared pool, and
 * onResult runs on the main thread with its return value. Each HttpTask has its own id, which is
 * passed to every stage so one callback can serve several tasks.
 */
package app.sdk.core.net;

import android.os.AsyncTask;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs a callback's doInBackground off the main thread and hands its result to onResult on the
 * main thread.
 */
public class HttpTask {
    /**
     * Shared by all instances, so the first task gets id 1 and each later one the next number.
     */
    private static final AtomicInteger nextTaskId = new AtomicInteger();

    public interface TaskCallback {
        void onStart(int taskId);

        void onPrepare(int taskId, Object preParams);

        void onProgress(int taskId, Object... objects);

        Object doInBackground(int taskId, Object preParams);

        void onResult(int taskId, Object result);
    }

    private final int taskId = nextTaskId.incrementAndGet();
    private TaskCallback callback;

    public void setCallback(TaskCallback callback) {
        this.callback = callback;
    }

    /**
     * setCallback must be called first, because a null callback fails in onPreExecute. The
     * thread-pool executor lets tasks run in parallel instead of one after another.
     */
    public void execute() {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected void onPreExecute() {
                callback.onStart(taskId);
                callback.onPrepare(taskId, null);
            }

            @Override
            protected Object doInBackground(Object... params) {
                return callback.doInBackground(taskId, null);
            }

            @Override
            protected void onPostExecute(Object result) {
                callback.onResult(taskId, result);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
