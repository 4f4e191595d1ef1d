/*
 * Adapts an ExecuteFunction to the LocalRunnable base by implementing its execute, optionally
 * paired with a CountDownLatch. Exceptions from the function are logged, not rethrown. The latch
 * is counted down in finally, so a caller waiting on N such tasks is released even when some of
 * them fail.
 */
package com.zalmevel.workflow.common.thread;

import com.zalmevel.common.threadPool.entity.LocalRunnable;

import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 传入的任务函数执行线程
 */
public class ExecuteFunctionThread extends LocalRunnable {

    private static Logger logger = LoggerFactory.getLogger(ExecuteFunctionThread.class);
    private ExecuteFunction executeFunction;
    private CountDownLatch countDownLatch;

    public ExecuteFunctionThread(ExecuteFunction executeFunction) {
        this.executeFunction = executeFunction;
    }

    public ExecuteFunctionThread(ExecuteFunction executeFunction,CountDownLatch countDownLatch) {
        this.executeFunction = executeFunction;
        this.countDownLatch = countDownLatch;
    }

    public void execute() throws Exception {
        try {
            executeFunction.execute();
        } catch (Exception e) {
            logger.error("ExecuteFunctionThread,err", e);
        } finally {
            try{
                if(countDownLatch != null){
                    countDownLatch.countDown();
                }
            }catch (Exception e){
                logger.error("ExecuteFunctionThread-countDown,err", e);
            }
        }
    }
}
