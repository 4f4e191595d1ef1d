/*
 * Restores one or more deleted process nodes within a single database transaction, either in an
 * ordinary workflow or in a public segment. The constructor reads the ids and the new name from
 * params and decides once whether workflowId is a public segment. Execute restores each accepted
 * node through WfpNodeUtil. In a public segment, start nodes are skipped, restored nodes are
 * copied into every referencing workflow, voided public nodes are revived, and the segment is
 * recalculated and synced. For an ordinary workflow, only the change time is updated. Node caches
 * are cleared before the commit, and any exception is logged and yields false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.restore;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TransactionUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.chart.constant.ChartSyncTypeEnum;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.publicflow.PublicFlowNodeDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpNodeUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.publicflow.WfpPublicFlowUtil;
import com.zalmevel.workflow.pathdef.smartprocess.util.WfpFlowAnalysisUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;

public class RestoreNodeCmd extends AbstractCommonCommand<Boolean> {

    private static Logger log = LoggerFactory.getLogger(RestoreNodeCmd.class);

    private long workflowId;
    private String nodeIds;
    private String newNodeName;
    private int nodeType;

    @Autowired
    WfpNodeUtil wfpNodeUtil;
    @Autowired
    WfpComInfoUtil comInfoUtil;
    @Autowired
    private WfpFlowAnalysisUtil wfpFlowAnalysisUtil;

    @Autowired
    private PublicFlowNodeDao publicFlowNodeDao;
    @Autowired
    private WfpPublicFlowUtil publicFlowUtil;

    private boolean isPublicSegment;
    private long segmentId;

    @Autowired
    private DataSourceTransactionManager dataSourceTransactionManager;
    @Autowired
    private TransactionDefinition transactionDefinition;

    public RestoreNodeCmd(Map<String, Object> params, WeaUser user) {
        this.user = user;
        this.params = params;

        this.workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        this.nodeIds = DataTransUtil.null2String(params.get("nodeIds"));
        this.newNodeName = DataTransUtil.null2String(params.get("newNodeName"));

        // Worked out once, here, from workflowId; chckNodeType and the branch after the restores
        // both depend on it.
        isPublicSegment = WfpPublicFlowUtil.isPublicSegment(workflowId);
        this.segmentId = DataTransUtil.getLongValue(params.get("segmentId"));
    }

    @Override
    public Boolean execute(CommandContext commandContext) {

        // Declared outside the try so that the finally block can pass it to
        // TransactionUtil.checkRollback on commit, on early return and on failure.
        TransactionStatus transactionStatus = null;
        try {
            transactionStatus = dataSourceTransactionManager.getTransaction(transactionDefinition);
            // Only nodes that pass chckNodeType are collected here, and the list is used only by
            // the public-segment step.
            List<Long> segmentNodeIds = new ArrayList<>();
            int isBatch = DataTransUtil.getIntValue(params.get("isBatch"));
            // In batch mode nodeIds is comma separated. Each node is restored with its stored name
            // and type ("" and -1 leave them), ignoring the request's newNodeName and nodeType.
            if (isBatch == 1) {
                // For example, nodeIds "12,15" restores node 12 and then node 15, each within the
                // same transaction.
                String[] nodeIdArr = nodeIds.split(",");
                for (String nodeId : nodeIdArr) {
                    if (chckNodeType(DataTransUtil.getLongValue(nodeId))) {
                        segmentNodeIds.add(DataTransUtil.getLongValue(nodeId));
                        wfpNodeUtil.restoreNode(workflowId, DataTransUtil.getLongValue(nodeId), "", -1, user, segmentId);
                    }
                }
            } else {
                // In single mode a start node of a public segment is skipped: true is returned
                // without restoring or committing, and the finally block handles the open
                // transaction.
                if (!chckNodeType(DataTransUtil.getLongValue(nodeIds))) {
                    return true;
                }

                segmentNodeIds.add(DataTransUtil.getLongValue(nodeIds));
                // The request's nodeType is read only in single mode, and it is passed to
                // restoreNode along with newNodeName.
                nodeType = DataTransUtil.getIntValue(params.get("nodeType"));
                wfpNodeUtil.restoreNode(workflowId, DataTransUtil.getLongValue(nodeIds), newNodeName, nodeType, user, segmentId);
            }

            // Segment changes must reach every workflow that references the segment, while an
            // ordinary workflow only records that it changed.
            if (isPublicSegment) {
                restoreRefNodes(segmentNodeIds);
                //重算段大小+同步最新数据到引用流程
                publicFlowUtil.calcSegmentSizeAndSync(segmentId, null, ChartSyncTypeEnum.MODIFY_COMMON_SEGMENT, user);
            } else {
                wfpFlowAnalysisUtil.updateWfChangeTime(workflowId, user);
            }

            // Caches are dropped before the commit, so a failure at that point still ends in the
            // catch and the rollback path.
            comInfoUtil.removeWfpNodeAllCache();
            dataSourceTransactionManager.commit(transactionStatus);
        } catch (Exception e) {
            log.error("wfp===RestoreNodeCmd====异常==workflowId:" + workflowId + "==segmentId:" + segmentId + "==nodeIds:" + nodeIds + "==err:", e);
            return false;
        }finally {
            TransactionUtil.checkRollback(dataSourceTransactionManager, transactionStatus);
        }
        return true;
    }

    /**
     * 恢复引用消失的节点
     * @param segmentNodeIds
     */
    private void restoreRefNodes(List<Long> segmentNodeIds){
        //查询引用流程
        List<Long> allRefWorkflowIds = publicFlowUtil.getRefWorkflowIds(segmentId, user);
        // With no referencing workflow, the method returns before reviving public nodes as well,
        // so voided public nodes stay voided.
        if (allRefWorkflowIds.size() == 0) {
            return;
        }

        // Loads the restored segment nodes for the user's tenant. Start nodes are already kept out
        // of segmentNodeIds by chckNodeType, because this method runs only for public segments.
        List<WfpNodeBaseEntity> segmentNodeList = publicFlowNodeDao.selectByIds(segmentNodeIds, user.getTenantKey());
        segmentNodeList.stream().filter(item -> item.getNodeType() != WfpNodeType.START).collect(Collectors.toList());
        //恢复已被(引用流程)删除的节点
        for (WfpNodeBaseEntity segmentNode : segmentNodeList) {
            for (long refWorkflowId : allRefWorkflowIds) {
                //将段中当前节点数据拷贝至引用流程
                publicFlowUtil.copySegmentNodeToWorkflow(segmentNode, refWorkflowId, user);
            }
        }

        // Ids of 0 or less are dropped, so only positive public node ids take part in the lookup.
        List<Long> publicNodeIds = segmentNodeList.stream().map(WfpNodeBaseEntity::getPublicNodeId).filter(item -> item > 0L).collect(Collectors.toList());
        if (publicNodeIds.size() > 0) {
            // Selects only the listed ids in this tenant whose delete_type is 1, so public nodes
            // that are already active are left alone.
            QueryWrapper<Long> queryWrapper = new QueryWrapper();
            queryWrapper.eq("tenant_key", user.getTenantKey());
            queryWrapper.eq("delete_type", 1);
            WorkflowPageUtil.wrapperIn(queryWrapper, "id", publicNodeIds);
            List<Long> deletedIds = publicFlowNodeDao.selectIdsByCondition(null, queryWrapper);
            if (deletedIds.size() > 0) {
                //恢复已被作废的公共节点
                for (long publicNodeId : deletedIds) {
                    // Restores each voided public node one at a time, within the command's
                    // transaction.
                    publicFlowNodeDao.restore(publicNodeId, user.getTenantKey());
                }
            }
        }

    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    /**
     * 校验节点类型
     * @param nodeId
     */
    private boolean chckNodeType(long nodeId){
        // The start-node check applies only to public segments; in an ordinary workflow every node
        // type, including start, is accepted.
        if(isPublicSegment) {
            // Reads the node's stored base info by id; its node type decides whether the node may
            // be restored.
            WfpNodeBaseEntity nodeBaseInfo = WfpNodeUtil.getNodeBaseInfo(nodeId, user);
            if(nodeBaseInfo.getNodeType() == WfpNodeType.START){
                return false;
            }
        }
        return true;
    }
}
