// Stand-in for the platform thread pool library's named thread factory; not this product's code.
package com.zalmevel.common.threadPool.factory;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Makes daemon threads named after the pool: NAME-1, NAME-2, ... */
public class DefaultThreadFactory implements ThreadFactory {

    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public DefaultThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
