/*
 * Finds which nodes use any of three step-by-step manager operator settings:
 * MANAGER_CYCLE_CREATOR, MANAGER_CYCLE_OPERATOR and MANAGER_CYCLE_FIELD. It loads the nodes of a
 * workflow, or of a flow segment through GetNodeBySegmentIdCmd. While loading, it gathers the ids
 * used to query OperatorSetDao and records which local nodes reference each public node. Each node
 * id found in the operator settings is then mapped back: a public node becomes every node that
 * references it, and any other id is kept as is. The constructor used decides whether workflowid
 * or segmentId is filled, and the other one stays 0.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.node.GetNodeBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量根据流程id、流程分段id判定节点中是否存在逐级经办人的三种节点操作人设置
 *
 */
public class BatchIsManagerCycleOperatorSetCmd extends AbstractCommonCommand<List<Long>> {

    private Logger logger = LoggerFactory.getLogger(getClass());


    /**
     * flowId
     */
    private long workflowid;

    /**
     * 流程分段id
     */
    private long segmentId;

    /**
     * 是否为流程分段节点
     */
    private boolean isSegment;


    /**
     * 用户
     */
    private WeaUser user;

    @Autowired
    OperatorSetDao operatorSetDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    /**
     * Workflow mode: isSegment stays false and nodes are read from NodeBaseDao.
     */
    public BatchIsManagerCycleOperatorSetCmd(long workflowid, WeaUser user) {
        this.workflowid = workflowid;
        this.user = user;
    }

    /**
     * objId is stored as segmentId or as workflowid depending on isSegment. In segment mode
     * workflowid stays 0 and is still passed to the operator-set queries.
     */
    public BatchIsManagerCycleOperatorSetCmd(long objId,boolean isSegment, WeaUser user) {
        this.isSegment = isSegment;
        if(isSegment){
            this.segmentId = objId;
        }else{
            this.workflowid = objId;
        }

        this.user = user;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // Node ids collected from all three setting types, before public ids are mapped back.
        List<Long> nodeids = new ArrayList<>();
        // 分段关联节点
        List<Long> pubNodeIds = new ArrayList<>();
        // 查找节点重复的数据，以便一处重复使用的公共节点
        Map<Long, Set<Long>> nodeMapping = new HashMap<>();
        // Failures while loading nodes are only logged; the operator queries still run with
        // whatever ids and mappings were gathered up to that point.
        try {
            List<WfpNodeBaseEntity> nodeEntityList = null;
            if (isSegment) {
                nodeEntityList = CommandExecutorUtil.execute(new GetNodeBySegmentIdCmd(segmentId, false,user));
            }else{
                nodeEntityList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowid,getTenantKey(), user.getLanguageId());
            }
            if (nodeEntityList != null) {
                for (WfpNodeBaseEntity nodeBase: nodeEntityList) {
                    long id = DataTransUtil.getLongValue(nodeBase.getId());
                    long pubNodeId = DataTransUtil.getLongValue(nodeBase.getPublicNodeId());
                    // A node that points to a different public node (publicNodeId above 0)
                    // contributes that public node's id, so the same public id can be added
                    // several times.
                    if (pubNodeId > 0 && id != pubNodeId) {
                        pubNodeIds.add(pubNodeId);
                        // For example, nodes 10 and 11 that both reference public node 5 give
                        // pubNodeIds [5, 5] and nodeMapping 5 -> {10, 11}.
                        if (nodeMapping.containsKey(pubNodeId)) {
                            nodeMapping.get(pubNodeId).add(id);
                        } else {
                            Set<Long> nodeIdSet = new HashSet<>();
                            nodeIdSet.add(id);
                            nodeMapping.put(pubNodeId, nodeIdSet);
                        }
                    } else {
                        // In segment mode, a node that is not a reference, or is its own public
                        // node, is queried by its own id. In workflow mode such nodes are not
                        // added to pubNodeIds.
                        if (isSegment) {
                            pubNodeIds.add(id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("BatchIsManagerCycleOperatorSetCmd nodeMapping ERROR:", e);
        }
        // 逐级主管
        List<OperatorSetEntity> managerCycleCreatorSetList = operatorSetDao.getOperatorSetByType(workflowid, pubNodeIds, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_CREATOR.getType()), 1,getTenantKey());
        if (managerCycleCreatorSetList != null && !managerCycleCreatorSetList.isEmpty()) {
            // Only ids whose long value is above 0 are kept.
            nodeids.addAll(managerCycleCreatorSetList.stream().map(OperatorSetEntity::getNodeId).filter(nodeId->DataTransUtil.getLongValue(nodeId) > 0).collect(Collectors.toList()));
        }
        // 逐级上级
        List<OperatorSetEntity> managerCycleOperatorSetList = operatorSetDao.getOperatorSetByType(workflowid, pubNodeIds, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_OPERATOR.getType()), 1,getTenantKey());
        if (managerCycleOperatorSetList != null && !managerCycleOperatorSetList.isEmpty()) {
            nodeids.addAll(managerCycleOperatorSetList.stream().map(OperatorSetEntity::getNodeId).filter(nodeId->DataTransUtil.getLongValue(nodeId) > 0).collect(Collectors.toList()));
        }
        // 逐级上级字段
        List<OperatorSetEntity> managerCycleFieldSetList = operatorSetDao.getOperatorSetByType(workflowid, pubNodeIds, DataTransUtil.getIntValue(OperatorItemType.MANAGER_CYCLE_FIELD.getType()), 1,getTenantKey());
        if (managerCycleFieldSetList != null && !managerCycleFieldSetList.isEmpty()) {
            nodeids.addAll(managerCycleFieldSetList.stream().map(OperatorSetEntity::getNodeId).filter(nodeId->DataTransUtil.getLongValue(nodeId) > 0).collect(Collectors.toList()));
        }
        List<Long> result = new ArrayList<>();
        if (!nodeids.isEmpty()) {
            // A node that has more than one of the three settings appears more than once here, and
            // so does its mapped output.
            for (Long nodeid : nodeids) {
                // With the example above, id 5 expands to 10 and 11 in Set order, while an id with
                // no mapping, such as 12, is returned unchanged.
                if (nodeMapping.containsKey(nodeid)) {
                    result.addAll(nodeMapping.get(nodeid));
                } else {
                    result.add(nodeid);
                }
            }
        }
        return result;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    /**
     * Uses the command user's tenant, and falls back to TenantUtil's current tenant when no user
     * was given.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
