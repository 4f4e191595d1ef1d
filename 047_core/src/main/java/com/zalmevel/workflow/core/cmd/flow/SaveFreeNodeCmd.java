/*
 * Saves the free nodes a user attaches to a running request, either through the dynamic add-sign
 * service or by building node and link rows and writing them through the path-definition services.
 * execute drops empty input and repeat submissions, then picks a path: Excel imports always take
 * the old builder, otherwise addSignUtil decides. The old builder first chains nodes after the
 * user's current node and then, unless that chain already reached the end node, chains the rest
 * before the end node. Both chaining steps append to collections passed in by oldSaveFreeNode and
 * to the delFreeNodeLinks field. Newly generated free node ids are negated; link ids are not.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.TriggerSourceEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeConfig;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestFreeNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.freenode.DynamicFreeNodeParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.impl.RequestFreeFlowServiceImpl;
import com.zalmevel.workflow.core.util.flow.AddSignUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeLinkRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpSaveNodeDataRest;

import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * <p>保存自由节点</p>
 */
public class SaveFreeNodeCmd extends RequestFlowCommonCommand<Boolean> {
    private static final Logger logger = LoggerFactory.getLogger(SaveFreeNodeCmd.class);


    /**
     * Request whose free nodes are saved; it is stamped onto every node, link and add-sign
     * parameter built here.
     */
    private long requestId;

    /**
     * Path the request runs on; its id is used as the workflow id of built nodes and links and in
     * every path-definition lookup.
     */
    private WfpPathEntity wfpPath;

    /**
     * Node after which free nodes are attached; the runtime-data constructor takes the user's
     * current node.
     */
    private long targetNodeId;

    /**
     * Receives the assembled new nodes, order updates, new links and deletions in a single call
     * from oldSaveFreeNode.
     */
    @RpcReference(group = "workflow_engine")
    WfpSaveNodeDataRest wfpSaveNodeDataRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeLinkRest wfpNodeLinkRest;

    /**
     * Stores the per-node operator maps after the nodes themselves are saved.
     */
    @RpcReference(group = "workflow_engine")
    OperatorSetRest operatorSetRest;

    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    /**
     * Supplies the ids of nodes the request has already passed through, which rebuild mode keeps.
     */
    @Autowired
    OperateDao operateDao;

    /**
     * Chooses between the add-sign path and the old builder in execute.
     */
    @Autowired
    private AddSignUtil addSignUtil;

    /**
     * 需要删除的自由节点连接
     */
    private List<Long> delFreeNodeLinks;


