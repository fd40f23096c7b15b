/*
 * Hands out increasing sequence numbers shared across threads, starting with 1000 after the
 * initial 999.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 序列号计数器
 *
 * 从999开始计数
 *
 */

public class SequenceCounter {
    private static AtomicLong counter = new AtomicLong(999L);

    public static void setCounter(long value) {
        // Zero counts as unset and becomes 999, so the next number handed out is 1000.
        if (0 == value) {
            value = 999;
        }
        counter.set(value);
    }

    /**
     * The compare-and-set loop retries whenever another thread moved the counter in between, so
     * each caller gets a distinct value. A result of 0 becomes 999, so after setCounter(-1) the
     * next value is 999 and not 0.
     */
    public static long nextSequence() {
        long prev;
        long n;
        do {
            prev = counter.get();
            n = prev + 1;
            if (0 == n) {
                n = 999;
            }
        } while (!counter.compareAndSet(prev, n));
        return n;
    }
}
