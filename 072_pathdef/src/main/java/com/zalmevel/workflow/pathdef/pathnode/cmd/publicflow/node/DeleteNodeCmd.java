/*
 * Deletes nodes by id inside one Spring transaction, for a workflow or a public segment. For each
 * node it calls the node utility and, unless turned off, deletes the node's connecting links
 * through a nested DeleteNodeLinkCmd. When the workflow id is a public segment, a second pass
 * finds the workflow nodes that point at the deleted segment nodes, groups them by workflow and
 * deletes them the same way. Any exception rolls the transaction back and yields false instead of
 * propagating.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.link.DeleteNodeLinkCmd;
import com.zalmevel.workflow.pathdef.pathnode.constant.publicflow.WfpNodePublicAttrEnum;
import com.zalmevel.workflow.pathdef.pathnode.dao.link.NodeLinkDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class DeleteNodeCmd extends AbstractCommonCommand<Boolean> {
    private static Logger logger = LoggerFactory.getLogger(DeleteNodeCmd.class);

    private long workflowId;

    private long segmentId;

    /**
     * Ids of the nodes to remove; null or empty makes execute return false before any database
     * work.
     */
    private List<Long> deleteNodeIds;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;

    @Autowired
    private WfpNodeUtil wfpNodeUtil;

    @Autowired
    private NodeLinkDao nodeLinkDao;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;

    @Autowired
    private TransactionDefinition transactionDefinition;

    /**
     * 是否需要删除节点连接线
     */
    private boolean deleteLink = true;

    /**
     * Leaves deleteLink at its default of true, so each deleted node's links are removed as well.
     */
    public DeleteNodeCmd(long workflowId, long segmentId, List<Long> deleteNodeId, WeaUser user) {
        this.workflowId = workflowId;
        this.segmentId = segmentId;
        this.deleteNodeIds = deleteNodeId;
        this.user = user;
    }

    /**
     * Passing false for deleteLink skips both the link lookup and the DeleteNodeLinkCmd for every
     * node, including referencing nodes.
     */
    public DeleteNodeCmd(long workflowId, long segmentId, List<Long> deleteNodeId, WeaUser user, boolean deleteLink) {
        this.workflowId = workflowId;
        this.segmentId = segmentId;
        this.deleteNodeIds = deleteNodeId;
        this.user = user;
        this.deleteLink = deleteLink;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (deleteNodeIds == null || deleteNodeIds.size() == 0) {
            return false;
        }

        // Rejects the call only when both ids are non-positive, so one positive id is enough:
        // workflowId 0 with segmentId 5 goes on.
        if (segmentId <= 0 && workflowId <= 0) {
            return false;
        }

        TransactionStatus transactionStatus = null;
        try {
            // The direct deletions and the reference cleanup share this one transaction, so a
            // failure in the second pass also undoes the first.
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);

            deleteNodes(workflowId, deleteNodeIds, segmentId);

            // Reference cleanup runs only when the workflow id is a public segment, because only
            // segment nodes can be referenced by other workflows.
            if (WfpPublicFlowUtil.isPublicSegment(workflowId)) {
                deleteRefNodes();
            }

            dataSourceTransactionManager.commit(transactionStatus);
            return true;
        } catch (Exception e) {
            logger.error("Exception", e);
            try {
                // transactionStatus is still null if getTransaction itself threw, and then there
                // is nothing to roll back.
                if (dataSourceTransactionManager != null && transactionStatus != null) {
                    dataSourceTransactionManager.rollback(transactionStatus);
                }
            } catch (Exception e1) {
                logger.error("Exception", e1);
            }
            return false;
        }
    }

    /**
     * 删除引用节点 deleteNodeIds->publicSegNodeIds
     */
    private void deleteRefNodes() {
        // Selects live nodes of this tenant that are workflow nodes referencing this segment
        // (public_segmentid) and one of the deleted nodes (public_seg_nodeid).
        QueryWrapper<WfpNodeBaseEntity> queryWrapper = new QueryWrapper<>();
        queryWrapper.eq("delete_type", 0);
        queryWrapper.eq("tenant_key", user.getTenantKey());
        queryWrapper.eq("public_attr", WfpNodePublicAttrEnum.WORKFLOW_NODE.getId());
        queryWrapper.eq("public_segmentid", segmentId);
        WorkflowPageUtil.wrapperIn(queryWrapper, "public_seg_nodeid", deleteNodeIds);

        List<WfpNodeBaseEntity> allNodeList = publicFlowNodeDao.selectByCondition(null, queryWrapper);
        if (allNodeList.size() == 0) {
            return;
        }

        // Grouping by workflow id lets each workflow's referencing nodes be deleted under their
        // own workflow: nodes 101 in workflow 7 and 102 in workflow 8 give deleteNodes(7, [101],
        // -1) and deleteNodes(8, [102], -1).
        Map<Long, List<WfpNodeBaseEntity>> allNodeMap =
            allNodeList.stream().collect(Collectors.groupingBy(WfpNodeBaseEntity::getWorkflowId));
        for (long workflowId : allNodeMap.keySet()) {
            List<WfpNodeBaseEntity> entityList = allNodeMap.get(workflowId);
            List<Long> nodeIds = entityList.stream().map(item -> item.getId()).collect(Collectors.toList());
            // Segment id -1 is passed because these nodes belong to ordinary workflows, not to the
            // segment.
            deleteNodes(workflowId, nodeIds, -1);
        }
    }

    /**
     * Deletes nodes one at a time, each followed by its links when deleteLink is set, and always
     * returns true. execute ignores the result and learns of failures only through exceptions.
     */
    private boolean deleteNodes(long workflowId, List<Long> deleteNodes, long segmentId) {
        for (long nodeId : deleteNodes) {
            wfpNodeUtil.deleteNode(workflowId, nodeId, user, segmentId);
            // 删除路径上的连接线
            if (deleteLink) {
                // 查询属于该节点的连接线
                List<Long> linkIds = nodeLinkDao.selectLinkByNodeId(workflowId, nodeId, user.getTenantKey());
                CommandExecutorUtil.execute(new DeleteNodeLinkCmd(workflowId, segmentId, linkIds, user));
            }
        }
        return true;
    }
}
