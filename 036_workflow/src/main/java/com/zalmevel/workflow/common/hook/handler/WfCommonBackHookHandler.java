package com.zalmevel.workflow.common.hook.handler;

import com.zalmevel.workflow.common.sdk.BaseHookHandler;

/**
 * Scene hook that returns a value; WfCommonBackHookUtil passes each result on as the input of the
 * next handler for the scene.
 */
public interface WfCommonBackHookHandler<T> extends BaseHookHandler {

    /**
     * 执行钩子接口方法
     * 
     * @param params 入参
     * @return 出参
     */
	T handler(T params);
	
}
