/*
 * Builds, for one workflow request, the list of nodes shown for intervention, with one
 * RequestFormEntity per node, and marks the upcoming node together with its handlers. The
 * constructor copies the request, workflow and current-node ids from the runtime data. execute
 * then calls getNodeList, which takes one of two paths: getFreeNode for free-path or
 * Excel-imported requests, or otherwise the workflow's full node list filtered by fork attributes
 * and branch membership. The resulting list goes to praseToMap. getNodeList sets nowNodeEntity and
 * currentNodeInfoMap before getFreeNode and praseToMap read them, so this call order must be kept.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.org.WeaUserType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.dto.pathdef.node.WfpForkNodeBaseParamDto;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowTempDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.freeFlow.WfcFreeNodePropEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestNodeHandlerEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.freeFlow.FreeNodePropDao;
import com.zalmevel.workflow.core.services.RequestFlowPageService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.core.util.flow.rear.RearFlowUtil;
import com.zalmevel.workflow.core.util.freePath.FreePathUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpForkNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获得工作流所有节点名称信息
 */
public class GetInterventionCmd extends AbstractCommand<List<RequestFormEntity>> {
    /**
     * Written to only from the catch block in execute.
     */
    private static Logger logger = LoggerFactory.getLogger(RequestFlowPageService.class);
    /**
     * Remote services in the workflow_engine group: wfpNodeRest supplies node lists and the
     * current node, wfpPathRest supplies the path base info, and wfpForkNodeRest supplies the
     * nodes of fork branches.
     */
    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    @RpcReference(group = "workflow_engine")
    private WfpForkNodeRest wfpForkNodeRest;
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    /**
     * Source of the free-path group records that calcAllBranchMiddleNodeIds walks.
     */
    @Autowired
    FreeNodePropDao freeNodePropDao;
    private long requestId;
    private long workflowId;
    /**
     * The user's current node id, or 0 when the runtime data has none. With 0, getNodeList skips
     * loading nowNodeEntity and treats the user as not on a fork middle node.
     */
    private long nodeId;
    /**
     * Assigned only in getNodeList when nodeId is non-zero and stays null otherwise. getFreeNode
     * checks it for null before use.
     */
    private WfpNodeEntity nowNodeEntity;
    private RequestRuntimeDataEntity runtimeDataEntity;
    private RequestFlowTempDataEntity flowTempDataEntity;
    private List<CurrentNodeEntity> currentNodeEntityList;
    /**
     * Maps a node id to the current nodes that share its branch start. getNodeList fills it only
     * on the fixed-path route and praseToMap reads it, so on the free-path route it stays empty.
     */
    private Map<Long, List<WfpNodeBaseEntity>> currentNodeInfoMap = new HashMap<>();

    /**
     * params must not be null because its ids are read right away. user goes into the field
     * inherited from AbstractCommand, which later steps use for tenant, language and user ids.
     */
    public GetInterventionCmd(RequestRuntimeDataEntity params, RequestFlowTempDataEntity flowTempDataEntity, WeaUser user, List<CurrentNodeEntity> currentNodeEntityList) {
        this.runtimeDataEntity = params;
        this.user = user;
        this.requestId = params.getRequestId();
        this.workflowId = params.getWorkflowId();
        this.nodeId = params.getUserCurrentNode() != null ? params.getUserCurrentNode().getId() : 0L;
        this.flowTempDataEntity = flowTempDataEntity;
        // Replacing null with an empty list lets the later loops and streams run without null
        // checks.
        this.currentNodeEntityList = currentNodeEntityList == null ? new ArrayList<>() : currentNodeEntityList;
    }

