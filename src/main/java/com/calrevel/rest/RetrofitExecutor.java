/*
 * Thread pool for Retrofit's background HTTP calls. By default it starts a new minimum-priority
 * thread whenever no idle one is free, and it drops idle threads after 60 seconds. activeCount
 * tracks tasks given to execute that have not yet finished.
 */
package com.calrevel.rest;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RetrofitExecutor extends ThreadPoolExecutor {
    int activeCount = 0;

    public RetrofitExecutor() {
        // Zero core threads and a SynchronousQueue mean a task is never queued: it goes straight
        // to an idle thread or to a new one, and the pool shrinks to nothing when unused.
        this(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(final Runnable runnable) {
                return new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Set from inside the new thread, so every task run on it runs at minimum
                        // priority.
                        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
                        runnable.run();
                    }
                }, "JellyRetrofit");
            }
        });
    }

    public RetrofitExecutor(int minCount,int maxCount, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> queue, ThreadFactory factory) {
        super(minCount, maxCount, keepAliveTime, unit, queue, factory);
    }

    @Override
    public void execute(Runnable command) {
        // Incremented only after super.execute returns, so a task that is rejected with an
        // exception is not counted.
        super.execute(command);
        activeCount++;
    }


    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        activeCount--;
    }
}
