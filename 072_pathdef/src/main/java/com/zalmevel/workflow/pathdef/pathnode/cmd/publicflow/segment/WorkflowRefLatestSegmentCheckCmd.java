/*
 * Returns the nodes that a workflow can use alongside a segment: the workflow's own nodes plus the
 * nodes of the newest version of that segment. The given segment is loaded, and the
 * highest-version segment sharing its versionCreateId is found. Both node sets are queried for the
 * user's tenant, then merged and filtered so that no node whose publicSegmentId equals the given
 * segment id remains. The result is a new list built by the stream.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowSegmentDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程节点与最大版本片段的节点（排除当前片段的节点）
 *
 */
public class WorkflowRefLatestSegmentCheckCmd extends AbstractCommonCommand<List<WfpNodeBaseEntity>> {

    private static Logger log = LoggerFactory.getLogger(WorkflowRefLatestSegmentCheckCmd.class);

    @Autowired
    private PublicFlowNodeDao nodeDao;

    @Autowired
    private PublicFlowSegmentDao segmentDao;

    private long workflowId;
    private long segmentId;

    public WorkflowRefLatestSegmentCheckCmd(long workflowId, long segmentId, WeaUser user){
        this.workflowId = workflowId;
        this.segmentId = segmentId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<WfpNodeBaseEntity> execute(CommandContext commandContext) {
        //片段
        WfpPublicFlowSegmentEntity segmentEntity = segmentDao.selectById(segmentId, user.getTenantKey());
        //最大版本的片段
        WfpPublicFlowSegmentEntity maxVersionSegment = segmentDao.getMaxVersionSegment(segmentEntity.getVersionCreateId(), user.getTenantKey());
        long maxVersionSegmentId = maxVersionSegment.getId();
        //流程本身的流转节点
        List<WfpNodeBaseEntity> workflowNodeList = getWorkflowNodes();
        //最大版本片段的节点
        List<WfpNodeBaseEntity> maxVersionSegmentNodes = getMaxVersionSegmentNodes(maxVersionSegmentId);

        List<WfpNodeBaseEntity> allNodeList = new ArrayList<>();
        allNodeList.addAll(workflowNodeList);
        allNodeList.addAll(maxVersionSegmentNodes);
        // Example: with segment 5 and highest version 8, the nodes of segment 8 are kept. If
        // segment 8 itself is passed in, its nodes are all dropped and only workflow nodes with a
        // different publicSegmentId remain.
        return allNodeList.stream().filter(item->item.getPublicSegmentId()!=segmentId).collect(Collectors.toList());
    }

    /**
     * Live nodes in the tenant whose public_attr marks them as workflow nodes and which belong to
     * workflowId.
     */
    private List<WfpNodeBaseEntity> getWorkflowNodes() {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("workflowid", workflowId);
        return nodeDao.selectByCondition(null, queryWrapper);
    }

    /**
     * Live nodes in the tenant whose public_attr marks them as segment nodes and which belong to
     * the given highest-version segment.
     */
    private List<WfpNodeBaseEntity> getMaxVersionSegmentNodes(long maxVersionSegmentId) {
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        queryWrapper.eq("public_segmentid", maxVersionSegmentId);
        return nodeDao.selectByCondition(null, queryWrapper);
    }
}
