package com.zalmevel.workflow.common.hook.handler;

/**
 * Side-effect hook. WfCommonHookUtil ignores the boolean result and calls rollBack only when
 * handler throws.
 */
public interface WfCommonHookHandler<T> {

    /**
     * 执行钩子接口方法
     * 如果遇到异常被全局捕获，会自动执行rollBack方法，以便调用者或钩子实现回滚逻辑
     * @throws Exception 执行钩子遇到异常
     */
	boolean handler(T params) throws Exception;
	
	/**
     * 发生异常时候回滚
     * 如果遇到异常被全局捕获，会自动执行rollBack方法，以便调用者或钩子实现回滚逻辑
     * @throws Exception 执行钩子遇到异常或因为执行钩子异常而执行rollBack方法发生异常
     */
	void rollBack(T params) throws Exception;
	
	
}
