package com.zalmevel.workflow.pathdef.api.rest.todoc;

import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 审批存为文档设置接口
 */
public interface WfpWorkflowTodocRest {

    /**
     * Whether saving approvals to documents is switched on for the user's tenant.
     */
    boolean isOpenTodoc(WeaUser user);

    /** Per workflow id, its to-document setting. */
    java.util.Map<Long, com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.WfpWorkflowToDocEntity> getWfpWorkflowToDocEntityByWfIds(java.util.List<Long> workflowIds, WeaUser user);

    WfpWorkflowToDocEntity queryWftodocConfig(long workflowId, long nodeId, WeaUser user);

    /** The ids of the tenant's workflows whose to-document setting is on. */
    java.util.List<Long> getAllOpenWfToDocWfIds(String tenantKey);
}
