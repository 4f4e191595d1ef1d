/*
 * Contract for the form step: handler takes the shared parameters and returns the form ID
 * mappings, and rollBack undoes the step for a new workflow ID and a user.
 */
package com.zalmevel.workflow.engine.version.handler;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.engine.version.entity.WfCnvBaseParamsEntity;
import com.zalmevel.workflow.engine.version.entity.WfCnvFormEntity;

public interface WfCnvFormHandler {

    /**
     * 流程表单转换 复制表单、建立表单字段映射和表单单元映射
     * @param requestParams 全局参数
     * @return 映射结果
     * @throws Exception
     */
    public WfCnvFormEntity handler(WfCnvBaseParamsEntity requestParams) throws Exception;
    /**
     * 回滚操作
     */
    public void rollBack(long newWorkflowId, WeaUser user) throws Exception;
}
