/*
 * Exposes workflow version lookups as a service bean, and every method passes its arguments
 * straight to the injected version utility and returns that result unchanged. The lookups return
 * an active version id, all version ids, or all version base records for a workflow, scoped by a
 * user, a tenant key or neither. One more lookup returns a node id map for two workflow ids, a
 * node id list and a tenant key.
 */
package com.zalmevel.workflow.pathdef.global.api.rest.imp;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.version.WfpVersionControlRest;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Registered under an explicit bean name, which any lookup by name has to match.
 */
@Service("workflowPath_WfpVersionControlRest")
public class WfpVersionControlRestImpl implements WfpVersionControlRest {

    @Autowired
    private WorkflowNewVersionUtil workflowNewVersionUtil;

    public long getActiveWfId(long workflowId, WeaUser user) {
        return workflowNewVersionUtil.getActiveWfId(workflowId, user);
    }

    public List<Long> getAllVersionWfId(long workflowId, WeaUser user) {
        return workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
    }

    public List<WfpBaseInfoEntity> getAllVersionByWfIdAndTenantKey(long workflowId, String tenantKey) {
        return workflowNewVersionUtil.getAllVersionByWfIdAndTenantKey(workflowId, tenantKey);
    }

    public long getActiveWfIdNoTenantKey(long workflowId){
        return workflowNewVersionUtil.getActiveWfIdNoTenantKey( workflowId);
    }

    @Override
    public Map<Long, Long> getSpecifyVersionNodeIdByWfId(long workflowId, long currentWorkflowId, List<Long> nodeIds,String tenantKey) {

        return workflowNewVersionUtil.getSpecifyVersionNodeIdByWfId(workflowId,currentWorkflowId,nodeIds,tenantKey);
    }
}
