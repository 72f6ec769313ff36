/*
 * Runs AsyncTask work on one shared executor, started only through asyncExecute. A static
 * initializer finds executeOnExecutor by reflection; if it exists, tasks go to the executor from
 * getExecutor, otherwise to plain execute. Progress and result callbacks pass through to AsyncTask
 * with debug logging, and subclasses get results by overriding deliverResult.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressLint({"NewApi"})
public abstract class AsyncTaskCompat extends AsyncTask<String, Integer, String> {
    private static Method executeOnExecutorMethod = null;
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "EFUN_THREAD #" + this.counter.incrementAndGet());
        }
    };
    private static final BlockingQueue<Runnable> sPoolQueue = new LinkedBlockingQueue<>(10);
    private static volatile Executor sExecutor = null;
    private static final Object sLock = new Object();
    // Set only by asyncExecute; onPreExecute checks it so that tasks started with execute()
    // directly are rejected.
    private boolean executeCalled;

    static {
        // Matches the name and the (Executor, array) signature so that other overloads are not
        // picked; if nothing matches, the field stays null and asyncExecute falls back to
        // execute().
        for (Method method : AsyncTask.class.getMethods()) {
            if ("executeOnExecutor".equals(method.getName())) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 2 && params[0] == Executor.class && params[1].isArray()) {
                    executeOnExecutorMethod = method;
                    break;
                }
            }
        }
    }

    public AsyncTaskCompat() {
        this.executeCalled = false;
    }

    public final AsyncTaskCompat asyncExecute() {
        // Must be set before either start path, because onPreExecute runs inside the start call
        // and throws while this is false.
        this.executeCalled = true;
        try {
            if (executeOnExecutorMethod != null) {
                executeOnExecutorMethod.invoke(this, getExecutor(), null);
                return this;
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached when no method was found or the reflective call threw; the flag is already true,
        // so onPreExecute lets this start through.
        execute(new String[0]);
        return this;
    }


    private void notifyProgress(Integer... values) {
        super.onProgressUpdate(values);
        Log.d("AsyncTaskCompat", "onProgressUpdate");
    }

    private static Executor loadDefaultExecutor() {
        try {
            // Any lookup failure or a non-Executor value gives null, so getExecutor builds its own
            // pool.
            Field field = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
            Object defaultExecutor = field.get(null);
            if (defaultExecutor instanceof Executor) {
                return (Executor) defaultExecutor;
            }
            return null;
        } catch (NoSuchFieldException e) {
            return null;
        } catch (IllegalAccessException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        Log.d("AsyncTaskCompat", "onPreExecute");
        if (!this.executeCalled) {
            throw new RuntimeException("please use asyncExcute() instead of execute()");
        }
    }

    @Override
    protected void onProgressUpdate(Integer[] values) {
        notifyProgress(values);
    }

    private static Executor getExecutor() {
        synchronized (sLock) {
            // Checked under sLock so that concurrent first calls create the executor only once.
            if (sExecutor == null) {
                sExecutor = loadDefaultExecutor();
                if (sExecutor == null) {
                    // Fallback pool of 5 core threads and at most 128. With the 10-slot queue,
                    // tasks 6 to 15 wait and task 16 adds a sixth thread. Once 128 threads are
                    // busy and 10 tasks are waiting, the default policy rejects the next task.
                    sExecutor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, sPoolQueue, sThreadFactory);
                }
            }
        }

        return sExecutor;
    }

    // Override to receive the result on the main thread; an override that skips super loses the
    // log line.
    protected void deliverResult(String result) {
        super.onPostExecute(result);
        Log.d("AsyncTaskCompat", "onPostExecute");
    }
}