    @Override
    public List<RequestFormEntity> execute(CommandContext commandContext) {
        // This list is returned in every case, so callers get an empty list, or the rows built
        // before a failure, instead of an exception.
        List<RequestFormEntity> result = new ArrayList<>();
        try {
            // A non-positive request id ends the command with an empty list before any remote call
            // is made.
            if (requestId <= 0) {
                WeaResult.fail(I18nUtil.getMsg(181941L, "参数错误，可能是安全拦截导致", user) + " requestId" + requestId + "  workflowId" + workflowId + "  nodeId" + nodeId);
                return result;
            }
            // 1.获取工作流相应节点集合
            List<WfpNodeBaseEntity> nodeList = getNodeList();

            // Its return value is not used, so any filtering it does must act on nodeList itself.
            RearFlowUtil.removeRearFlowCompensateNodes(requestId, user.getTenantKey(), nodeList);

            // When there is no temp flow data, both the next node and the operators are null, and
            // no row gets the next-node flag or handlers.
            WfpNodeEntity nextNode = flowTempDataEntity != null ? flowTempDataEntity.getNextNode() : null;
            List<OperatorInfoEntity> nodeAllOperates = flowTempDataEntity != null ? flowTempDataEntity.getNodeAllOperates() : null;

            nodeAllOperates = RequestSelectNextFlowUtil.resolveOneByOneHrm(nodeAllOperates);
            // 3.生成和操作人对应的Map数据集合
            praseToMap(nodeList, nextNode, nodeAllOperates, result);
        } catch (Exception e) {
            // Any exception, including ones from remote calls or duplicate keys in
            // calcAllBranchMiddleNodeIds, is logged here, and the partial result is still
            // returned.
            logger.error(requestId + "获取干预信息失败!" + requestId, e);
        }
        return result;
    }

    /**
     * Adds one row per node to result, in nodeList order. A null or empty list adds nothing.
     */
    private void praseToMap(List<WfpNodeBaseEntity> nodeList, WfpNodeEntity nextNode, List<OperatorInfoEntity> nodeAllOperates, List<RequestFormEntity> result) {
        if (nodeList == null || nodeList.size() == 0)
            return;
        for (WfpNodeBaseEntity nodeBaseEntity : nodeList) {
            RequestFormEntity requestFormEntity = new RequestFormEntity();
            requestFormEntity.setNodeId(DataTransUtil.null2String(nodeBaseEntity.getId()));
            requestFormEntity.setNodeType(nodeBaseEntity.getNodeType());
            requestFormEntity.setNodeName(nodeBaseEntity.getNodeName());
            requestFormEntity.setNodeAttr(nodeBaseEntity.getNodeAttr());
            // The branch start id is copied only for fork middle nodes, so other rows keep the
            // entity's default value.
            if (nodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                requestFormEntity.setBranchStartNodeId(nodeBaseEntity.getBranchStartNodeId());
            }
            requestFormEntity.setRequestid(requestId);
            requestFormEntity.setWorkFlowId(workflowId);
            List<WfpNodeBaseEntity> nodeBaseEntities = currentNodeInfoMap.get(nodeBaseEntity.getId());
            // Empty lists stored by getNodeList are skipped here, so such rows keep the default
            // current-node info.
            if (!CollectionUtils.isEmpty(nodeBaseEntities)) {
                requestFormEntity.setCurrentNodeInfoList(nodeBaseEntities);
            }
            if (nextNode != null && nodeBaseEntity.getId() == nextNode.getId()) {
                requestFormEntity.setNextNode(true);
                List<RequestNodeHandlerEntity> nodeHandlerEntityList = new ArrayList<>();
                // With no operators, the row is still flagged as the next node but no handler list
                // is set on it.
                if (nodeAllOperates != null && nodeAllOperates.size() > 0) {
                    for (OperatorInfoEntity operatorInfoEntity : nodeAllOperates) {
                        // Operators whose sign order is CC_SUBMIT or CC_NO_SUBMIT are left out of
                        // the handler list.
                        if (operatorInfoEntity.getSignOrder() != SignOrder.CC_SUBMIT && operatorInfoEntity.getSignOrder() != SignOrder.CC_NO_SUBMIT) {
                            RequestNodeHandlerEntity nodeHandlerEntity = new RequestNodeHandlerEntity();
                            long userId = operatorInfoEntity.getUserId();
                            String userName = OrgUtil.transI18SingleUser(OrgUtil.getUser(userId), user.getTenantKey()).getUserName();
                            String userType = DataTransUtil.null2String(OrgUtil.getUser(userId).getType().getType());
                            nodeHandlerEntity.setId(DataTransUtil.null2String(userId));
                            // User id 0 gets a localized label name and the INSIDE user type in
                            // place of an org lookup, while the avatar is still fetched by id.
                            if(0 == userId){
                                nodeHandlerEntity.setName(SystemEnv.getHtmlLabelName(182913L, user.getLanguageId(), user.getTenantKey(), "审批机器人"));
                                nodeHandlerEntity.setOperatorType(DataTransUtil.null2String(WeaUserType.INSIDE.getType()));
                                nodeHandlerEntity.setAvatar(OrgUtil.getHrmAvatarInfos(userId, user.getTenantKey()));
                            }else {
                                nodeHandlerEntity.setName(userName);
                                nodeHandlerEntity.setOperatorType(userType);
                                nodeHandlerEntity.setAvatar(OrgUtil.getHrmAvatarInfos(userId, user.getTenantKey()));
                            }
                            // Duplicates are dropped only as far as
                            // RequestNodeHandlerEntity.equals compares by value. With identity
                            // equality, every new entity counts as distinct.
                            if (!nodeHandlerEntityList.contains(nodeHandlerEntity)) {
                                nodeHandlerEntityList.add(nodeHandlerEntity);
                            }
                        }
                    }
                    requestFormEntity.setRequestNodeHandlerEntityList(nodeHandlerEntityList);
                }
            }
            result.add(requestFormEntity);
        }
    }

