/*
 * Argument-less, result-less task that ExecuteFunctionThread wraps and runs.
 */
package com.zalmevel.workflow.common.thread;

/**
 * 任务执行函数
 */
@FunctionalInterface
public interface ExecuteFunction {

    void execute();

}
