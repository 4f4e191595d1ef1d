/*
 * Builds, for one request and its workflow, a map from node id to operator groups, filling in a
 * name only where the stored one is empty. Node ids come from three sources: the workflow's group
 * query, public nodes borrowed by workflow nodes, and the free-flow nodes recorded for the
 * request. All candidate groups are read in one query by request, workflow and public node ids,
 * then split per node in memory. Each node's type is read separately to decide the start-node
 * case. Results for a public node are stored under every real node that borrows it.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorGroupEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.FreeNodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupIsFreeDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetIsFreeDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量获取节点应用操作者多语言
 *
 */
public class GetOperatorGroupNameMapCmd extends AbstractCommonCommand<Map<Long, List<OperatorGroupEntity>>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Selects both the free-flow node ids and the groups read for this request.
     */
    protected long requestId;
    protected long workflowId;
    private WeaUser user;

    @Autowired
    OperatorGroupDao operatorGroupDao;

    @Autowired
    OperatorGroupIsFreeDao operatorGroupIsFreeDao;

    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    FreeNodeBaseDao freeNodeBaseDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    @Autowired
    OperatorSetIsFreeDao operatorSetIsFreeDao;

    public GetOperatorGroupNameMapCmd() {
    }

    public GetOperatorGroupNameMapCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, List<OperatorGroupEntity>> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        Map<Long, List<OperatorGroupEntity>> result = new LinkedHashMap<>();
        // Passes null as the second filter.
        List<Long> groupNodeIdList = operatorGroupDao.getOperatorGroupByWorkflowId(workflowId, null, tenantKey);

        List<Long> pubNodeIds = new ArrayList<>();
        Map<Long, Set<Long>> nodeMapping = new HashMap<>();
        // An error in the public-node scan is logged and the method continues with whatever
        // mapping exists. For example, nodes 12 and 15 with publicNodeId 7 give 7 -> {12, 15}.
        try {
            if (workflowId > 0) {
                List<WfpNodeBaseEntity> nodeBaseInfoList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, tenantKey, user.getLanguageId());
                for (WfpNodeBaseEntity nodeBase : nodeBaseInfoList) {
                    long id = DataTransUtil.getLongValue(nodeBase.getId());
                    long pubNodeId = DataTransUtil.getLongValue(nodeBase.getPublicNodeId());
                    if (pubNodeId > 0 && id != pubNodeId) {
                        pubNodeIds.add(pubNodeId);
                        if (nodeMapping.containsKey(pubNodeId)) {
                            nodeMapping.get(pubNodeId).add(id);
                        } else {
                            Set<Long> nodeIdSet = new HashSet<>();
                            nodeIdSet.add(id);
                            nodeMapping.put(pubNodeId, nodeIdSet);
                        }
                    }
                }
            }
        } catch (Exception e) {
            logger.error("GetNodeOperatorShowInfoCmd nodeMapping ERROR:", e);
        }
        if (!pubNodeIds.isEmpty()) {
            pubNodeIds = pubNodeIds.stream().distinct().collect(Collectors.toList());
            // Duplicates among public ids are removed, but not against ids the workflow query
            // already returned.
            groupNodeIdList.addAll(pubNodeIds);
        }
        // Free-flow node ids are appended after the public ones, so they come last in the result
        // map's order.
        groupNodeIdList.addAll(operatorGroupIsFreeDao.getOperatorGroupIsFreeByRequestId(requestId, tenantKey));

        // Receives the de-duplicated public ids, or an empty list when no node borrows a public
        // node.
        List<OperatorGroupEntity> operatorAllGroupList = operatorGroupDao.getOperatorGroupByReqIdAndWfId(requestId, workflowId, pubNodeIds, tenantKey);
        for (Long l : groupNodeIdList) {
            long nodeId = l;

            // One node lookup per id, used only to tell whether the node is the start node.
            WfpNodeBaseEntity wfpNodeBaseEntity = nodeBaseDao.getNodeBaseInfoById(nodeId, tenantKey, user.getLanguageId());
            boolean isCreate = false;

            if (wfpNodeBaseEntity != null && wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                isCreate = true;
            }
            // Fresh list per node, so a node with no matching group still gets an entry holding an
            // empty list.
            List<OperatorGroupEntity> operatorGroupEntityList = new ArrayList<>();
            if (operatorAllGroupList != null && operatorAllGroupList.size() > 0) {

                for (OperatorGroupEntity operatorGroupEntity : operatorAllGroupList) {
                    if (operatorGroupEntity.getNodeId() == nodeId) {
                        operatorGroupEntityList.add(operatorGroupEntity);
                    }
                }
            }
            if (operatorGroupEntityList != null && operatorGroupEntityList.size() > 0) {
                for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {
                    long groupId = operatorGroupEntity.getId();

                    // 判断，如果创建者节点的操作组是系统生成的，则以创建者显示，不需要在展示操作组
                    if (isCreate) {
                        // For a system group on the start node that contains the general-creator
                        // item, only the naming below is skipped, and the group stays in the list.
                        if (groupId > 0 && operatorGroupEntity.getDataSrc() == 1) {
                            List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetEntityByGroupId(groupId, tenantKey);
                            if (operatorSetEntityList != null && operatorSetEntityList.size() > 0) {
                                boolean includeCreater = false;
                                for (OperatorSetEntity operatorSetEntity : operatorSetEntityList) {
                                    if (operatorSetEntity.getType() == OperatorItemType.HRM_GENERAL_CREATER) {
                                        includeCreater = true;
                                        break;
                                    }
                                }
                                if (includeCreater) {
                                    continue;
                                }
                            }
                        }
                    }

                    // No multi-language lookup is made here; only an empty stored name is replaced
                    // with GetGroupNameCmd's result.
                    String groupName = DataTransUtil.null2String(operatorGroupEntity.getGroupName());
                    if ("".equals(groupName)) {
                        operatorGroupEntity.setGroupName(CommandExecutorUtil.execute(new GetGroupNameCmd(nodeId, groupId, isCreate, user)));
                    }
                }
            }

            // Borrowing nodes share one list object, and an id reached twice overwrites its
            // earlier entry.
            if (nodeMapping.containsKey(nodeId)) {
                Set<Long> nodeIdSet = nodeMapping.get(nodeId);
                for (Long realNodeId : nodeIdSet) {
                    result.put(realNodeId, operatorGroupEntityList);
                }
            } else {
                result.put(nodeId, operatorGroupEntityList);
            }
        }
        return result;
    }

    /**
     * Uses the user's tenant, otherwise the current context tenant.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