    /**
     * Builds a SELECT form item with one option per node, using the id string as value and the
     * node name as label. The option for nextNode is disabled. nextNode must not be null because
     * its id is read for every node.
     */
    private WeaFormItem nodeSelectItems(List<WfpNodeBaseEntity> nodeList, WfpNodeEntity nextNode) {
        WeaFormItem weaFormItem = new WeaFormItem(WeaFormItemType.SELECT);
        List<WeaFormOption> weaFormOptionList = new ArrayList<>();
        for (WfpNodeBaseEntity nodeBaseEntity : nodeList) {
            WeaFormOption weaFormOption = new WeaFormOption(DataTransUtil.null2String(nodeBaseEntity.getId()), nodeBaseEntity.getNodeName());
            if (nodeBaseEntity.getId() == nextNode.getId()) {
                weaFormOption.setDisabled(true);
            }
            weaFormOptionList.add(weaFormOption);
        }
        weaFormItem.setOptions(weaFormOptionList);
        return weaFormItem;
    }

    //自由路径获取所有的节点
    private List<WfpNodeBaseEntity> getFreeNode() {
        // The list returned here is later changed with add and removeIf, so the remote call must
        // return a mutable list.
        List<WfpNodeBaseEntity> nodeList = wfpNodeRest.getNodeListByRequestId(requestId, user.getUserId());

        // The workflow's defined start and end nodes. They are used only to add a start or end
        // node that the request's own node list lacks.
        List<WfpNodeBaseEntity> startAndEndNode = wfpNodeRest.getStartAndEndNode(workflowId, user.getUserId());
        boolean start = false;
        boolean end = false;
        for (WfpNodeBaseEntity wfpNodeBaseEntity : nodeList) {
            if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) start = true;
            if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) end = true;
        }

        // Only the first START entry is appended. For example, a request list that already has an
        // END but no START gets exactly one START added and no END.
        if (!start) {
            for (WfpNodeBaseEntity wfpNodeBaseEntity : startAndEndNode) {
                if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.START) {
                    nodeList.add(wfpNodeBaseEntity);
                    break;
                }
            }
        }

        if (!end) {
            for (WfpNodeBaseEntity wfpNodeBaseEntity : startAndEndNode) {
                if (wfpNodeBaseEntity.getNodeType() == WfpNodeType.END) {
                    nodeList.add(wfpNodeBaseEntity);
                    break;
                }
            }
        }

        List<Long> branchNodeIds = new ArrayList<>();
        // Branch ids are collected only when the current node is a new-style free node. Otherwise
        // the list stays empty, and the filter below drops every new-style free node.
        if (nowNodeEntity != null && FreePathUtil.isNewFreeNode(nowNodeEntity.getBaseInfo())) {
            calcAllBranchMiddleNodeIds(branchNodeIds);
        }
        // 过滤已禁用的节点
        nodeList.removeIf(node -> node.getIsDied() == 1);
        // Keeps ordinary nodes unconditionally and keeps a new-style free node only if its id was
        // collected. For example, with collected ids {5, 7}, a free node with id 9 is dropped.
        nodeList = nodeList.stream().filter(item -> {
            if (!FreePathUtil.isNewFreeNode(item)) return true;
            return branchNodeIds.indexOf(item.getId()) > -1;
        }).collect(Collectors.toList());
        return nodeList;
    }

    private List<WfpNodeBaseEntity> getNodeList() {
        List<WfpNodeBaseEntity> nodeList = new ArrayList<>();
        WfpPathEntity wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId, user);
        // A path counts as free only when its isFree flag equals 1.
        boolean isfree = wfpPathEntity.getBaseInfo().getIsFree() == 1;
        RequestBaseInfoEntity requestBaseInfoEntity = runtimeDataEntity.getRequestBaseInfo();
        boolean isFormMiddle = false;
        // Loading the current node here also sets nowNodeEntity for getFreeNode. isFormMiddle is
        // true only when that node's attribute code equals FORK_MIDDLE's.
        if (nodeId != 0) {
            nowNodeEntity = wfpNodeRest.generateNodeBaseEntity(workflowId,nodeId,requestId,user);
            WfpNodeAttr nowNodeAttr = nowNodeEntity.getNodeAttr();
            isFormMiddle = nowNodeAttr.getCode() == WfpNodeAttr.FORK_MIDDLE.getCode();
        }
        // Both free paths and requests triggered by Excel import return the request-specific node
        // list and skip all fork filtering below.
        if (isfree || (requestBaseInfoEntity != null && requestBaseInfoEntity.getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL)) {//自由路径得到全部节点
            return getFreeNode();
        } else {
            DataSrcEnum dataSrc = requestBaseInfoEntity != null ? requestBaseInfoEntity.getDataSrc() : null;
            List<Long> branchNodeIds = new ArrayList<>();
            Map<Long, WfpNodeBaseEntity> nodeBaseEntityMap = new HashMap<>();
            // branchNodeIds is filled only when the user sits on a fork middle node. A new-style
            // free node uses the free-path group walk, which leaves nodeBaseEntityMap empty.
            // Otherwise the fork service is asked, for each current node, for its branch nodes
            // including its own branch.
            if (isFormMiddle) {
                if (FreePathUtil.isNewFreeNode(nowNodeEntity.getBaseInfo())) {
                    calcAllBranchMiddleNodeIds(branchNodeIds);
                } else {
                    currentNodeEntityList.stream().forEach(item -> {
                        WfpForkNodeBaseParamDto wfpForkNodeBaseParamDto = new WfpForkNodeBaseParamDto(workflowId, requestId, item.getNodeId(), user.getUserId());
                        wfpForkNodeBaseParamDto.setIncludeCurrentBranch(true);
                        List<WfpNodeBaseEntity> branchNodes = wfpForkNodeRest.getBranchAndParentBranchNodes(wfpForkNodeBaseParamDto, user.getUserId());
                        List<Long> branchAllNodeIds = new ArrayList<>();
                        for (WfpNodeBaseEntity wfpNodeBaseEntityTemp : branchNodes) {
                            branchAllNodeIds.add(wfpNodeBaseEntityTemp.getId());
                            // nodeBaseEntityMap lets the loop below find a current node by id. A
                            // current node that is missing from every returned branch list is
                            // never found there.
                            nodeBaseEntityMap.put(wfpNodeBaseEntityTemp.getId(), wfpNodeBaseEntityTemp);
                        }
                        branchNodeIds.addAll(branchAllNodeIds);
                    });
                }
            }
            List<WfpNodeBaseEntity> workflowAllNode = wfpNodeRest.getNodeBaseListInfo(workflowId, requestId, user.getUserId());
            for (WfpNodeBaseEntity wfpNodeBaseEntity : workflowAllNode) {
                // The suffix is appended to the fetched entity before filtering, so the renamed
                // name is what praseToMap copies into the row.
                if (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_MIDDLE) {
                    wfpNodeBaseEntity.setNodeName(wfpNodeBaseEntity.getNodeName() + "(" + SystemEnv.getHtmlLabelName(121421L, user.getLanguageId(), user.getTenantKey(), "分叉中间节点") + ")");
                }
                // With data source ET only free nodes are kept. Free nodes marked died are
                // skipped, and fork start and fork end nodes are always skipped.
                if (dataSrc == DataSrcEnum.ET && !NodeUtil.isFree(wfpNodeBaseEntity.getId())) {
                    continue;
                } else if (NodeUtil.isFree(wfpNodeBaseEntity.getId()) && wfpNodeBaseEntity.getIsDied() == 1) {
                    continue;
                }
                //排除掉分叉开始、分叉结束节点
                else if (wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_START || wfpNodeBaseEntity.getNodeAttr() == WfpNodeAttr.FORK_END) {
                    continue;
                }
                WfpNodeAttr tempNodeAttr = wfpNodeBaseEntity.getNodeAttr();
                long tempNodeId = wfpNodeBaseEntity.getId();
                // 所在节点为中间节点、当前节点为不在所在分支上的中间节点则跳过
                // 所在节点为常规节点、当前节点为常规节点则不跳过
                if ((isFormMiddle ? (tempNodeAttr.getCode() == WfpNodeAttr.FORK_MIDDLE.getCode() && !branchNodeIds.contains(tempNodeId)) : tempNodeAttr.getCode() == WfpNodeAttr.FORK_MIDDLE.getCode()) || nodeList.contains(wfpNodeBaseEntity)) {
                    continue;
                } else {
                    List<WfpNodeBaseEntity> nodeBaseEntities = new ArrayList<>();
                    // Collects the current nodes whose branch start id equals this node's. With an
                    // empty nodeBaseEntityMap, nothing is found and an empty list is stored.
                    for (CurrentNodeEntity currentNodeEntity : currentNodeEntityList) {
                        long currentNodeId = currentNodeEntity.getNodeId();
                        WfpNodeBaseEntity currentNode = nodeBaseEntityMap.get(currentNodeId);
                        if (currentNode != null && currentNode.getBranchStartNodeId() == wfpNodeBaseEntity.getBranchStartNodeId()) {
                            nodeBaseEntities.add(currentNode);
                        }
                    }
                    currentNodeInfoMap.put(tempNodeId, nodeBaseEntities);
                    nodeList.add(wfpNodeBaseEntity);
                }
            }
        }
        return nodeList;
    }

    // 计算当前节点所在整条路径上的所有中间节点
    private void calcAllBranchMiddleNodeIds(List<Long> branchMiddleNodeIds) {
        WfcFreeNodePropEntity currentNodeProp = freeNodePropDao.findByNodeId(requestId, nodeId, user.getTenantKey());
        if (currentNodeProp == null) return;
        List<WfcFreeNodePropEntity> freePathGroupList = freeNodePropDao.findByTargetId(requestId, currentNodeProp.getFreePathId(), user.getTenantKey());
        Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap = freePathGroupList.stream().collect(Collectors.toMap(BaseEntity::getId, item -> item));
        currentNodeEntityList.stream().forEach(item -> {
            // Only the first node-type group with the matching node id is used. Current nodes
            // without such a group add nothing.
            List<WfcFreeNodePropEntity> tempCurrentNodeProps = freePathGroupList.stream().filter(tempItem -> tempItem.isNode() && tempItem.getNodeId() == item.getNodeId()).collect(Collectors.toList());
            WfcFreeNodePropEntity tempCurrentNodeProp = null;
            if (tempCurrentNodeProps.size() > 0) tempCurrentNodeProp = tempCurrentNodeProps.get(0);
            if (tempCurrentNodeProp != null) {
                branchMiddleNodeIds.add(tempCurrentNodeProp.getNodeId());
                // The chain is walked twice from the same start: first backward through previous
                // groups, then forward through next groups. Ids can repeat across current nodes,
                // which is harmless because callers only test membership.
                calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, tempCurrentNodeProp, true);
                calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, tempCurrentNodeProp, false);
            }
        });
    }

    /**
     * Follows group links recursively and adds the node id of each node-type group it reaches.
     * Non-node groups are passed through without adding anything. Recursion ends only at a link id
     * of 0 or less or at a group missing from the map, so the links are assumed to form no cycle.
     */
    private void calcBranchAllMiddleNodeIds(Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap, List<Long> branchMiddleNodeIds, WfcFreeNodePropEntity nodeProp, boolean calcBefore) {
        // The backward walk follows only preGroupId and never climbs to parent groups, so it stops
        // at the first group of its own chain.
        if (calcBefore) {
            long preGroupId = nodeProp.getPreGroupId();
            if (preGroupId > 0) {
                WfcFreeNodePropEntity preGroup = freeNodeGroupIdMap.get(preGroupId);
                if (preGroup == null) return;
                if (preGroup.isNode()) branchMiddleNodeIds.add(preGroup.getNodeId());
                calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, preGroup, calcBefore);
            }
        } else {
            long nextGroupId = nodeProp.getNextGroupId();
            if (nextGroupId > 0) {
                WfcFreeNodePropEntity nextGroup = freeNodeGroupIdMap.get(nextGroupId);
                if (nextGroup != null) {
                    if (nextGroup.isNode()) branchMiddleNodeIds.add(nextGroup.getNodeId());
                    calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, nextGroup, calcBefore);
                }
            } else {
                long parentGroupId = nodeProp.getParentGroupId();
                if (parentGroupId > 0) {
                    WfcFreeNodePropEntity parentGroup = freeNodeGroupIdMap.get(parentGroupId);
                    if (parentGroup != null) {
                        WfcFreeNodePropEntity parentNextGroup = getParentNextGroup(parentGroup.getId(), freeNodeGroupIdMap);
                        if (parentNextGroup != null) {
                            if (parentNextGroup.isNode()) branchMiddleNodeIds.add(parentNextGroup.getNodeId());
                            calcBranchAllMiddleNodeIds(freeNodeGroupIdMap, branchMiddleNodeIds, parentNextGroup, calcBefore);
                        }
                    }
                }
            }
        }
    }

    /**
     * Climbs the parent links until some ancestor has a next group present in the map, and returns
     * that group. It returns null when the id is 0 or less or when an ancestor is missing. A next
     * id that is positive but absent from the map does not stop the climb.
     */
    private WfcFreeNodePropEntity getParentNextGroup(long parentGroupId, Map<Long, WfcFreeNodePropEntity> freeNodeGroupIdMap) {
        if (parentGroupId > 0) {
            WfcFreeNodePropEntity parentGroup = freeNodeGroupIdMap.get(parentGroupId);
            if (parentGroup == null) return null;
            long parentNextGroupId = parentGroup.getNextGroupId();
            if (parentNextGroupId > 0) {
                WfcFreeNodePropEntity parentNextGroup = freeNodeGroupIdMap.get(parentNextGroupId);
                if (parentNextGroup != null) return parentNextGroup;
            }
            return getParentNextGroup(parentGroup.getParentGroupId(), freeNodeGroupIdMap);
        }
        return null;
    }
}
