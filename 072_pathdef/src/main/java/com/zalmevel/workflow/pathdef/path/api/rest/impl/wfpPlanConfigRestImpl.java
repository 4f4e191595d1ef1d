/*
 * Looks up plan configuration entries, either by trigger type and workflow or by id, within a
 * tenant and a module. The two shorter overloads fill in the module from
 * ModuleUtil.getModuleType() and delegate to the explicit-module forms, which alone reach the plan
 * config service.
 */
package com.zalmevel.workflow.pathdef.path.api.rest.impl;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.entity.pathdef.path.plan.WfpPlanConfigEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.api.rest.plan.WfpPlanConfigRest;
import com.zalmevel.workflow.pathdef.path.services.impl.WfpPlanConfigServiceImpl;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpPlanConfigRest")
public class wfpPlanConfigRestImpl implements WfpPlanConfigRest {

    public List<WfpPlanConfigEntity> getPlanConfigEntity(String triggerType, String tenantKey, long workflowId) {

        // The module type is read from ModuleUtil at the moment of the call, and then the
        // explicit-module overload below does the work.
        return getPlanConfigEntity(triggerType, tenantKey, workflowId, ModuleUtil.getModuleType());
    }

    public WfpPlanConfigEntity getPlanConfigById(long id, String tenantKey) {

        return getPlanConfigById(id, tenantKey, ModuleUtil.getModuleType());
    }

    public List<WfpPlanConfigEntity> getPlanConfigEntity(String triggerType, String tenantKey, long workflowId, ModuleType module){
        // The service is obtained without a user; tenantKey and module are the only scope for the
        // trigger type and workflow id query.
        return ServiceUtil.getService(WfpPlanConfigServiceImpl.class).getWfpPlanConfigEntitys(triggerType, tenantKey, workflowId, module);
    }

    public WfpPlanConfigEntity getPlanConfigById(long id, String tenantKey, ModuleType module){
        // Same lookup without a user, selecting a single entry by id within the tenant and module.
        return ServiceUtil.getService(WfpPlanConfigServiceImpl.class).getPlanConfigById(id, tenantKey, module);
    }
}
