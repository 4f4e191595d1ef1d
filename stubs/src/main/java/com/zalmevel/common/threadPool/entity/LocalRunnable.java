// Stand-in for the platform's pooled task; not this product's code.
package com.zalmevel.common.threadPool.entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** A task for the platform pools: execute() runs on a pool thread, and what it throws is logged. */
public abstract class LocalRunnable implements Runnable {

    private static final Logger logger = LoggerFactory.getLogger(LocalRunnable.class);

    public abstract void execute() throws Exception;

    @Override
    public void run() {
        try {
            execute();
        } catch (Exception e) {
            logger.error("LocalRunnable failed", e);
        }
    }

    /** Writes the task's failure to the pool's log. */
    protected void writeLog(Throwable e) {
        logger.error("LocalRunnable " + getClass().getName() + " failed", e);
    }
}
