/*
 * Deletes the node links tied to a public segment or to a workflow: it builds a tenant-scoped
 * query over links whose delete_type is 0, collects the matching ids and hands them to
 * DeleteNodeLinkCmd through the command executor. Whether the query looks up segment links by
 * segment id or workflow links by workflow id is decided by WfpPublicFlowUtil.isPublicSegment on
 * the workflow id.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DeleteNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpLinkPublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteLinkBySegmentId extends AbstractCommonCommand<Boolean> {
    private long workflowId;
    private long segmentId;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    public DeleteLinkBySegmentId(long workflowId, long segmentId, WeaUser user) {
        this.workflowId = workflowId;
        this.segmentId = segmentId;
        this.user = user;
    }

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Override
    public Boolean execute(CommandContext commandContext) {
        //参数校验
        if(segmentId <= 0 && workflowId <= 0){
            return false;
        }

        QueryWrapper<WfpNodeLinkEntity> linkQueryWrapper = new QueryWrapper<>();
        linkQueryWrapper.eq("tenant_key", user.getTenantKey());
        linkQueryWrapper.eq("delete_type", 0);

        //获取所有附带此片段的连接线id
        if(WfpPublicFlowUtil.isPublicSegment(workflowId)){
            linkQueryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.SEGMENT_LINK.getId());
            linkQueryWrapper.eq("public_segmentid", segmentId);
        } else{
            linkQueryWrapper.eq("public_attr", WfpLinkPublicAttrEnum.WORKFLOW_LINK.getId());
            linkQueryWrapper.eq("workflowid", workflowId);
        }

        List<WfpNodeLinkEntity> deleteList = nodeLinkDao.selectByCondition(null, linkQueryWrapper);
        // With no matching links nothing is dispatched, and the method still returns true.
        if(deleteList.size() > 0){
            List<Long> deleteIds = deleteList.stream().map(WfpNodeLinkEntity::getId).collect(Collectors.toList());

            //执行删除
            CommandExecutorUtil.execute(new DeleteNodeLinkCmd(workflowId, segmentId, deleteIds, user));
        }
        return true;
    }
}
