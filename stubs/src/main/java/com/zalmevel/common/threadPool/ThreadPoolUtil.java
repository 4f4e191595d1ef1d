// Stand-in for the platform's thread pools; not this product's code.
package com.zalmevel.common.threadPool;

import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** One fixed pool of daemon threads per module. */
public class ThreadPoolUtil {

    private static final Map<ModulePoolEnum, ExecutorService> POOLS = new ConcurrentHashMap<>();

    /** Runs the task on the module's pool; the name is given to the thread while it runs. */
    public static void fixedPoolExecute(ModulePoolEnum module, String name, LocalRunnable runnable) {
        pool(module).execute(() -> {
            Thread thread = Thread.currentThread();
            String old = thread.getName();
            thread.setName(old + "-" + name);
            try {
                runnable.run();
            } finally {
                thread.setName(old);
            }
        });
    }

    private static final Map<String, ExecutorService> NAMED_POOLS = new ConcurrentHashMap<>();

    /** The named pool (made on first use with the given core/max thread counts, daemon threads). */
    public static ExecutorService getPool(String name, int coreSize, int maxSize) {
        return NAMED_POOLS.computeIfAbsent(name, k -> {
            AtomicInteger n = new AtomicInteger();
            java.util.concurrent.ThreadPoolExecutor executor = new java.util.concurrent.ThreadPoolExecutor(
                    coreSize, Math.max(coreSize, maxSize), 60L, java.util.concurrent.TimeUnit.SECONDS,
                    new java.util.concurrent.LinkedBlockingQueue<>(), r -> {
                        Thread t = new Thread(r, k + "-" + n.incrementAndGet());
                        t.setDaemon(true);
                        return t;
                    });
            return executor;
        });
    }

    private static ExecutorService pool(ModulePoolEnum module) {
        return POOLS.computeIfAbsent(module, m -> {
            AtomicInteger n = new AtomicInteger();
            return Executors.newFixedThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors()), r -> {
                Thread t = new Thread(r, "pool-" + m.name().toLowerCase() + "-" + n.incrementAndGet());
                t.setDaemon(true);
                return t;
            });
        });
    }
}
