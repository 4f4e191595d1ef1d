package com.zalmevel.workflow.pathdef.api.rest.plan;

import java.util.List;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;

/**
 * 流程计划任务配置接口
 */
public interface WfpPlanConfigRest {

    /** One plan configuration of the given module by id. */
    WfpPlanConfigEntity getPlanConfigById(long id, String tenantKey, ModuleType module);

    /**
     * The plan settings a trigger covers: triggerType "3" all of the module, "2" the tenant's,
     * otherwise the workflow's (workflowId) of the tenant.
     */
    List<WfpPlanConfigEntity> getPlanConfigEntity(String triggerType, String tenantKey, long workflowId, ModuleType module);
}
