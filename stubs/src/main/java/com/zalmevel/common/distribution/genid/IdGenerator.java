// Stand-in for the platform's distributed id generator; not this product's code.
package com.zalmevel.common.distribution.genid;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out unique long ids from one in-process counter. It starts from the clock
 * (milliseconds x 1000), so ids taken after a restart stay above those taken before.
 */
public final class IdGenerator {
    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() * 1000L);

    private IdGenerator() {
    }

    public static long generate() {
        return NEXT.getAndIncrement();
    }

    /** A block of size consecutive ids; the array holds them in order, so [0] is the first. */
    public static long[] generateRangeId(int size) {
        long first = NEXT.getAndAdd(size);
        long[] ids = new long[size];
        for (int i = 0; i < size; i++) {
            ids[i] = first + i;
        }
        return ids;
    }
}
