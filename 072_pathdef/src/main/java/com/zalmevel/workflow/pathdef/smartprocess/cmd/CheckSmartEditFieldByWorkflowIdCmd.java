/*
 * Looks up one workflow's smart-control relation for the user's tenant and returns its
 * check-update-table value as an integer, or 0 when the workflow has no relation row.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRelationEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.cmd.conformance.PubConformanceCmd;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRelationDao;

import org.springframework.beans.factory.annotation.Autowired;

public class CheckSmartEditFieldByWorkflowIdCmd extends PubConformanceCmd<Integer> {

    private long workflowId;
    private WeaUser user;

    @Autowired
    WfpSmartRelationDao wfpSmartRelationDao;

    public CheckSmartEditFieldByWorkflowIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public Integer execute(CommandContext commandContext) {
        // 0 is returned both when no relation exists and when the stored value is 0, so callers
        // cannot tell the two apart.
        int result = 0;
        //获取流程的智能控制关联数据
        WfpSmartRelationEntity wfpSmartRelationEntity = wfpSmartRelationDao.getWfpSmartRelationEntity(workflowId, user.getTenantKey());
        if(wfpSmartRelationEntity!=null)
        {
            result = wfpSmartRelationEntity.getCheckUpdateTable();
        }
        return result;
    }
}
