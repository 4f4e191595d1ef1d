/*
 * Adds a node to a public segment and copies it into each workflow that getRefWorkflowIds returns
 * for that segment. The caller's entity is completed in place. It keeps an id it already has or
 * gets a generated one, and it gets the segment id, the SEGMENT_NODE attribute and the fixed
 * public-flow workflow id. If it has no public node id, it takes its own id as one. After
 * addPublicNode, handleRef runs AddWorkflowNodeCmd once per referencing workflow. Then an add log
 * entry is written, the node cache is cleared and the same entity is returned.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * @description 新建公共片段节点
 * 1.同时往公共流程节点表和流程节点表会插入新节点
 */

public class AddSegmentNodeCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {
    private static Logger log = LoggerFactory.getLogger(AddSegmentNodeCmd.class);
    /**
     * Caller's entity; it is changed in place and returned.
     */
    private WfpNodeBaseEntity newEntity;
    /**
     * Must be positive, or execute returns null.
     */
    private long segmentId;
    /**
     * Read from the entity in the constructor. In execute it becomes the node's own id when not
     * positive, and handleRef links every workflow copy to it.
     */
    private long publicNodeId;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;
    @Autowired
    private WfpComInfoUtil comInfoUtil;

    /**
     * newEntity must be non-null here, because its public node id is read at once.
     */
    public AddSegmentNodeCmd(long segmentId,WfpNodeBaseEntity newEntity, WeaUser user) {
        this.segmentId = segmentId;
        this.newEntity = newEntity;
        publicNodeId = newEntity.getPublicNodeId();
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {
        // Returns null with no side effects when the entity is null or the segment id is zero or
        // negative.
        if (newEntity == null || segmentId <= 0) {
            return null;
        }
        // A positive id supplied by the caller is kept; only a zero or negative id is replaced.
        if(newEntity.getId()<=0){
            newEntity.setId(IdGenerator.generate());
        }
        newEntity.setPublicSegmentId(segmentId);
        newEntity.setPublicAttr(WfpNodePublicAttrEnum.SEGMENT_NODE.getId());
        //挂到公共流程上的节点，其流程id默认为-99999999
        newEntity.setWorkflowId(-99999999l);
        // Example: an entity with id 500 and public node id 0 ends with publicNodeId 500 on both
        // the entity and this field.
        if(publicNodeId<=0){
            publicNodeId = newEntity.getId();
            newEntity.setPublicNodeId(newEntity.getId());
        }
        // Runs before handleRef, because each copy records this entity's id as its
        // publicSegNodeId.
        publicFlowUtil.addPublicNode(newEntity, user);
        handleRef();
        //写日志
        doWriteLog(newEntity, user);
        // The cache is cleared once, after the segment node and all workflow copies are added.
        comInfoUtil.removeWfpNodeAllCache();
        return newEntity;
    }

    /**
     * 根据公共流程节点新建表单所在的节点id
     */
    private void handleRef() {
        // An empty list of referencing workflows creates no copies.
        List<Long> refWorkflowIds = publicFlowUtil.getRefWorkflowIds(segmentId, user);
        for (Long refWorkflowId : refWorkflowIds) {
            WfpNodeBaseEntity workflowNodeEntity = new WfpNodeBaseEntity();
            // Starts from a full property copy of the segment node, then overrides the identity
            // and linkage fields so the copy belongs to the referencing workflow.
            BeanUtils.copyProperties(newEntity, workflowNodeEntity);
            workflowNodeEntity.setId(IdGenerator.generate());
            workflowNodeEntity.setPublicNodeId(publicNodeId);
            workflowNodeEntity.setPublicAttr(WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
            workflowNodeEntity.setWorkflowId(refWorkflowId);
            workflowNodeEntity.setPublicSegmentId(segmentId);
            workflowNodeEntity.setPublicSegNodeId(newEntity.getId());
            // The copy goes after the workflow's highest order id: a maximum of 7.0 gives 8.0.
            workflowNodeEntity
                    .setOrderId(publicFlowUtil.getMaxOrderIdByWorkflowId(refWorkflowId, user) + 1F);
            // The nested command may rename the copy on a name clash, and it writes its own log
            // entry and clears the cache for each copy.
            CommandExecutorUtil.execute(new AddWorkflowNodeCmd(workflowNodeEntity,user));
        }
    }

    /**
     * Writes one ADD record of type NODE_BASE for the segment node only; copies are logged by
     * AddWorkflowNodeCmd.
     */
    private void doWriteLog(WfpNodeBaseEntity newEntity, WeaUser user) {
        WfpLogEntity logEntity = new WfpLogEntity();
        logEntity.setSmallType(WfpLogSmallType.NODE_BASE);
        logEntity.setTargetId(newEntity.getId() + "");
        logEntity.setTargetName(newEntity.getNodeName());
        logEntity.setOperateType(WfLogOperateType.ADD);
        logEntity.setNewValues(newEntity);
        WfpLogUtil.writeLog(logEntity, user);
    }
    
    private boolean needCreatePublicNode(){
        WfpNodeAttr nodeAttr = newEntity.getNodeAttr();
        WfpNodeType nodeType = newEntity.getNodeType();
        if(nodeAttr==WfpNodeAttr.FORK_START
                || nodeAttr==WfpNodeAttr.FORK_END
                || nodeType==WfpNodeType.ROBOT
                || nodeType==WfpNodeType.WAIT){
            return false;
        }
        return true;
    }
}
