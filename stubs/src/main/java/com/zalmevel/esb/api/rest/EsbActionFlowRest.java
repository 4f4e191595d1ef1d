// Stand-in for the platform ESB service's RPC interface; not this product's code.
package com.zalmevel.esb.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

public interface EsbActionFlowRest {

    /** Whether the tenant bought the ESB outer-form product (status and data). */
    WeaResult<Boolean> getEsbPayAuth(String tenantKey, Long userId);

    /** Whether an action flow copy of the workflow is running now (data true) for the tenant. */
    WeaResult<Boolean> getCopyActionFlowStatus(Long workflowId, String tenantKey);

    /** The tenant's action flow (application) of that id; data null when there is none. */
    WeaResult<com.zalmevel.esb.base.entity.designer.ApplicationEntity> getActionFlowById(Long id, String tenantKey);

    /** A new id for a condition mapping base of the tenant. */
    WeaResult<Long> getConditionMapBaseId(String tenantKey);

    /** Saves an action flow given as the ESB designer's JSON (its "id", "name", "tenantKey"); data carries the saved id. */
    WeaResult<com.zalmevel.esb.api.dto.EsbSaveActionFlowResultDTO> saveActionFlowByJson(com.alibaba.fastjson.JSONObject json);

    /** Marks an application (action flow) as a system one of the given module. */
    WeaResult<Boolean> changeAppSysLevel(com.zalmevel.esb.api.dto.EsbModifyApplicationDto dto);

    /** Records which action flows a workflow triggers (replacing what was recorded for it). */
    WeaResult<Boolean> saveApproveTrigger(com.zalmevel.esb.api.dto.EsbSaveApproveTriggerDTO dto);

    /** The action flows (id -> name) that the workflow triggers, as recorded by saveApproveTrigger. */
    WeaResult<java.util.Map<Long, String>> getActionFlowByWorkflowId(Long workflowId, String tenantKey, String module);

    /** The action flows (id -> name) that the workflows trigger. */
    WeaResult<java.util.Map<Long, String>> getActionFlowByWorkflowIds(java.util.List<Long> workflowIds, String tenantKey, String module);

    /** Copies the tenant's action flows named in exportIds; data maps each old id to its copy's id. */
    WeaResult<java.util.Map<Long, Long>> copyActionFlow(com.zalmevel.esb.api.dto.EsbCopyActionFlowDTO dto);

    /** Those of the action flows (ids) that workflow nodes of the tenant use in the given way (e.g. "nodeOperator"). */
    WeaResult<java.util.List<Long>> actionFlowUseWfNode(java.util.List<Long> ids, String tenantKey, String useType);
}
