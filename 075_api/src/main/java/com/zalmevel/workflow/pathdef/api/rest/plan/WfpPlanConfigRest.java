package com.zalmevel.workflow.pathdef.api.rest.plan;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;

/**
 * 流程计划任务配置接口
 */
public interface WfpPlanConfigRest {

    /** One plan configuration of the given module by id. */
    WfpPlanConfigEntity getPlanConfigById(long id, String tenantKey, ModuleType module);
}
