/*
 * Creates a workflow node from a public node: it loads the public node and copies all its
 * properties into a new entity. It then assigns a caller-given or generated id and applies default
 * values. Next it marks the entity as a workflow node linked back to its source, with the given
 * workflow, order and name. The entity is persisted through AddWorkflowNodeCmd and returned.
 * Invalid input, a missing source or a source that is not marked PUBLIC_NODE yields null and
 * writes nothing.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.AddWorkflowNodeCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * <p>
 * 工作流引用公用节点
 */

public class WorkflowRefPublicNodeCmd extends AbstractCommonCommand<WfpNodeBaseEntity> {

    private long workflowId;
    private long publicNodeId;
    private int orderId;
    private String nodeName;
    /**
     * A positive value is used as the new node's id; zero or less asks for a generated one.
     */
    private long nodePrimaryKey;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    @Override
    public BizLogContext getLogContext() {
        return null;
    }


    public WorkflowRefPublicNodeCmd(long publicNodeId, long workflowId, int orderId, String nodeName, long nodePrimaryKey, WeaUser user) {
        this.publicNodeId = publicNodeId;
        this.workflowId = workflowId;
        this.orderId = orderId;
        this.nodeName = nodeName;
        this.nodePrimaryKey = nodePrimaryKey;
        this.user = user;
    }

    @Override
    public WfpNodeBaseEntity execute(CommandContext commandContext) {

        // Only positive ids and a non-null name go on; an empty name is still accepted.
        if (publicNodeId <= 0 || workflowId <= 0 || nodeName == null) {
            return null;
        }

        WfpNodeBaseEntity publicNodeEntity = publicFlowNodeDao.selectById(publicNodeId, user.getTenantKey());
        // Rejects nodes already referenced into a workflow, so only true public nodes can be
        // copied.
        if (publicNodeEntity == null || publicNodeEntity.getPublicAttr() != WfpNodePublicAttrEnum.PUBLIC_NODE.getId()) {
            return null;
        }


        WfpNodeBaseEntity newEntity = new WfpNodeBaseEntity();

        // Copies every matching property, including the source's id and attributes, which the
        // following lines overwrite.
        BeanUtils.copyProperties(publicNodeEntity, newEntity);

        if (nodePrimaryKey > 0) {
            newEntity.setId(nodePrimaryKey);

        } else {
            newEntity.setId(IdGenerator.generate());
        }

        //设置默认属性
        publicFlowUtil.setNodeDefaultValue(newEntity, user);

        newEntity.setPublicNodeId(publicNodeId);
        newEntity.setPublicAttr(WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        newEntity.setWorkflowId(workflowId);
        newEntity.setNodeDesc("由工作流引用公用节点创建=publicNodeId:" + publicNodeId);
        newEntity.setOrderId(orderId);
        newEntity.setNodeName(nodeName);


        // The result of AddWorkflowNodeCmd is not inspected; the built entity is returned either
        // way.
        CommandExecutorUtil.execute(new AddWorkflowNodeCmd(newEntity, user));
        return newEntity;

    }
}
