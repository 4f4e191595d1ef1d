package com.zalmevel.workflow.engine.version.handler;

import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;

/**
 * Contract for a save-as-new-version hook: handler returns a boolean result, and rollBack gets the
 * same parameters.
 */
public interface WfCnvHookHandler {

    /**
     * 流程存为新版转换 钩子执行
     * @return 执行结果
     * @throws Exception
     */
    public boolean handler(WfCnvBaseParamsEntity requestParams) throws Exception;
    /**
     * 回滚操作
     */
    public void rollBack(WfCnvBaseParamsEntity requestParams) throws Exception;
}
