/*
 * Checks that Timers runs a posted runnable, even with a negative delay, and that a runnable
 * removed before its delay never runs.
 */
package cn.ts.gms.invite.timer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class TimersTest {
    @Test
    public void delayedRunnableRunsAndRemovedOneNever() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        CountDownLatch removedRan = new CountDownLatch(1);
        Runnable removed = removedRan::countDown;
        Timers.getInstance().postRunnableDelay(removed, 200);
        Timers.getInstance().removeRunnable(removed);
        Timers.getInstance().postRunnableDelay(ran::countDown, -5);

        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The 500 ms wait is longer than the removed runnable's 200 ms delay, so a run that
        // removal failed to stop would be seen.
        assertFalse(removedRan.await(500, TimeUnit.MILLISECONDS));
    }
}
