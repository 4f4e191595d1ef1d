/*
 * Returns each requested node's operator groups with display names filled in, keyed by node id in
 * request order. Each requested id first goes through getPubOperatorNodeId, and the groups for all
 * mapped ids are fetched in one query and then split per node. Start nodes come from the workflow,
 * or from the node cache when workflowId is -1. For a start node, a group with data source 1 that
 * contains a creator item keeps its stored name. Every other group's name is resolved from the
 * stored value, then a non-empty multi-language value, then GetGroupNameCmd.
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
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.operator.OperatorSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpOperatorUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取节点操作者组
 **/
public class GetOperatorGroupByNodeIdCmd extends AbstractCommonCommand<Map<Long, List<OperatorGroupEntity>>> {
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Null after the no-argument constructor, which makes execute return an empty map.
     */
    protected List<Long> nodeIdList;
    protected Long workflowId;
    /**
     * May be null only when the tenant is resolved; execute still reads its language id and passes
     * it to helpers.
     */
    private WeaUser user;

    public GetOperatorGroupByNodeIdCmd() {
    }

    public GetOperatorGroupByNodeIdCmd(List<Long> nodeIdList, long workflowId, WeaUser user) {
        this.nodeIdList = nodeIdList;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

    @Autowired
    OperatorGroupDao dao;
    @Autowired
    NodeBaseDao nodeBaseDao;
    @Autowired
    OperatorSetDao operatorSetDao;
    //多语言工具
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;
    @Autowired
    private WfpOperatorUtil wfpOperatorUtil;
    @Autowired
    WfpComInfoUtil wfpComInfoUtil;

    @Override
    public Map<Long, List<OperatorGroupEntity>> execute(CommandContext commandContext) {
        // Resolved once and reused for every DAO call in this run.
        String tenantKey = getTenantKey();
        Map<Long, List<OperatorGroupEntity>> result = new LinkedHashMap<>();
        if (nodeIdList != null && !nodeIdList.isEmpty()) {
            List<Long> newNodeId = new ArrayList<>();
            for (Long nodeId : nodeIdList) {
                // Result keys and group lookups use these mapped ids, not the ids the caller
                // passed in.
                newNodeId.add(wfpOperatorUtil.getPubOperatorNodeId(nodeId, user));
            }

            // One query covers all mapped ids, and getOperatorGroupCurrentNodeId later splits the
            // result per node.
            List<OperatorGroupEntity> allNodeOperatorGroupList = dao.getOperatorGroupByNodeIds(newNodeId, tenantKey);
            // This workflow-based result is kept unless the cache path below finds nodes.
            List<WfpNodeBaseEntity> startNodeIds = nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId, WfpNodeType.START.getType(), tenantKey, user.getLanguageId());
            // 未指定流程时，从节点缓存中查找创建节点
            if (workflowId==-1) {
                // Replaced only when the cache returns a non-empty list; a failure is logged and
                // the workflow result is kept.
                try {
                    List<WfpNodeBaseEntity> allNodeListObj = wfpComInfoUtil
                            .getWfpNodeBaseComInfoList(Collections.singletonList(nodeIdList), user);
                    if (allNodeListObj != null && allNodeListObj.size() > 0) {
                        startNodeIds = allNodeListObj.stream().filter(wfpNodeBaseEntity -> wfpNodeBaseEntity.getNodeType() == WfpNodeType.START).collect(Collectors.toList());
                    }
                } catch (Exception e) {
                    logger.error("获取创建节点类型", e);
                }
            }

            // Negative mapped ids are skipped and get no entry, and a repeated mapped id
            // overwrites its earlier entry.
            for (Long nodeIdLong : newNodeId) {
                long nodeId = DataTransUtil.getLongValue(nodeIdLong);
                if(nodeId<0){
                    continue;
                }
                boolean isCreate = false;
                // isCreate is true when this mapped id matches one of the start nodes found above.
                if (startNodeIds.stream().anyMatch((startNode) -> {
                    return startNode.getId() == nodeId;
                })) {
                    isCreate = true;
                }

                List<OperatorGroupEntity> operatorGroupEntityList = getOperatorGroupCurrentNodeId(allNodeOperatorGroupList, nodeId);


                if (operatorGroupEntityList != null && !operatorGroupEntityList.isEmpty()) {
                    List<Long> groupIds = operatorGroupEntityList.stream().map(OperatorGroupEntity::getId).collect(Collectors.toList());
                    // Multi-language names are fetched in one batch per node, keyed by group id.
                    Map<Long, WfpMultiLangSetEntity> groupNameMultiLangMap = wfpMultiLangUtil.getMultiLangByTargetIdsAndTablefield(groupIds, WfpMultiLangTableFieldConfEnum.wfp_node_groupname, user);
                    for (OperatorGroupEntity operatorGroupEntity : operatorGroupEntityList) {
                        long groupId = operatorGroupEntity.getId();
                        //组，如果是创建节点只能选择其他人 ，新增的直接跳过
                        if (isCreate && groupId > 0 && operatorGroupEntity.getDataSrc() == 1) {
                            List<OperatorSetEntity> operatorSetEntityList = operatorSetDao.getOperatorSetEntityByGroupId(groupId, tenantKey);
                            if (operatorSetEntityList != null && !operatorSetEntityList.isEmpty()) {
                                boolean includeCreater = false;
                                for (OperatorSetEntity operatorSetEntity : operatorSetEntityList) {
                                    // One creator item is enough, so the scan stops at the first
                                    // match.
                                    if (operatorSetEntity.getType() == OperatorItemType.HRM_GENERAL_CREATER) {
                                        includeCreater = true;
                                        break;
                                    }
                                }
                                if (includeCreater) {
                                    // Skips only the naming below: the group stays in
                                    // operatorGroupEntityList and so appears in the result with
                                    // its stored name.
                                    continue;
                                }
                            }
                        }

                        // A null stored name becomes "", and a non-empty multi-language value for
                        // this group then replaces it.
                        String groupName = DataTransUtil.null2String(operatorGroupEntity.getGroupName());
                        if (groupNameMultiLangMap.containsKey(groupId)) {
                            WfpMultiLangSetEntity nodeNameMultialng = groupNameMultiLangMap.get(groupId);
                            if (!StringUtils.isEmpty(nodeNameMultialng.getFieldvalue())) {
                                groupName = nodeNameMultialng.getFieldvalue();
                            }
                        }
                        if ("".equals(groupName)) {
                            // Used only when neither the stored name nor the multi-language value
                            // gives a non-empty name.
                            groupName = CommandExecutorUtil.execute(new GetGroupNameCmd(nodeId, groupId, isCreate, user));
                        }
                        operatorGroupEntity.setGroupName(groupName);
                    }
                }
                // A node with no groups still gets an entry, holding an empty list.
                result.put(nodeId, operatorGroupEntityList);
            }
        }
        return result;
    }

    /**
     * 从所有节点的操作组数据中过滤当前节点的操作组数据
     *
     * @param allNodeOperatorGroupList
     * @param nodeId
     * @return
     */
    private List<OperatorGroupEntity> getOperatorGroupCurrentNodeId(List<OperatorGroupEntity> allNodeOperatorGroupList, long nodeId) {
        // Returns an empty list when the input is null or empty; otherwise keeps the groups whose
        // node id equals nodeId, in input order.
        List<OperatorGroupEntity> operatorGroupEntityList = new ArrayList<>();
        if (allNodeOperatorGroupList != null && allNodeOperatorGroupList.size() > 0) {
            operatorGroupEntityList = allNodeOperatorGroupList.stream()
                    .filter(operatorGroupEntity -> operatorGroupEntity.getNodeId() == nodeId)
                    .collect(Collectors.toList());
        }
        return operatorGroupEntityList;
    }


    /**
     * Unlike the other operator commands, this one never loads the current user; without a user it
     * falls back straight to the tenant context.
     */
    private String getTenantKey() {
        if (user != null) {
            return user.getTenantKey();
        }
        return TenantUtil.getCurrentTenantKey();
    }
}
