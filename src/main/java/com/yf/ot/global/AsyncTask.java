/*
 * Runs doInBackground on a shared pool of background threads and delivers the outcome through a
 * static handler. execute moves the task from PENDING to RUNNING, calls onPreExecute on the
 * calling thread, hands the parameters to the worker callable and queues the FutureTask. When the
 * future completes, done() reads the result and posts either a result message or a cancel message.
 * The handler then calls onPostExecute through finish, or calls onCancelled. Each instance can be
 * executed only once.
 */
package com.yf.ot.global;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p> 异步线程类
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * The queue is unbounded, so once the five core threads are busy, new tasks wait here and the
     * pool does not add threads toward its maximum of ten.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            // Numbers threads from 1 in creation order; the first thread is "ImageLoader #1".
            return new Thread(runnable, "ImageLoader #"
                    + counter.getAndIncrement());
        }
    };

    private static final ThreadPoolExecutor threadPool = new ThreadPoolExecutor(5, 10, 4,
            TimeUnit.SECONDS, workQueue, threadFactory);

    /**
     * Created during class initialization with the no-argument Handler constructor, so it uses the
     * Looper of the thread that first initializes AsyncTask. Every callback it dispatches runs on
     * that thread.
     */
    private static final InternalHandler internalHandler = new InternalHandler();

    private volatile Status status = Status.PENDING;

    private final FutureTask<Result> future;
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        @Override
        public Result call() throws Exception {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // params is read here after execute has assigned it; handing the future to the
            // executor makes that assignment visible to this thread.
            return doInBackground(params);
        }
    };

    private static class AsyncTaskResult<Data> {
        final AsyncTask task;
        final Data[] data;

        AsyncTaskResult(final AsyncTask task, final Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    public AsyncTask() {
        future = new FutureTask<Result>(worker) {
            @Override
            protected void done() {
                // done() runs once the future completes or is cancelled, either on the worker
                // thread or on the thread that called cancel.
                Result result = null;

                try {
                    // Does not wait, because the future is already complete. If an
                    // InterruptedException is thrown anyway, it is only logged and a null result
                    // is still posted.
                    result = get();
                } catch (InterruptedException e) {
                    Log.w("AsyncTask", e);
                } catch (ExecutionException e) {
                    // Failures inside doInBackground are rethrown on the worker thread, so
                    // neither onPostExecute nor onCancelled runs.
                    throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
                } catch (final CancellationException e) {
                    // The null data array is never read, because the cancel branch of the handler
                    // uses only the task.
                    internalHandler.obtainMessage(AsyncTask.MESSAGE_POST_CANCEL, new AsyncTaskResult<Result>(AsyncTask.this, (Result[]) null)).sendToTarget();
                    return;
                } catch (Throwable t) {
                    throw new RuntimeException("An error occured while executing doInBackground()", t);
                }

                internalHandler.obtainMessage(MESSAGE_POST_RESULT, new AsyncTaskResult<Result>(AsyncTask.this, result)).sendToTarget();
            }
        };
    }

    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that {@link AsyncTask#onPostExecute} has finished.
         */
        FINISHED,
    }

    private void finish(Result result) {
        // Passes null instead of the result if the future reports that it was cancelled; status
        // becomes FINISHED only after onPostExecute returns.
        onPostExecute(isCancelled() ? null : result);
        this.status = Status.FINISHED;
    }

    private static class InternalHandler extends Handler {
        @SuppressWarnings({"unchecked", "rawtypes"})
        @Override
        public void handleMessage(Message msg) {
            AsyncTaskResult result = (AsyncTaskResult) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // The result was wrapped as a one-element array, so index 0 holds it.
                    result.task.finish(result.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                case MESSAGE_POST_CANCEL:
                    result.task.onCancelled();
            }
        }
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;
    private static final int MESSAGE_POST_CANCEL = 0x3;

    public final AsyncTask<Params, Progress, Result> execute(Params... params) {
        // Example: calling execute a second time on the same instance throws, and the message
        // depends on whether the task is still RUNNING or already FINISHED.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException(
                            "Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException(
                            "Cannot execute task: the task has already been executed (a task can be executed only once)");
            }
        }
        status = Status.RUNNING;
        onPreExecute();
        worker.params = params;

        threadPool.execute(future);

        return this;
    }

    /**
     * Cancels the task: if it has not finished, onCancelled runs instead of onPostExecute.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return future.cancel(mayInterruptIfRunning);
    }

    /**
     * Returns whether this task was cancelled.
     *
     * @return <tt>true</tt> if the task was cancelled before it completed
     */
    public final boolean isCancelled() {
        return future.isCancelled();
    }

}
