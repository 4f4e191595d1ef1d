// Stand-in for the platform ESB service; not this product's code.
package com.zalmevel.esb.api.rest;

import com.zalmevel.common.base.entity.result.WeaResult;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** The purchase check stays in force: no tenant has bought ESB until {@link #setPaid} (a test's own call) says so. */
@Component
public class EsbActionFlowRestStandIn implements EsbActionFlowRest {

    private final Set<String> paidTenants = ConcurrentHashMap.newKeySet();

    /** tenantKey + ":" + workflowId of the action flow copies running now. */
    private final Set<String> copyingWorkflows = ConcurrentHashMap.newKeySet();

    public void setCopyingActionFlow(Long workflowId, String tenantKey, boolean copying) {
        if (copying) {
            copyingWorkflows.add(tenantKey + ":" + workflowId);
        } else {
            copyingWorkflows.remove(tenantKey + ":" + workflowId);
        }
    }

    @Override
    public WeaResult<Boolean> getCopyActionFlowStatus(Long workflowId, String tenantKey) {
        return WeaResult.success(copyingWorkflows.contains(tenantKey + ":" + workflowId));
    }

    public void setPaid(String tenantKey, boolean paid) {
        if (paid) {
            paidTenants.add(tenantKey);
        } else {
            paidTenants.remove(tenantKey);
        }
    }

    @Override
    public WeaResult<Boolean> getEsbPayAuth(String tenantKey, Long userId) {
        if (tenantKey != null && paidTenants.contains(tenantKey)) {
            return WeaResult.success(Boolean.TRUE);
        }
        WeaResult<Boolean> result = WeaResult.fail("not purchased");
        return result.setData(Boolean.FALSE);
    }

    /** tenantKey + ":" + id -> action flow, kept by {@link #putActionFlow}. */
    private final java.util.Map<String, com.zalmevel.esb.base.entity.designer.ApplicationEntity> actionFlows = new ConcurrentHashMap<>();

    public void putActionFlow(com.zalmevel.esb.base.entity.designer.ApplicationEntity entity) {
        actionFlows.put(entity.getTenantKey() + ":" + entity.getId(), entity);
    }

    @Override
    public WeaResult<com.zalmevel.esb.base.entity.designer.ApplicationEntity> getActionFlowById(Long id, String tenantKey) {
        return WeaResult.success(actionFlows.get(tenantKey + ":" + id));
    }

    @Override
    public WeaResult<Long> getConditionMapBaseId(String tenantKey) {
        return WeaResult.success(com.zalmevel.common.distribution.genid.IdGenerator.generate());
    }

    /** tenantKey + ":" + workflowId -> ids of the action flows the workflow triggers. */
    private final java.util.Map<String, java.util.List<Long>> workflowTriggers = new ConcurrentHashMap<>();

    /** tenantKey + ":" + id of the applications marked as system ones. */
    private final Set<String> sysLevelApps = ConcurrentHashMap.newKeySet();

    @Override
    public WeaResult<com.zalmevel.esb.api.dto.EsbSaveActionFlowResultDTO> saveActionFlowByJson(com.alibaba.fastjson.JSONObject json) {
        com.zalmevel.esb.base.entity.designer.ApplicationEntity entity = new com.zalmevel.esb.base.entity.designer.ApplicationEntity();
        Long id = json.getLong("id");
        entity.setId(id == null ? com.zalmevel.common.distribution.genid.IdGenerator.generate() : id);
        entity.setName(json.getString("name"));
        entity.setTenantKey(json.getString("tenantKey"));
        putActionFlow(entity);
        com.zalmevel.esb.api.dto.EsbSaveActionFlowResultDTO result = new com.zalmevel.esb.api.dto.EsbSaveActionFlowResultDTO();
        result.setId(entity.getId());
        return WeaResult.success(result);
    }

    @Override
    public WeaResult<Boolean> changeAppSysLevel(com.zalmevel.esb.api.dto.EsbModifyApplicationDto dto) {
        String tenantKey = dto.getSimpleEmployee() == null ? null : dto.getSimpleEmployee().getTenantKey();
        return WeaResult.success(sysLevelApps.add(tenantKey + ":" + dto.getApplicationId()));
    }

    public boolean isSysLevelApp(Long id, String tenantKey) {
        return sysLevelApps.contains(tenantKey + ":" + id);
    }

    @Override
    public WeaResult<Boolean> saveApproveTrigger(com.zalmevel.esb.api.dto.EsbSaveApproveTriggerDTO dto) {
        workflowTriggers.put(dto.getTenantKey() + ":" + dto.getWorkflowId(),
                dto.getActionIds() == null ? new java.util.ArrayList<>() : new java.util.ArrayList<>(dto.getActionIds()));
        return WeaResult.success(Boolean.TRUE);
    }

    @Override
    public WeaResult<java.util.Map<Long, String>> getActionFlowByWorkflowId(Long workflowId, String tenantKey, String module) {
        return getActionFlowByWorkflowIds(java.util.Collections.singletonList(workflowId), tenantKey, module);
    }

    @Override
    public WeaResult<java.util.Map<Long, String>> getActionFlowByWorkflowIds(java.util.List<Long> workflowIds, String tenantKey, String module) {
        java.util.Map<Long, String> names = new java.util.LinkedHashMap<>();
        for (Long workflowId : workflowIds) {
            for (Long id : workflowTriggers.getOrDefault(tenantKey + ":" + workflowId, java.util.Collections.emptyList())) {
                com.zalmevel.esb.base.entity.designer.ApplicationEntity entity = actionFlows.get(tenantKey + ":" + id);
                if (entity != null) {
                    names.put(id, entity.getName());
                }
            }
        }
        return WeaResult.success(names);
    }

    @Override
    public WeaResult<java.util.Map<Long, Long>> copyActionFlow(com.zalmevel.esb.api.dto.EsbCopyActionFlowDTO dto) {
        java.util.Map<Long, Long> copies = new java.util.LinkedHashMap<>();
        if (dto.getExportIds() != null) {
            for (String exportId : dto.getExportIds()) {
                com.zalmevel.esb.base.entity.designer.ApplicationEntity old = actionFlows.get(dto.getTenantKey() + ":" + exportId);
                if (old == null) {
                    continue;
                }
                com.zalmevel.esb.base.entity.designer.ApplicationEntity copy = new com.zalmevel.esb.base.entity.designer.ApplicationEntity();
                copy.setId(com.zalmevel.common.distribution.genid.IdGenerator.generate());
                copy.setName(old.getName());
                copy.setTenantKey(old.getTenantKey());
                putActionFlow(copy);
                copies.put(old.getId(), copy.getId());
            }
        }
        return WeaResult.success(copies);
    }

    /** tenantKey + ":" + useType + ":" + id of the action flows that workflow nodes use, kept by {@link #setUsedByWfNode}. */
    private final Set<String> nodeUses = ConcurrentHashMap.newKeySet();

    public void setUsedByWfNode(Long id, String tenantKey, String useType, boolean used) {
        if (used) {
            nodeUses.add(tenantKey + ":" + useType + ":" + id);
        } else {
            nodeUses.remove(tenantKey + ":" + useType + ":" + id);
        }
    }

    @Override
    public WeaResult<java.util.List<Long>> actionFlowUseWfNode(java.util.List<Long> ids, String tenantKey, String useType) {
        java.util.List<Long> used = new java.util.ArrayList<>();
        if (ids != null) {
            for (Long id : ids) {
                if (nodeUses.contains(tenantKey + ":" + useType + ":" + id)) {
                    used.add(id);
                }
            }
        }
        return WeaResult.success(used);
    }
}