    public SaveFreeNodeCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
        // Copies request id, path and current node id out of the runtime data so the helpers need
        // not navigate it again.
        init();
    }

    private void init() {
        requestId = runtimeData.getRequestId();
        wfpPath = runtimeData.getRequestBaseInfo().getWfpPath();
        targetNodeId = runtimeData.getUserCurrentNode().getId();
    }

    /**
     * Sets the three key values directly instead of deriving them from runtime data.
     */
    public SaveFreeNodeCmd(long requestId, WfpPathEntity wfpPath, long targetNodeId, List<RequestFreeNodeInfoEntity> freeNodes, boolean addEndNodeBefore) {
        this.requestId = requestId;
        this.wfpPath = wfpPath;
        this.targetNodeId = targetNodeId;
    }


    @Override
    public Boolean execute(CommandContext commandContext) {
        // Start of the timing that is written to the execution log.
        LocalDateTime start = LocalDateTime.now();
        List<RequestFreeNodeInfoEntity> freeNodes = runtimeData.getRequestParamData().getFreeNodes();

        // No free nodes means nothing to save, which counts as success.
        if (freeNodes == null || freeNodes.size() == 0) {
            return true;
        }
        // 开始节点取消提交确认状态
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        if(userCurrentNode!=null && userCurrentNode.getNodeType() == WfpNodeType.START && runtimeData.isSubmitConfirm()) {
            // Because this runs before the checks below, the confirm-second-submit skip can never
            // apply at a start node.
            runtimeData.setSubmitConfirm(false);
        }
        // 二次提交流程，不再进行自由节点数据的保存
        if (runtimeData.getRequestParamData().isSeconedSubmit()) {
            return true;
        }
        // 提交确认后的二次提交，不再进行自由节点的保存
        if (runtimeData.isSubmitConfirm() && runtimeData.getRequestParamData().isConfirmSecondSubmit()) {
            return true;
        }

        // Excel imports, flagged on either the request parameters or the stored request, use the
        // old builder whatever addSignUtil would choose.
        if (runtimeData.getRequestParamData().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL
                || runtimeData.getRequestBaseInfo().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL) {
            return oldSaveFreeNode(start, freeNodes);
        }
        // A true answer from goOldOrNewLogic selects the add-sign path.
        return addSignUtil.goOldOrNewLogic(runtimeData.getRequestBaseInfo(), user) ? newSaveFreeNode(start, freeNodes) : oldSaveFreeNode(start, freeNodes);
    }

    /**
     * 新方式（加签）保存自由节点
     *
     * @param start     开始时间
     * @param freeNodes 节点信息
     * @return true 保存成功 false 保存失败
     */
    private boolean newSaveFreeNode(LocalDateTime start, List<RequestFreeNodeInfoEntity> freeNodes) {
        // Type "1" means after the current node and "2" before the end node; entries of any other
        // type are dropped unless both groups exist and share an anchor, in which case the whole
        // list is sent.
        List<RequestFreeNodeInfoEntity> addCurrentNode = freeNodes.stream().filter(item -> ("1").equals(item.getAddNodeType())).collect(Collectors.toList());
        List<RequestFreeNodeInfoEntity> addEndBeforeNode = freeNodes.stream().filter(item -> ("2").equals(item.getAddNodeType())).collect(Collectors.toList());
        boolean flag = false;
        boolean saved = true;
        // 同时存在添加到当前节点后和添加到结束节点前的节点
        if (addCurrentNode.size() > 0 && addEndBeforeNode.size() > 0) {
            // E.g. target 300 with an end link from source -45 gives endBeforeNodeId -45, so two
            // separate calls follow; if the target were -45, one call saves every node at -45.
            long endBeforeNodeId = getEndBeforeNode();
            // 当前节点即为结束节点前的节点时，所有节点一并保存
            if (flag = targetNodeId == endBeforeNodeId) {
                saved = addSignSaveNode(freeNodes, targetNodeId);
            }
        }
        // 否则分别保存
        if (!flag && addCurrentNode.size() > 0) {
            saved = addSignSaveNode(addCurrentNode, targetNodeId);
        }
        // Both calls run even if the first fails; the result is true only when every call made
        // returns true.
        if (!flag && addEndBeforeNode.size() > 0) {
            // 添加到结束节点前
            saved = addSignSaveNode(addEndBeforeNode, getEndBeforeNode()) && saved;
        }

        flowLog.addExeCmdLog("保存节点耗时：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
        flowLog.addExeCmdLog("自由节点数据保存完成");
        return saved;
    }

    // 获取结束节点前的节点，优先取自由节点
    private long getEndBeforeNode() {
        // A null or empty link list is reported as a service-call error.
        List<WfpNodeLinkEntity> endNodeLinks = wfpNodeLinkRest.getEndNodeLink(wfpPath.getId(), requestId, user.getUserId(), runtimeData.getRequestBaseInfo().getDataSrc());
        if (endNodeLinks == null || endNodeLinks.size() == 0) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }
        long endBeforeNode = 0L;
        // A negative source wins at once, otherwise the last source is kept: sources [120, -88,
        // 130] give -88, sources [120, 130] give 130.
        for (WfpNodeLinkEntity link : endNodeLinks) {
            long nodeId = link.getSrcNodeId();
            if (nodeId < 0L) {
                endBeforeNode = nodeId;
                break;
            }
            endBeforeNode = nodeId;
        }
        return endBeforeNode;
    }

    // 加签方式保存自由节点
    private boolean addSignSaveNode(List<RequestFreeNodeInfoEntity> freeNodes, long addSignNodeId) {
        // One request for dynamicCreateFreeNode: type 1 and next-node edit purview 1, anchored at
        // addSignNodeId while currentNodeId stays the user's node.
        DynamicFreeNodeParamEntity param = new DynamicFreeNodeParamEntity();
        param.setRequestId(requestId);
        param.setWorkflowId(runtimeData.getRequestBaseInfo().getWorkflowId());
        param.setNextNodeEditPurview(1);
        param.setCurrentNodeId(targetNodeId);
        param.setAddSignNodeId(addSignNodeId);
        param.setType(1);
        // All nodes go into a single inner list, one group in input order; nodeList is filled
        // after being attached, through the shared reference.
        List<List<DynamicFreeNodeParamEntity>> addNodeList = new ArrayList<>();
        List<DynamicFreeNodeParamEntity> nodeList = new ArrayList<>();
        addNodeList.add(nodeList);
        param.setAddFreeNodeData(addNodeList);
        // Only the request parameters' trigger source is checked here.
        boolean importFlag = runtimeData.getRequestParamData().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL;
        for (RequestFreeNodeInfoEntity item : freeNodes) {
            // Null entries are skipped without failing the save.
            if (item == null) {
                continue;
            }
            DynamicFreeNodeParamEntity node = new DynamicFreeNodeParamEntity();
            node.setNodeName(item.getNodeName());
            if (item.getNodeType() != null) {
                node.setNodeType(item.getNodeType().getType());
            }
            // Only ids that are already free are reused on import; other imported ids are left
            // unset.
            if (importFlag && NodeUtil.isFree(item.getNodeId())) {
                // excel导入时沿用已有的自由节点ID
                node.setNodeId(item.getNodeId());
            }
            node.setIsModifiable(BoolTransUtil.toInt(item.isAllowModify()));
            // Missing sign orders default to SIGN and CC_NO_SUBMIT.
            node.setSignType(Optional.ofNullable(item.getSignOrder()).orElse(SignOrder.SIGN).getValue());
            // Operators and cc operators travel as "type_id" strings joined by commas; an empty or
            // null list gives an empty string.
            node.setOperatorIds(newParsingOperatorOrCc(item.getNodeAddOperators()));
            node.setCcSignType(Optional.ofNullable(item.getCcSignOrder()).orElse(SignOrder.CC_NO_SUBMIT).getValue());
            node.setCcOperators(newParsingOperatorOrCc(item.getNodeAddCcOperators()));
            nodeList.add(node);
        }
        // The parameter object is turned into a plain Map by a fastjson serialise-and-parse round
        // trip; the result's status becomes the return value.
        WeaResult weaResult = ServiceUtil.getService(RequestFreeFlowServiceImpl.class, user)
                .dynamicCreateFreeNode(JSONObject.parseObject(JSONObject.toJSONString(param), Map.class), null);
        flowLog.addExeCmdLog("保存自由节点结果：" + JSONObject.toJSONString(weaResult));
        return weaResult.isStatus();
    }

    /**
     * 旧方式创建自由节点
     *
     * @param start     开始时间
     * @param freeNodes 目标节点的所有下级自由节点
     * @return true 保存成功 false 保存失败
     */
    private boolean oldSaveFreeNode(LocalDateTime start, List<RequestFreeNodeInfoEntity> freeNodes) {
        // Entries that only change order are removed from freeNodes here and sent as order updates
        // instead of new nodes.
        List<WfpNodeBaseEntity> updateNodeInfo = getUpdateNodeOrderInfo(freeNodes);


        // Reset on every call before the chaining helpers run, because both append the ids of
        // replaced free-sourced links to it.
        delFreeNodeLinks = new ArrayList<>();
        List<WfpNodeBaseEntity> newFreeNodes = new ArrayList<>();
        List<WfpNodeLinkEntity> newNodeLinks = new ArrayList<>();
        Map<Long, Map<String, Object>> freeNodeOperators = new HashMap<>();
        List<WfpNodeConfig> nodeConfigs = new ArrayList<>();
        nodeConfigs.add(WfpNodeConfig.BASE);
        List<Long> delFreeNodeIds = new ArrayList<>();
        try {
            // Rebuild mode for free or personal paths at the start node: every live node except
            // the start node, passed nodes and, for ET requests, the end node is deleted.
            if (isFreePathStartNode()) {
                runtimeData.setFreeRebuildNode(true);

                // Ids the request has already passed through; they are never deleted.
                List<Long> reqAllPassNodeIds = operateDao.findAllFreeNodeByRequestId(requestId, user.getTenantKey());

                //查询requestId的所有节点
                List<WfpNodeBaseEntity> nodeBaseEntityList = wfpNodeRest.getNodeBaseListInfo(wfpPath.getId(), requestId, user.getUserId());
                if (nodeBaseEntityList != null) {
                    for (Iterator<WfpNodeBaseEntity> it = nodeBaseEntityList.iterator(); it.hasNext(); ) {
                        WfpNodeBaseEntity next = it.next();
                        // Nodes already marked died are neither deleted again nor updated.
                        if (next.getIsDied() == 1) {
                            continue;
                        }
                        WfpNodeType nodeType = next.getNodeType();
                        //不删除开始节点
                        if (nodeType == WfpNodeType.START) {
                            continue;
                        }
                        //ET来源的流程不删除结束节点
                        if (nodeType == WfpNodeType.END && runtimeData.getRequestBaseInfo().getDataSrc() == DataSrcEnum.ET) {
                            continue;
                        }
                        //不删除经过节点
                        if (reqAllPassNodeIds.contains(next.getId())) {
                            continue;
                        }

                        delFreeNodeIds.add(next.getId());
                    }
                }

                // Each passed node becomes an update with isDied 1 and order -1, appended to the
                // order updates from getUpdateNodeOrderInfo.
                for (Long passNodeId : reqAllPassNodeIds) {
                    WfpNodeBaseEntity nodeBase = new WfpNodeBaseEntity();
                    nodeBase.setId(passNodeId);
                    nodeBase.setIsDied(1);
                    nodeBase.setOrderId(-1.0F);
                    updateNodeInfo.add(nodeBase);
                }

            }

            // 添加到当前节点后
            boolean needAddToBeforeEnd = addFreeNodeToCurrentNodeAfter(newFreeNodes, newNodeLinks, freeNodeOperators);
            // 添加到结束节点之前
            if (needAddToBeforeEnd) {
                // Skipped when the node after the current one is the end node, because every free
                // node was then already chained there.
                addFreeNodeToEndNodePre(newFreeNodes, newNodeLinks, freeNodeOperators);
            }
            flowLog.addExeCmdLog("组装数据耗时：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = LocalDateTime.now();
            // The planned changes are recorded in the operation log before anything is saved.
            flowLog.getOperateData().put("delFreeNodeLinks", delFreeNodeLinks);
            flowLog.getOperateData().put("delFreeNodeIds", delFreeNodeIds);
            flowLog.getOperateData().put("newFreeNodes", newFreeNodes);
            flowLog.getOperateData().put("newNodeLinks", newNodeLinks);
            // Nodes and links are saved before operators, which are keyed by the new node ids.
            wfpSaveNodeDataRest.saveFreeNodeAndLink(newFreeNodes, updateNodeInfo, newNodeLinks, delFreeNodeLinks, delFreeNodeIds, requestId, user.getUserId());
            flowLog.addExeCmdLog("保存节点耗时：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = LocalDateTime.now();
            operatorSetRest.saveNodeIsFreeOperatorSet(wfpPath.getId(), requestId, freeNodeOperators, user.getUserId());
            flowLog.addExeCmdLog("保存节点操作者耗时：" + Duration.between(start, DateTimeUtil.getCurrentDate()).toMillis());
            start = LocalDateTime.now();
            flowLog.addExeCmdLog("自由节点数据保存完成");
        } catch (Exception e) {
            logger.error("-----> SaveFreeNodeCmd error !! requestId = " + runtimeData.getRequestId(), e);
            throw new RequestFlowException(e, RequestFlowExceptionTypeEnum.SAVE_FREE_NODE_ERROR);
        }
        if (flowLog != null) {
            flowLog.setEndDate(DateTimeUtil.getCurrentDate());
        }
        // This path reports failure only by throwing, so a return is always true.
        return true;
    }

    /**
     * 解析节点实体entity
     *
     * @param freeNodeInfo 当前自由节点
     * @param nodeId       需要赋值的目标节点ID
     * @return 返回节点实体entity
     */
    private WfpNodeBaseEntity parseNodeEntity(RequestFreeNodeInfoEntity freeNodeInfo, long nodeId) {
        WfpNodeBaseEntity nodeBase = new WfpNodeBaseEntity();
        nodeBase.setId(nodeId);
        nodeBase.setNodeName(freeNodeInfo.getNodeName());
        nodeBase.setNodeType(freeNodeInfo.getNodeType());
        nodeBase.setNodeAttr(freeNodeInfo.getNodeAttr());
        nodeBase.setRequestId(requestId);
        // The path id serves as the node's workflow id.
        nodeBase.setWorkflowId(wfpPath.getId());
        nodeBase.setTenantKey(user.getTenantKey());
        nodeBase.setCreateTime(DateTimeUtil.getCurrentDate());
        nodeBase.setCreator(user.getUserId());
        // Order comes straight from the input entry.
        nodeBase.setOrderId(freeNodeInfo.getNodeOrder());
        nodeBase.setIsModifiable(freeNodeInfo.isAllowModify() ? 1 : 0);
        WfpNodeEntity userCurrentNode = runtimeData.getUserCurrentNode();
        long parentNodeId = 0L;
        // Parent rule, e.g. free current node -50 with parent 300 and source 0 gives 300; with
        // parent 1 or a positive source it gives -50; fixed node 300 gives 300.
        if (NodeUtil.isFree(userCurrentNode.getId())) {
            if (userCurrentNode.getBaseInfo().getSourceNodeid() > 0) {
                parentNodeId = userCurrentNode.getId();
            } else {
                if (userCurrentNode.getBaseInfo().getParentNodeId() == 1L) {
                    parentNodeId = userCurrentNode.getId();
                } else {
                    parentNodeId = userCurrentNode.getBaseInfo().getParentNodeId();
                }
            }
        } else {
            parentNodeId = userCurrentNode.getId();
        }

        nodeBase.setParentNodeId(parentNodeId);
        return nodeBase;
    }


    /**
     * 添加自由节点到结束节点之前
     *
     * @param newFreeNodes      保存新的自由节点
     * @param newNodeLinks      保存自由节点的连接
     * @param freeNodeOperators 自由节点操作者相关信息
     */
    private void addFreeNodeToEndNodePre(List<WfpNodeBaseEntity> newFreeNodes, List<WfpNodeLinkEntity> newNodeLinks, Map<Long, Map<String, Object>> freeNodeOperators) {
        // 获取要添加到结束节点的自由节点
        List<RequestFreeNodeInfoEntity> tempFreeNodes = getAddNodeTypeFreeNodes(true);
        // No type "2" entries means nothing is chained before the end node.
        if (tempFreeNodes == null || tempFreeNodes.size() == 0) {
            return;
        }

        // Same lookup as getEndBeforeNode; a null or empty result is a service-call error.
        List<WfpNodeLinkEntity> endNodeLinks = wfpNodeLinkRest.getEndNodeLink(wfpPath.getId(), requestId, user.getUserId(), runtimeData.getRequestBaseInfo().getDataSrc());
        if (endNodeLinks == null || endNodeLinks.size() == 0) {
            throw new RequestFlowException(RequestFlowExceptionTypeEnum.CALL_SAPI_EXCEPTION);
        }
        // The first node's id is made before the loop because the redirected end links must point
        // at it.
        long firstFreeNodeId = -IdGenerator.generate();

        // 初始化添加到结束节点之前的连接相关数据
        newNodeLinks.addAll(addToEndNodeBeforeInitLink(firstFreeNodeId, endNodeLinks));
        // 依次串联自由节点，最后一个连到结束节点
        long endNodeId = endNodeLinks.get(0).getDestNodeId();
        long preNodeId = firstFreeNodeId;
        // E.g. two nodes: the first gets id F and link F to N2, the second gets N2 and link N2 to
        // the end node; each node's id is the previous iteration's nextNodeId.
        for (int i = 0; i < tempFreeNodes.size(); i++) {
            long nextNodeId = -IdGenerator.generate();
            if (i == tempFreeNodes.size() - 1) {
                nextNodeId = endNodeId;
            }
            RequestFreeNodeInfoEntity itemFreeNodeInfo = tempFreeNodes.get(i);
            // preNodeId is passed as the id, so each node takes the id its predecessor's link
            // already targets.
            WfpNodeBaseEntity itemFreeNode = parseNodeEntity(itemFreeNodeInfo, preNodeId);
            newFreeNodes.add(itemFreeNode);
            newNodeLinks.add(initNodeLink(preNodeId, nextNodeId));
            // Operators are keyed by the node id for saveNodeIsFreeOperatorSet.
            freeNodeOperators.put(itemFreeNode.getId(), parseNodeOperator(itemFreeNodeInfo));
            preNodeId = nextNodeId;
        }

    }

    /**
     * 解析节点操作者数据
     *
     * @param itemFreeNodeInfo 节点信息
     * @return 返回解析结果
     */
    private Map<String, Object> parseNodeOperator(RequestFreeNodeInfoEntity itemFreeNodeInfo) {
        // Sign orders are stored as given, possibly null, unlike the add-sign path, which
        // substitutes defaults.
        Map<String, Object> nodeOperatorMap = new HashMap<>();
        nodeOperatorMap.put("signType", itemFreeNodeInfo.getSignOrder());
        nodeOperatorMap.put("ccSignType", itemFreeNodeInfo.getCcSignOrder());
        List<Map<String, Object>> nodeAddOperators = itemFreeNodeInfo.getNodeAddOperators();
        List<Map<String, Object>> nodeAddCcOperators = itemFreeNodeInfo.getNodeAddCcOperators();
        nodeOperatorMap.put("operatorSetDatas", parsingOperatorOrCc(nodeAddOperators));
        nodeOperatorMap.put("ccOperatorSetDatas", parsingOperatorOrCc(nodeAddCcOperators));
        return nodeOperatorMap;
    }

    /**
     * 解析操作者和抄送人相关数据
     *
     * @param nodeAddOperators 待解析的数据
     * @return 返回解析后的数据
     */
    private List<Map<String, Object>> parsingOperatorOrCc(List<Map<String, Object>> nodeAddOperators) {
        List<Map<String, Object>> operatorSetList = new ArrayList<>();
        // A null list gives an empty list rather than an error.
        if (nodeAddOperators == null) {
            return operatorSetList;
        }
        for (Map<String, Object> item : nodeAddOperators) {
            Map<String, Object> operatorSetItem = new HashMap<>();
            // _entityType selects the operator type through parsingUser and id becomes objId.
            String entityType = DataTransUtil.null2String(item.get("_entityType"));
            operatorSetItem.put("type", parsingUser(entityType));
            operatorSetItem.put("objId", DataTransUtil.getLongValue(item.get("id")));
            operatorSetList.add(operatorSetItem);
        }
        return operatorSetList;
    }

    /**
     * 解析操作者和抄送人ID
     *
     * @param operators 操作者和抄送人ID
     * @return 返回解析后的数据
     */
    private String newParsingOperatorOrCc(List<Map<String, Object>> operators) {
        // Null or empty input gives an empty string.
        if (CollectionUtils.isEmpty(operators)) {
            return "";
        }
        List<String> operatorList = new ArrayList<>();
        operators.stream().forEach(item -> {
            // E.g. user 7 and dept 9 give "<user type>_7,<dept type>_9", where each prefix is
            // getType() of the mapped OperatorItemType.
            StringBuilder operator = new StringBuilder(parsingUser(DataTransUtil.null2String(item.get("_entityType"))).getType() + "_");
            operator.append(DataTransUtil.getLongValue(item.get("id")));
            operatorList.add(operator.toString());
        });
        return StringUtils.join(operatorList, ",");
    }

    /**
     * 解析操作者类型
     *
     * @param entityType 待解析的字符串
     * @return 返回解析结果
     */
    private OperatorItemType parsingUser(String entityType) {
        OperatorItemType operatorItemType = null;
        switch (entityType) {
            case "user":
                operatorItemType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
                break;
            case "dept":
                operatorItemType = OperatorItemType.HRM_GENERAL_DEPARTMENT;
                break;
            case "group":
                operatorItemType = OperatorItemType.HRM_GENERAL_GROUP;
                break;
            case "external":
                operatorItemType = OperatorItemType.HRM_GENERAL_OUTTER;
                break;
            // Unrecognised values fall back to the same type as "user".
            default:
                operatorItemType = OperatorItemType.HRM_GENERAL_HRMRESOURCE;
                break;
        }
        return operatorItemType;
    }

    /**
     * 添加到自由节点目标节点之后
     *
     * @param newFreeNodes      保存新的自由节点数据
     * @param newNodeLinks      保存新的自由节点连接数据
     * @param freeNodeOperators 自由节点操作者相关信息
     * @return 是否需要添加到结束节点之前
     */
    private boolean addFreeNodeToCurrentNodeAfter(List<WfpNodeBaseEntity> newFreeNodes, List<WfpNodeLinkEntity> newNodeLinks, Map<Long, Map<String, Object>> freeNodeOperators) {
        // true tells the caller to run the before-end step as well.
        boolean needAddToBeforeEnd = true;

        // 获取要添加到当前节点后的自由节点
        List<RequestFreeNodeInfoEntity> tempFreeNodes = getAddNodeTypeFreeNodes(false);
        // No after-current entries: nothing is chained here and the before-end step still runs.
        if (tempFreeNodes == null || tempFreeNodes.size() == 0) {
            return needAddToBeforeEnd;
        }

        Long destNodeId = null;
        WfpNodeLinkEntity targetNodeLink = null;
        boolean isFromExcelImport = runtimeData.getRequestParamData().getTriggerSource() == TriggerSourceEnum.IMPORT_FROM_EXCEL;
        // Excel imports skip the current node's link and anchor the chain on the path's first end
        // node; targetNodeLink stays null, so no link is deleted.
        if (isFromExcelImport) {
            List<WfpNodeBaseEntity> endNodes = wfpNodeRest.getEndNodeBaseInfo(wfpPath.getId(), user);
            if (endNodes == null || endNodes.size() == 0) {
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.SAVE_FREE_NODE_ERROR);
            }
            destNodeId = endNodes.get(0).getId();
        } else {
            // 获取从目标节点发起的连接数据 targetNodeLinks
            List<WfpNodeLinkEntity> targetNodeLinks = null;
            // Free targets use the request-scoped link lookup, fixed ones the path definition;
            // only the first outgoing link is used.
            if (NodeUtil.isFree(targetNodeId)) {
                targetNodeLinks = wfpNodeLinkRest.getFreeLinkBySrcNode(wfpPath.getId(), targetNodeId, requestId, user);
            } else {
                targetNodeLinks = wfpNodeLinkRest.getLinkBySrcNode(wfpPath.getId(), targetNodeId, user);
            }
            if (targetNodeLinks.size() > 0) {
                targetNodeLink = targetNodeLinks.get(0);
            }
            // With no outgoing link nothing is chained, and the caller still runs the before-end
            // step.
            if (targetNodeLink == null) {
                return needAddToBeforeEnd;
            }
            destNodeId = targetNodeLink.getDestNodeId();
        }

        // 目标节点为结束节点时，所有自由节点都添加到当前节点之后
        WfpNodeEntity destNode = wfpNodeRest.buildNodeBaseEntity(new WfBaseParamEntity(wfpPath.getId(), destNodeId.longValue(), requestId), user);
        // Then the full request list, type "2" entries included, replaces the filtered list and
        // the before-end step is skipped.
        if (destNode != null && destNode.getNodeType() == WfpNodeType.END) {
            tempFreeNodes = runtimeData.getRequestParamData().getFreeNodes();
            needAddToBeforeEnd = false;
        }
        long preNodeId = targetNodeId;
        long currentNodeId;
        for (int index = 0; index < tempFreeNodes.size(); index++) {
            RequestFreeNodeInfoEntity freeNodeInfo = tempFreeNodes.get(index);

            // Each node gets a fresh negative id unless an import reuses an existing free id.
            currentNodeId = -IdGenerator.generate();
            if (isFromExcelImport && NodeUtil.isFree(freeNodeInfo.getNodeId())) {
                // excel导入时沿用已有的自由节点ID
                currentNodeId = freeNodeInfo.getNodeId();
            }

            List<Map<String, Object>> nodeAddOperators = freeNodeInfo.getNodeAddOperators();
            // Nodes without operators get no node and no link; e.g. A and B with operators and C
            // without gives target to A, A to B, then B to the destination when C is reached.
            if (nodeAddOperators == null || nodeAddOperators.size() == 0) {
                // If no node had operators, preNodeId is still targetNodeId and no link at all is
                // made.
                if (index == tempFreeNodes.size() - 1 && preNodeId != targetNodeId) {
                    newNodeLinks.add(initNodeLink(preNodeId, destNodeId));
                    // The original outgoing link is deleted only when its source is free; a fixed
                    // node's link is kept.
                    if (targetNodeLink != null && NodeUtil.isFree(targetNodeLink.getSrcNodeId())) {
                        delFreeNodeLinks.add(targetNodeLink.getId());
                    }
                }
                continue;
            }
            WfpNodeBaseEntity itemFreeNode = parseNodeEntity(freeNodeInfo, currentNodeId);
            freeNodeOperators.put(itemFreeNode.getId(), parseNodeOperator(freeNodeInfo));
            WfpNodeLinkEntity tempNodeLink = initNodeLink(preNodeId, currentNodeId);
            newNodeLinks.add(tempNodeLink);
            preNodeId = currentNodeId;
            // The last node closes the chain to the destination.
            if (index == tempFreeNodes.size() - 1) {
                tempNodeLink = initNodeLink(currentNodeId, destNodeId);
                newNodeLinks.add(tempNodeLink);
                if (targetNodeLink != null && NodeUtil.isFree(targetNodeLink.getSrcNodeId())) {
                    delFreeNodeLinks.add(targetNodeLink.getId());
                }
            }
            newFreeNodes.add(itemFreeNode);
        }
        return needAddToBeforeEnd;
    }

    /**
     * 过滤自由节点数据
     *
     * @param isAddToEnd 是否插入结束节点前
     * @return 返回过滤后的结果
     */
    private List<RequestFreeNodeInfoEntity> getAddNodeTypeFreeNodes(boolean isAddToEnd) {
        List<RequestFreeNodeInfoEntity> freeNodes = runtimeData.getRequestParamData().getFreeNodes();
        List<RequestFreeNodeInfoEntity> freeNodeResult = new ArrayList<>();
        boolean addToEnd = false;
        for (RequestFreeNodeInfoEntity freeNode : freeNodes) {
            // Only type "2" means before the end node; every other value, null included, counts as
            // after the current node.
            addToEnd = "2".equals(freeNode.getAddNodeType());
            if (isAddToEnd) {
                if (addToEnd) {
                    freeNodeResult.add(freeNode);
                }
            } else {
                if (!addToEnd) {
                    freeNodeResult.add(freeNode);
                }
            }
        }
        return freeNodeResult;
    }

    /**
     * 初始化连接数据
     *
     * @param srcNodeId  源节点ID
     * @param destNodeId 目标节点ID
     * @return 返回新的连接实体对象
     */
    private WfpNodeLinkEntity initNodeLink(long srcNodeId, long destNodeId) {
        WfpNodeLinkEntity tempNodeLink = new WfpNodeLinkEntity();
        // Link ids are generated positive and every link is flagged as free.
        tempNodeLink.setId(IdGenerator.generate());
        tempNodeLink.setSrcNodeId(srcNodeId);
        tempNodeLink.setDestNodeId(destNodeId);
        tempNodeLink.setRequestId(requestId);
        tempNodeLink.setWorkflowId(wfpPath.getId());
        tempNodeLink.setTenantKey(user.getTenantKey());
        tempNodeLink.setCreateTime(DateTimeUtil.getCurrentDate());
        tempNodeLink.setCreator(user.getUserId());
        tempNodeLink.setFreeLink(1);
        return tempNodeLink;
    }


    /**
     * 获取需要更新序号的节点，并从自由节点中移除
     *
     * @param freeNodes 自由节点
     * @return 返回处理结果
     */
    private List<WfpNodeBaseEntity> getUpdateNodeOrderInfo(List<RequestFreeNodeInfoEntity> freeNodes) {
        List<WfpNodeBaseEntity> updateNodeInfo = new ArrayList<>();

        // Iterator removal lets entries be dropped while walking, so the list must be modifiable.
        for (Iterator<RequestFreeNodeInfoEntity> it = freeNodes.iterator(); it.hasNext(); ) {
            RequestFreeNodeInfoEntity freeNode = it.next();
            // Entries that create nodes stay in the list.
            if (!freeNode.isOnlyOrder()) {
                continue;
            }
            WfpNodeBaseEntity nodeBase = new WfpNodeBaseEntity();
            nodeBase.setId(freeNode.getNodeId());
            nodeBase.setOrderId(freeNode.getNodeOrder());
            updateNodeInfo.add(nodeBase);
            it.remove();
        }
        return updateNodeInfo;
    }

    /**
     * 判断是否为自由流程的开始节点
     */
    private boolean isFreePathStartNode(){
        // A path counts as free when isFree is 1 or it belongs to a person; with a start-node
        // current node this triggers rebuild mode and the source substitution in
        // addToEndNodeBeforeInitLink.
        boolean isFreePath = wfpPath.getBaseInfo().getIsFree() == 1 || wfpPath.getBaseInfo().getBelongType() == WfpBelongType.PERSONAL;
        return runtimeData.getUserCurrentNode().getNodeType() == WfpNodeType.START && isFreePath;
    }


    /**
     * 生成添加到结束节点之前的连接
     *
     * @param firstFreeNodeId 第一个自由节点
     * @param endNodeLinks    结束节点相关联的连接
     */
    private List<WfpNodeLinkEntity> addToEndNodeBeforeInitLink(long firstFreeNodeId, List<WfpNodeLinkEntity> endNodeLinks) {
        List<WfpNodeLinkEntity> newNodeLinks = new ArrayList<>();

        // 存在来自自由节点的连接时，跳过固定节点的连接
        boolean delFixedNodeLink = false;
        // First pass only checks whether any end link comes from a free node.
        for (Iterator<WfpNodeLinkEntity> it = endNodeLinks.iterator(); it.hasNext(); ) {
            WfpNodeLinkEntity nodeLink = it.next();
            if (NodeUtil.isFree(nodeLink.getSrcNodeId())) {
                delFixedNodeLink = true;
                break;
            }
        }

        for (WfpNodeLinkEntity nodeLink : endNodeLinks) {
            long srcNodeId = nodeLink.getSrcNodeId();
            // When free sources exist only they are redirected, otherwise every fixed one is; e.g.
            // sources [300, -60] give one new link from -60.
            if (delFixedNodeLink && srcNodeId > 0) {
                continue;
            }

            // In rebuild mode every new link starts at the current start node rather than the old
            // source.
            WfpNodeLinkEntity tempNodeLink = initNodeLink(isFreePathStartNode() ? targetNodeId : srcNodeId, firstFreeNodeId);
            // The new link keeps the replaced link's order.
            tempNodeLink.setOrderId(nodeLink.getOrderId());

            // A free-sourced link also passes on its condition key and is queued for deletion;
            // fixed links are left in place.
            if (NodeUtil.isFree(srcNodeId)) {
                tempNodeLink.setConditionKey(nodeLink.getConditionKey());
                delFreeNodeLinks.add(nodeLink.getId());
            }
            newNodeLinks.add(tempNodeLink);
        }
        return newNodeLinks;
    }
}
