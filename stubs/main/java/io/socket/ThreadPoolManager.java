/*
 * Stand-in: the SDK's io.socket.ThreadPoolManager is not part of socket.io-client and is served
 * nowhere. This one runs tasks on a real scheduled pool; remove cancels tasks not yet started.
 */
package io.socket;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(4, runnable -> {
        Thread thread = new Thread(runnable, "ThreadPoolManager");
        thread.setDaemon(true);
        return thread;
    });
    private final Map<Runnable, List<Future<?>>> tasks = new ConcurrentHashMap<>();

    private ThreadPoolManager() {
        executor.setRemoveOnCancelPolicy(true);
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        postRunnableDelay(runnable, 0);
    }

    public void postRunnableDelay(Runnable runnable, long delayMillis) {
        List<Future<?>> futures = tasks.computeIfAbsent(runnable, key -> new CopyOnWriteArrayList<>());
        futures.removeIf(Future::isDone);
        futures.add(executor.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS));
    }

    public void remove(Runnable runnable) {
        List<Future<?>> futures = tasks.remove(runnable);
        if (futures != null) {
            for (Future<?> future : futures) {
                future.cancel(false);
            }
        }
    }
}
