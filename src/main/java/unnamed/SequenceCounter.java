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
        if (0 == value) {
            value = 999;
        }
        counter.set(value);
    }

    public static long nextSequence() {
        long n = counter.incrementAndGet();
        if (0 == n) {
            counter.set(999);
        }
        return counter.get();
    }
}
