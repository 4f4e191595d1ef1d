/*
 * Builds, for one workflow, a map from node id to that node's operator groups, with each group's
 * display name resolved. It first collects the node ids that own groups. It then scans the
 * workflow's nodes for those that borrow a public node's groups, adds each public node id once,
 * and records which real nodes point at it. All groups for the collected ids are read in one query
 * and split per node in memory. Names come from the stored value, then the multi-language table,
 * then GetGroupNameCmd, and results under a public node id are re-keyed to every real node that
 * uses it.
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
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultiLangSetEntity;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取工作流下操作者节点数据
 *
 */
public class GetOperatorGroupByWorkflowIdCmd extends AbstractCommonCommand<Map<Long, List<OperatorGroupEntity>>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Only a positive id triggers the public-node scan, while the group-id query receives it in
     * every case.
     */
    protected long workflowId;
    private WeaUser user;

    @Autowired
    OperatorGroupDao dao;
    @Autowired
    NodeBaseDao nodeBaseDao;

    @Autowired
    OperatorSetDao operatorSetDao;

    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Leaves workflowId at 0, which skips the public-node scan in execute.
     */
    public GetOperatorGroupByWorkflowIdCmd() {
    }

    public GetOperatorGroupByWorkflowIdCmd(long workflowId, WeaUser user) {
        this.workflowId = workflowId;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Map<Long, List<OperatorGroupEntity>> execute(CommandContext commandContext) {
        String tenantKey = getTenantKey();
        // LinkedHashMap keeps node ids in processing order: ids from the workflow query first,
        // then the appended public node ids.
        Map<Long, List<OperatorGroupEntity>> result = new LinkedHashMap<>();
        // The later addAll extends this list in place, so the returned list must accept additions.
        List<Long> groupNodeIdList = dao.getOperatorGroupByWorkflowId(workflowId, 0L, tenantKey);

        List<Long> pubNodeIds = new ArrayList<>();
        Map<Long, Set<Long>> nodeMapping = new HashMap<>();
        // A failure while building the public-node mapping is logged and swallowed, and the method
        // carries on with whatever mapping was built up to that point.
        try {
            if (workflowId > 0) {
                List<WfpNodeBaseEntity> nodeBaseInfoList = nodeBaseDao.getNodeBaseInfoByWorkflowid(workflowId, tenantKey, user.getLanguageId());
                for (WfpNodeBaseEntity nodeBase : nodeBaseInfoList) {
                    long id = DataTransUtil.getLongValue(nodeBase.getId());
                    long pubNodeId = DataTransUtil.getLongValue(nodeBase.getPublicNodeId());
                    // A node whose publicNodeId is positive and differs from its own id borrows
                    // that public node's groups. For example, node 12 with publicNodeId 7 records
                    // 7 -> {12}, and a second node 15 with the same value makes it 7 -> {12, 15}.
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
            // Several nodes can share one public node, so duplicates are removed before appending.
            // The appended ids are not checked against ids already in the list.
            pubNodeIds = pubNodeIds.stream().distinct().collect(Collectors.toList());
            groupNodeIdList.addAll(pubNodeIds);
        }

        if (groupNodeIdList != null && groupNodeIdList.size() > 0) {
            // One query covers all collected nodes; getOperatorGroupCurrentNodeId later carves
            // each node's list out of it in memory.
            List<OperatorGroupEntity> allNodeOperatorGroupList = dao.getOperatorGroupByNodeIds(groupNodeIdList, tenantKey);
            List<WfpNodeBaseEntity> startNodes = nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId, WfpNodeType.START.getType(), tenantKey, user.getLanguageId());

            for (Long nodeIdLong : groupNodeIdList) {
                long nodeId = DataTransUtil.getLongValue(nodeIdLong);
                // Negative node ids are skipped and get no entry in the result.
                if (nodeId < 0) {
                    continue;
                }
                boolean isCreate = false;

                // The lambda below needs an effectively final variable, hence this copy.
                long finalNodeId = nodeId;
                if (startNodes.stream().anyMatch(startNode -> startNode.getId() == finalNodeId)) {
                    isCreate = true;
                }

                List<OperatorGroupEntity> operatorGroupEntityList = getOperatorGroupCurrentNodeId(allNodeOperatorGroupList, nodeId);

                if (operatorGroupEntityList != null && operatorGroupEntityList.size() > 0) {
                    List<Long> groupIds = operatorGroupEntityList.stream().map(OperatorGroupEntity::getId).collect(Collectors.toList());
                    // Multi-language names for all groups of this node are fetched in one call,
                    // keyed by group id.
                    Map<Long, WfpMultiLangSetEntity> groupNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(groupIds, WfpMultiLangTableFieldConfEnum.wfp_node_groupname, user);

                    for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {
                        long groupId = operatorGroupEntity.getId();

                        // 判断，如果创建者节点的操作组是系统生成的，则以创建者显示，不需要在展示操作组
                        if (isCreate) {
                            // On a start node, a system-generated group (dataSrc 1) whose settings
                            // include the general-creator item skips the naming steps below. The
                            // group still stays in the returned list with its stored name.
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

                        // Name precedence is the stored name, then a non-empty multi-language
                        // value, and only if still empty, the name computed by GetGroupNameCmd.
                        String groupName = DataTransUtil.null2String(operatorGroupEntity.getGroupName());
                        if (groupNameMultiLangMap.containsKey(groupId)) {
                            WfpMultiLangSetEntity nodeNameMultialng = groupNameMultiLangMap.get(groupId);
                            if (!StringUtils.isEmpty(nodeNameMultialng.getFieldvalue())) {
                                groupName = nodeNameMultialng.getFieldvalue();
                            }
                        }

                        if ("".equals(groupName)) {
                            groupName = CommandExecutorUtil.execute(new GetGroupNameCmd(nodeId, groupId, isCreate, user));
                        }

                        // Writes back onto the fetched entity, so the same entity in the returned
                        // list carries the resolved name.
                        operatorGroupEntity.setGroupName(groupName);
                    }

                }
                // A public node's list is stored under each real node that borrows it, and all of
                // them share one list object. With 7 -> {12, 15}, keys 12 and 15 map to the same
                // list and 7 itself is not used as a key here. put overwrites if an id is reached
                // twice.
                if (nodeMapping.containsKey(nodeId)) {
                    Set<Long> nodeIdSet = nodeMapping.get(nodeId);
                    for (Long realNodeId : nodeIdSet) {
                        result.put(realNodeId, operatorGroupEntityList);
                    }
                } else {
                    result.put(nodeId, operatorGroupEntityList);
                }
            }
        }
        return result;
    }

    // 根据节点ID 找出操作者节点
    private List<OperatorGroupEntity> getOperatorGroupCurrentNodeId(List<OperatorGroupEntity> allNodeOperatorGroupList, long nodeId) {

        // Returns an empty list, not null, when nothing matches; matching compares against the
        // primitive nodeId.
        List<OperatorGroupEntity> operatorGroupEntityList = new ArrayList<>();
        if (allNodeOperatorGroupList != null && allNodeOperatorGroupList.size() > 0) {
            operatorGroupEntityList = allNodeOperatorGroupList.stream().filter(operatorGroupEntity -> operatorGroupEntity.getNodeId() == nodeId).collect(Collectors.toList());
        }

        return operatorGroupEntityList;
    }

    /**
     * Prefers the user's tenant and falls back to the current context tenant when no user is set.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
