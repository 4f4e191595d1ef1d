/*
 * Reports whether a node name is unused. It reads nodeName, workflowId and segmentId from params
 * and counts matching rows through NodeRestoreDao: within the segment when workflowId is a public
 * segment, and within the workflow otherwise. It returns true only when that count is zero or
 * less.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.restore;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.restore.NodeRestoreDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyNodeNameCmd extends AbstractCommonCommand<Boolean> {

    @Autowired
    NodeRestoreDao nodeRestoreDao;

    public VerifyNodeNameCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        String nodeName = DataTransUtil.null2String(params.get("nodeName"));
        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long segmentId = DataTransUtil.getLongValue(params.get("segmentId"));

        int count = 0;
        // segmentId is used only on the public-segment branch; ordinary workflows are counted by
        // workflowId and tenant alone.
        if(WfpPublicFlowUtil.isPublicSegment(workflowId)) {
            count = nodeRestoreDao.getCountsBySegmentId(workflowId, segmentId, nodeName, user.getTenantKey());
        }else{
            count = nodeRestoreDao.getCountsByWorkflowId(workflowId, nodeName, user.getTenantKey());
        }

        return count <= 0;
    }
}
