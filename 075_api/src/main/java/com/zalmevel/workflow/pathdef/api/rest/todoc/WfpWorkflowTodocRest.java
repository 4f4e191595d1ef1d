package com.zalmevel.workflow.pathdef.api.rest.todoc;

import com.zalmevel.workflow.common.entity.org.WeaUser;

/**
 * 审批存为文档设置接口
 */
public interface WfpWorkflowTodocRest {

    /**
     * Whether saving approvals to documents is switched on for the user's tenant.
     */
    boolean isOpenTodoc(WeaUser user);
}
