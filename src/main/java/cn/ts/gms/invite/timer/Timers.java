/*
 * Lazily builds one shared Timers and passes delayed-run and remove requests for Runnables on to
 * ThreadPoolManager's shared instance, dropping null Runnables first.
 */
package cn.ts.gms.invite.timer;

import io.socket.ThreadPoolManager;

public class Timers {
    private volatile static Timers instance = null;
    public static Timers getInstance() {
        // The volatile field and the second check under the lock keep concurrent first calls down
        // to a single instance.
        if (instance == null) {
            synchronized (Timers.class) {
                if (instance == null) {
                    instance = new Timers();
                }
            }
        }
        return instance;
    }

    private Timers() {
    }

    /**
     * 延时执行 runnable，负数延时按 0 处理
     *
     * @param runnable        runnable
     * @param delayTimeMillis delayTimeMillis
     */
    public void postRunnableDelay(Runnable runnable, long delayTimeMillis) {
        if (runnable == null) {
            return;
        }

        // For example, -500 becomes 0.
        if (delayTimeMillis < 0) {
            delayTimeMillis = 0;
        }
        ThreadPoolManager.getInstance().postRunnableDelay(runnable, delayTimeMillis);
    }
    /**
     * remove runnable
     *
     * @param runnable runnable
     */
    public void removeRunnable(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        ThreadPoolManager.getInstance().remove(runnable);
    }
    // 清除singleton
    public void clearRunnable() {
        synchronized (Timers.class) {
            // Only forgets the singleton; nothing already posted is removed, and the next
            // getInstance builds a new Timers.
            instance = null;
        }
    }
}
