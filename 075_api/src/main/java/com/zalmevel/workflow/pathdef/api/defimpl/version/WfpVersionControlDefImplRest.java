/*
 * Default WfpVersionControlRest implementation: the two active-id lookups return 0 and the other
 * methods return null, for any workflow id, user or tenant key.
 */
package com.zalmevel.workflow.pathdef.api.defimpl.version;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.version.WfpVersionControlRest;

import java.util.List;
import java.util.Map;

public class WfpVersionControlDefImplRest implements WfpVersionControlRest {
    /**
     * Returns 0 rather than a workflow id; getActiveWfIdNoTenantKey does the same, so the user and
     * no-tenant-key variants give one answer.
     */
    @Override
    public long getActiveWfId(long workflowId, WeaUser user) {
        return 0;
    }

    @Override
    public List<Long> getAllVersionWfId(long workflowId, WeaUser user) {
        return null;
    }

    @Override
    public List<WfpBaseInfoEntity> getAllVersionByWfIdAndTenantKey(long workflowId, String tenantKey) {
        return null;
    }

    @Override
    public long getActiveWfIdNoTenantKey(long workflowId) {
        return 0;
    }

    @Override
    public Map<Long, Long> getSpecifyVersionNodeIdByWfId(long workflowId, long currentWorkflowId, List<Long> nodeIds, String tenantKey) {
        return null;
    }
}
