package com.zalmevel.workflow.pathdef.api.rest.version;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import java.util.List;
import java.util.Map;

/**
 * RPC interface for workflow version control: the active version of a workflow, all its versions, and node ids mapped between versions.
 */
public interface WfpVersionControlRest {

    long getActiveWfId(long workflowId, WeaUser user);

    List<Long> getAllVersionWfId(long workflowId, WeaUser user);

    List<WfpBaseInfoEntity> getAllVersionByWfIdAndTenantKey(long workflowId, String tenantKey);

    long getActiveWfIdNoTenantKey(long workflowId);

    Map<Long, Long> getSpecifyVersionNodeIdByWfId(long workflowId, long currentWorkflowId, List<Long> nodeIds, String tenantKey);
}

