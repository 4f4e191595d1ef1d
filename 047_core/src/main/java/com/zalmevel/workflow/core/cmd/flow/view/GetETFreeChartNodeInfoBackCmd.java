/*
 * Builds the chart data shown for one free-flow request: chart nodes with their statuses and
 * operator labels, and links with their statuses. execute loads the request, its flow records and
 * the defined nodes and links, then replays the records in order. For each record it draws the
 * source node and its link, rolls back with clearData or clearAllData after interventions and
 * withdrawals, and finally marks the last destination as current. addNotPassNode then follows
 * stored links from the last drawn node to add nodes not yet reached. The four node lists share
 * one index per chart node and the two link lists share one index per link, so every helper edits
 * them in step.
 */
package com.zalmevel.workflow.core.cmd.flow.view;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartLinkStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.ChartNodeStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartInfoEntity;
import com.zalmevel.workflow.common.entity.core.view.ChartNodeOperatorEntity;
import com.zalmevel.workflow.common.entity.core.view.ETFreeChartInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.ChartNodeInfoUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorSetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.HashedMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取自由流节点及其状态信息回溯Cmd
 */
public class GetETFreeChartNodeInfoBackCmd extends AbstractCommand<ChartInfoEntity> {
    private static Logger log = LoggerFactory.getLogger(GetETFreeChartNodeInfoBackCmd.class);
    /**
     * Supplies the create node id, the operator count of each node round, and the first operate
     * record of a node round used for operator labels.
     */
    @Autowired
    OperateDao operateMapper;
    @Autowired
    RequestBaseDao requestBaseDao;

    @Autowired
    FlowInfoDao flowInfoDao;

    /**
     * Used only when the request has no flow records, to take the create node from the request's
     * first current node.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;

    private Long requestId;

    private Long workflowId;    // 流程id

    /**
     * Node definitions by id, holding both regular and free nodes; execute and addNotPassNode add
     * placeholder entries for ids that are no longer defined, so later lookups for those ids find
     * an entry.
     */
    private Map<Long, WfpNodeBaseEntity> wfpNodeMap;

    private Map<Long, WfpNodeLinkEntity>  wfpLinkMap;

    /**
     * One link per source node id: if several links share a source, the last one loaded wins, so
     * addNotPassNode can only follow a single chain.
     */
    private Map<Long, WfpNodeLinkEntity> wfpSrcNodeLinkMap;

    /**
     * Operators of free nodes for this request, passed unchanged to ChartNodeInfoUtil when
     * operator text is built for nodes not yet reached.
     */
    private Map<Long, List<OperatorInfoEntity>> freeNode_OperatorInfoEntities;

    private WfpPathEntity wfpPathEntity;

    private List<WfpNodeLinkEntity> wfpNodeLinkList;

    /**
     * Chart nodes in display order; index i here matches index i in wfpNodeIdList,
     * freeWfNodeStatusList and operatorList, and a node id may appear more than once, for example
     * after a rejection returns to an earlier node.
     */
    private List<WfpNodeBaseEntity> wfpNodeBaseList;

    private List<Long> wfpNodeIdList = new ArrayList<>();

    private List<ChartNodeStatusEnum> freeWfNodeStatusList;

    /**
     * Status of each entry in wfpNodeLinkList, at the same index.
     */
    private List<ChartLinkStatusEnum> freeWfLinkStatusList;

    /**
     * Operator label of each chart node, at the same index as wfpNodeBaseList; clearData and
     * changeNodeOperator remove entries by that index.
     */
    private List<String> operatorList;

    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;

    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    private OperatorSetRest operatorSetRest;

    /**
     * 请求信息构造函数
     * @param requestId
     * @param user 用户信息
     */
    public GetETFreeChartNodeInfoBackCmd(long requestId, long workflowId, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.user = user;
    }

    @Override
    public ChartInfoEntity execute(CommandContext commandContext) {
        ChartInfoEntity chartInfoEntity = new ChartInfoEntity();
        ETFreeChartInfoEntity etFreeChartInfoEntity = new ETFreeChartInfoEntity();

        String tenantKey = user.getTenantKey();

        // 请求信息
        RequestBaseInfoEntity requestBaseInfoEntity = requestBaseDao.findByRequestId(requestId,tenantKey);
        // The request's creator, or the current user if no request record is found, is passed as
        // the trigger user when operator text for not-reached nodes is resolved.
        WeaUser creator = user; //创建人构造触发人
        if(requestBaseInfoEntity != null) {
            creator = OrgUtil.getUser(requestBaseInfoEntity.getCreator()); //创建人构造触发人
        }
        chartInfoEntity.setRequestBaseInfoEntity(requestBaseInfoEntity);

        List<RequestFlowInfoEntity> flowInfoEntityList = flowInfoDao.findAllInfoByRequestId(requestId,tenantKey);
        flowInfoEntityList = flowInfoEntityList == null ? new ArrayList<>() : flowInfoEntityList;
        etFreeChartInfoEntity.setAllFlowInfo(flowInfoEntityList);
        // Stays 0 if none of the three sources below yields a create node.
        long createNodeId = 0;
        // With flow records the create node comes from the operate records; without them it comes
        // from the first current node and, failing that, from the path definition over RPC.
        if(flowInfoEntityList != null && flowInfoEntityList.size() > 0) {
            //查询第一个节点
            createNodeId = operateMapper.getCreateNode(requestId, tenantKey);
        } else {
            // 获取创建节点id
            List<CurrentNodeEntity> currentNodeEntities = currentNodeDao.findByRequestId(requestId, tenantKey);
            if (currentNodeEntities != null && currentNodeEntities.size() > 0) {
                createNodeId = currentNodeEntities.get(0).getNodeId();
            } else {
                WfpNodeBaseEntity wfpCreateNode = wfpNodeRest.getCreateNodeBaseInfo(workflowId, user.getUserId());
                if(wfpCreateNode != null) {
                    createNodeId = wfpCreateNode.getId();
                }
            }
        }

        // 流程节点信息、流程节点连线
        Map<String, Object> nodeAndLinkMap = getNodeAndLiknMap();

        // These casts rely on getNodeAndLiknMap storing the three maps under exactly these keys.
        wfpNodeMap = (Map<Long, WfpNodeBaseEntity>) nodeAndLinkMap.get("wfpNodeMap");

        wfpLinkMap = (Map<Long, WfpNodeLinkEntity>) nodeAndLinkMap.get("wfpLinkMap");

        wfpSrcNodeLinkMap = (Map<Long, WfpNodeLinkEntity>) nodeAndLinkMap.get("wfpSrcNodeLinkMap");

        //获取流程的操作者信息
        freeNode_OperatorInfoEntities = operatorInfoRest.getFreeNodeOperator(requestId,workflowId,user.getUserId());

        // 流程的基础信息
        wfpPathEntity = wfpPathRest.buildPathBaseEntity(workflowId,user);

        // Fresh lists for each execute call; the helper methods read and change them through the
        // fields.
        wfpNodeLinkList = new ArrayList<>();
        wfpNodeBaseList = new ArrayList<>();
        freeWfNodeStatusList = new ArrayList<>();
        freeWfLinkStatusList = new ArrayList<>();
        operatorList = new ArrayList<>();

        // Each row gives nodeid, operateround and operatorcount, keyed as nodeId_round, so node 12
        // in round 2 with 3 operators becomes "12_2" -> 3, read later when operator labels are
        // built.
        List<Map<String, Object>> nodeOpertorCountList = operateMapper.selectChartNodeRoundOperatorCount(requestId,tenantKey);
        Map<String,Integer> nodeOpertorCountMap = new HashMap<>();
        for(Map<String, Object> nodeOperatorCount : nodeOpertorCountList) {
            int operatotCountTemp = DataTransUtil.getIntValue(DataTransUtil.null2String(nodeOperatorCount.get("operatorcount")));
            int operateRound = DataTransUtil.getIntValue(DataTransUtil.null2String(nodeOperatorCount.get("operateround")));
            long operatotNodeTemp = DataTransUtil.getLongValue(DataTransUtil.null2String(nodeOperatorCount.get("nodeid")));

            nodeOpertorCountMap.put(operatotNodeTemp+"_"+operateRound, operatotCountTemp);
        }

        //记录每个节点处理轮次 key:nodeId, value: round
        Map<Long, Integer> nodeRound = new HashMap<>();
        // Type of the previous record, used to detect the first ordinary record after an
        // intervention or withdrawal.
        RequestOperateTypeEnum perOperateType = null;
        // Set when such a record triggers a rollback, so that record's operator round is taken one
        // lower; reset after each record.
        boolean isClearData = false;
        //新增自由流图形
        for(int i = 0; i < flowInfoEntityList.size(); i++) {
            RequestFlowInfoEntity requestFlowInfoEntity = flowInfoEntityList.get(i);

            long nodeIdTemp = requestFlowInfoEntity.getNodeId();
            long destNodeIdTemp = requestFlowInfoEntity.getDestNodeId();
            WfpNodeBaseEntity nodeTemp = wfpNodeMap.get(nodeIdTemp);
            WfpNodeBaseEntity destNodeTemp = wfpNodeMap.get(destNodeIdTemp);
            boolean isAddOperator = true;

            //节点删除了
            if(nodeTemp == null) {
                // A deleted node gets a named placeholder so the chart can still draw it.
                wfpNodeMap.put(nodeIdTemp, buildDeleteNode(nodeIdTemp));
            }

            //节点删除了
            if(destNodeTemp == null) {
                wfpNodeMap.put(destNodeIdTemp, buildDeleteNode(destNodeIdTemp));
            }

            RequestOperateTypeEnum operateType = requestFlowInfoEntity.getOperateType();
            long linkid = requestFlowInfoEntity.getLinkId();
            // Example: records A→B normal, B→A intervention, A→C normal. On the third record the
            // previous type is intervention, so the chart is rolled back before A is drawn again:
            // the whole chart if A is the create node, otherwise everything from A's latest
            // occurrence onward.
            if(i > 0
                    && operateType != RequestOperateTypeEnum.INTERVENTION
                    && operateType != RequestOperateTypeEnum.WITH_DRAW
                    && (perOperateType == RequestOperateTypeEnum.INTERVENTION
                        || perOperateType == RequestOperateTypeEnum.WITH_DRAW)) {
                //如果上一条操作是干预或撤回,不需要当前流转记录
                isClearData = true;
                if(nodeIdTemp == createNodeId) {
                    clearAllData(wfpNodeLinkList, wfpNodeBaseList, wfpNodeIdList, freeWfNodeStatusList, freeWfLinkStatusList, operatorList);
                } else {
                    clearData(nodeIdTemp);
                }
            }

            // Position the source node takes in the aligned lists, before any not-passed nodes are appended.
            int operatorIndex = operatorList.size();
            // A rejection draws the source node with a rejected status and a rejected link; the
            // node it returns to is drawn again when it becomes a source or the final destination.
            if(operateType == RequestOperateTypeEnum.REJECT ||  operateType == RequestOperateTypeEnum.REJECT_APPLY_AGREE) {

                wfpNodeBaseList.add(wfpNodeMap.get(nodeIdTemp));
                wfpNodeIdList.add(nodeIdTemp);
                freeWfNodeStatusList.add(ChartNodeStatusEnum.REJECT_NODE);

                addNodeLink(linkid, nodeIdTemp, destNodeIdTemp);
                freeWfLinkStatusList.add(ChartLinkStatusEnum.REJECT);

            } else if(operateType == RequestOperateTypeEnum.INTERVENTION || operateType == RequestOperateTypeEnum.WITH_DRAW) {
                //包含干预节点的路径"回溯"
                if(!wfpNodeIdList.contains(nodeIdTemp)) {
                    // Intervention and withdrawal records add no link of their own; the source is
                    // appended only if not yet drawn, otherwise its latest occurrence is set back
                    // to passed and its operator label is replaced rather than inserted.
                    wfpNodeBaseList.add(wfpNodeMap.get(nodeIdTemp));
                    wfpNodeIdList.add(nodeIdTemp);
                    ChartNodeStatusEnum chartNodeStatusEnum = ChartNodeStatusEnum.PASSED;
                    freeWfNodeStatusList.add(chartNodeStatusEnum);
                }else{
                    isAddOperator = false;
                    changeNodeStatus(nodeIdTemp, ChartNodeStatusEnum.PASSED);
                }

                //源节点所处的流节点链路,根据目标点如果没走过构造未走过"回溯"
                if(!wfpNodeIdList.contains(destNodeIdTemp)) {
                    // Walks the stored links from the last drawn node toward the destination,
                    // appending intermediate nodes as not reached and, if the destination is
                    // reached, a not-passed link into it.
                    addNotPassNode(wfpNodeBaseList.get(wfpNodeBaseList.size() - 1).getId(), destNodeIdTemp, creator);
                }
            } else {
                //正常流转
                wfpNodeBaseList.add(wfpNodeMap.get(nodeIdTemp));
                // A normal record draws its source as passed together with the link it took.
                wfpNodeIdList.add(nodeIdTemp);
                freeWfNodeStatusList.add(ChartNodeStatusEnum.PASSED);

                addNodeLink(linkid, nodeIdTemp, destNodeIdTemp);
                freeWfLinkStatusList.add(ChartLinkStatusEnum.PASSED);
            }


            // Checked after the branches above, so it also sees nodes that addNotPassNode has just
            // appended.
            boolean destOnChart = wfpNodeIdList.contains(destNodeIdTemp);
            //最后一个节点
            if(i == flowInfoEntityList.size() - 1) {
                // After an intervention or withdrawal the destination is marked current where it
                // is already drawn; for other types it is always appended, so a node revisited by
                // an ordinary move shows twice.
                if(operateType == RequestOperateTypeEnum.INTERVENTION || operateType == RequestOperateTypeEnum.WITH_DRAW) {
                    if(!wfpNodeIdList.contains(destNodeIdTemp)) {
                        wfpNodeIdList.add(destNodeIdTemp);
                        wfpNodeBaseList.add(wfpNodeMap.get(destNodeIdTemp));
                        freeWfNodeStatusList.add(ChartNodeStatusEnum.CURRENT_NODE);
                    } else {
                        changeNodeStatus(destNodeIdTemp, ChartNodeStatusEnum.CURRENT_NODE);
                    }
                } else {
                    wfpNodeIdList.add(destNodeIdTemp);
                    wfpNodeBaseList.add(wfpNodeMap.get(destNodeIdTemp));
                    freeWfNodeStatusList.add(ChartNodeStatusEnum.CURRENT_NODE);
                }

            }

            // Rounds per node start at 1 and grow by one per record from that node. Example: node
            // 7 as source for the second time reads round 2; if this record follows an
            // intervention or withdrawal, round 1 is used instead, and 2 is stored again
            // afterwards.
            int operateRound = nodeRound.get(nodeIdTemp) == null ? 1 : nodeRound.get(nodeIdTemp);
            if(isClearData) {
                operateRound --;
            }
            int operateCount = nodeOpertorCountMap.get(nodeIdTemp+"_"+operateRound) == null ? 0 : nodeOpertorCountMap.get(nodeIdTemp+"_"+operateRound);
            String oprateName = buildNodeOperator(nodeIdTemp,operateRound, operateCount);
            if(isAddOperator) {
                // Inserted at operatorIndex rather than appended, so the label lands on the source
                // node even when addNotPassNode has already appended not-reached nodes and their
                // labels after it.
                operatorList.add(operatorIndex, oprateName);
            } else{
                // The source was already drawn, so the label of its latest occurrence is replaced.
                changeNodeOperator(nodeIdTemp, oprateName);
            }
            operateRound ++;
            nodeRound.put(nodeIdTemp, operateRound);
            isClearData = false;

            if(i == flowInfoEntityList.size() - 1) {
                //最后一个节点操作者为下一轮的操作者
                operateRound = nodeRound.get(destNodeIdTemp) == null ? 1 : nodeRound.get(destNodeIdTemp);
                operateCount = nodeOpertorCountMap.get(destNodeIdTemp+"_"+operateRound) == null ? 0 : nodeOpertorCountMap.get(destNodeIdTemp+"_"+operateRound);
                oprateName = buildNodeOperator(destNodeIdTemp,operateRound, operateCount);

                // An intervention or withdrawal that lands on a node already drawn finds a label
                // there and replaces it; in every other case the destination was just appended at
                // the end, so its label is appended to match.
                if(destOnChart && (operateType == RequestOperateTypeEnum.INTERVENTION || operateType == RequestOperateTypeEnum.WITH_DRAW)) {
                    changeNodeOperator(destNodeIdTemp, oprateName);
                } else{
                    operatorList.add(oprateName);
                }

                operateRound ++;
                nodeRound.put(destNodeIdTemp, operateRound);
            }

            perOperateType = operateType;
        }

        //新建流程
        if(flowInfoEntityList.size() <= 0) {
            wfpNodeBaseList.add(wfpNodeMap.get(createNodeId));
            wfpNodeIdList.add(createNodeId);
            freeWfNodeStatusList.add(ChartNodeStatusEnum.CURRENT_NODE);

            //流程自由节点的操作者构造
            WfpNodeBaseEntity destNodeBaseEntity = wfpNodeMap.get(createNodeId);
            String operatorStr = "";
            // The label of a defined, non-free create node comes from ChartNodeInfoUtil with the
            // path's operator settings; otherwise it is the first operate record of round 0 with a
            // count of 1, or empty if there is none.
            if (destNodeBaseEntity != null && !NodeUtil.isFree(createNodeId)) {
                Map<String, Object> operatorMap = ChartNodeInfoUtil.getChartNodeOperator(requestId, wfpPathEntity, destNodeBaseEntity, creator, operatorSetRest, freeNode_OperatorInfoEntities);
                operatorStr = (String) operatorMap.get("operatorStr");
            } else {
                operatorStr = buildNodeOperator(createNodeId,0, 1);
            }
            operatorList.add(operatorStr);
        }

        //添加未流转到的节点
        long lastNode = wfpNodeBaseList.get(wfpNodeBaseList.size()-1).getId();
        addNotPassNode(lastNode, 0, creator);

        etFreeChartInfoEntity.setWfpNodeBaseList(wfpNodeBaseList);
        etFreeChartInfoEntity.setFreeWfNodeStatusList(freeWfNodeStatusList);
        etFreeChartInfoEntity.setWfpNodeLinkList(wfpNodeLinkList);
        etFreeChartInfoEntity.setFreeWfLinkStatusList(freeWfLinkStatusList);
        etFreeChartInfoEntity.setOperatorList(operatorList);
        chartInfoEntity.setEtFreeChartInfoEntity(etFreeChartInfoEntity);
        return chartInfoEntity;
    }

    /**
     * 修改节点状态
     * @param targetNodeId 需要修改状态的节点
     * @param chartNodeStatusEnum 状态
     */
    private void changeNodeStatus(long targetNodeId, ChartNodeStatusEnum chartNodeStatusEnum) {
        // Searches from the end so only the latest occurrence of a repeated node changes; if the
        // node is absent nothing happens. Removing and re-adding at j keeps every other index
        // aligned.
        int len = wfpNodeBaseList.size();
        for (int j = len - 1; j >= 0; j--) {
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseList.get(j);
            long nodeid = wfpNodeBaseEntity.getId();
            if(nodeid == targetNodeId) {
                freeWfNodeStatusList.remove(j);
                freeWfNodeStatusList.add(j, chartNodeStatusEnum);
                return;
            }
        }
    }

    /**
     * 逆序查找操作者进行顺序修改
     * @param targetNodeId 需要修改操作者的节点id
     * @param operatorStr 操作者信息
     */
    private void changeNodeOperator(long targetNodeId, String operatorStr) {
        // Same backward search as changeNodeStatus but on operatorList, so it relies on
        // operatorList having an entry at every index of wfpNodeBaseList.
        int len = wfpNodeBaseList.size();
        for (int j = len - 1; j >= 0; j--) {
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseList.get(j);
            long nodeid = wfpNodeBaseEntity.getId();
            if (nodeid == targetNodeId) {
                operatorList.remove(j);
                operatorList.add(j, operatorStr);
                return;
            }
        }
    }

    /**
     * 添加节点连接线
     * @param linkid       连接线id
     * @param srcNodeId    源节点
     * @param destNodeId   目标节点
     */
    private void addNodeLink(long linkid, long srcNodeId, long destNodeId) {
        // A defined link is used as is, keeping its own source and destination; an id with no
        // definition, such as a free-flow link, gets a new entity built from the given ends. The
        // caller appends the matching link status.
        WfpNodeLinkEntity wfpNodeLinkEntity = wfpLinkMap.get(linkid);
        if(wfpNodeLinkEntity == null) {
            wfpNodeLinkEntity = new WfpNodeLinkEntity();
            wfpNodeLinkEntity.setId(linkid);
            wfpNodeLinkEntity.setSrcNodeId(srcNodeId);
            wfpNodeLinkEntity.setDestNodeId(destNodeId);
        }

        wfpNodeLinkList.add(wfpNodeLinkEntity);
    }

    /**
     * 构建数据节点删除代替实体
     * @param nodeId   被删除的实体
     * @return 构造出的节点实体
     */
    private WfpNodeBaseEntity buildDeleteNode(Long nodeId) {
        // The placeholder keeps the original id, so id comparisons and operate record lookups
        // still match it, and it carries a translated deleted-node name.
        WfpNodeBaseEntity wfpNodeBaseEntity = new WfpNodeBaseEntity();
        wfpNodeBaseEntity.setNodeName(I18nUtil.getMsg(83430L, "节点已删除", user));
        wfpNodeBaseEntity.setId(nodeId);
        wfpNodeBaseEntity.setTenantKey(user.getTenantKey());
        return wfpNodeBaseEntity;
    }

    /**
     * 添加未流转节点信息（封装后的节点和操作信息）
     * @param srcNodeId    源节点id
     * @param destNodeId   目的节点id
     * @param creator    触发者
     */
    private void addNotPassNode(long srcNodeId, long destNodeId, WeaUser creator) {
        // The destination is already drawn, so there is no gap to fill.
        if(wfpNodeIdList.contains(destNodeId)) {
            // 已经处理过，直接退出
            return;
        }

        // Follows one outgoing link per node starting at srcNodeId; visitedNodeIds stops the walk
        // when the chain loops back.
        WfpNodeLinkEntity nodeLinkEntity = wfpSrcNodeLinkMap.get(srcNodeId);
        Set<Long> visitedNodeIds = new HashSet<>();
        visitedNodeIds.add(srcNodeId);

        while (nodeLinkEntity != null) {
            long destNodeIdTemp = nodeLinkEntity.getDestNodeId();
            long linkid = nodeLinkEntity.getId();
            // Destination reached: only the connecting link is added, and drawing the destination
            // node is left to the caller.
            if (destNodeIdTemp == destNodeId) {
                addNodeLink(linkid, srcNodeId, destNodeIdTemp);
                freeWfLinkStatusList.add(ChartLinkStatusEnum.NOT_PASSED);
                return;
            }
            // Example: links 1→2, 2→3, 3→2, walking from 1 toward 9, add nodes 2 and 3 with links
            // 1→2 and 2→3, then stop when 3 leads back to 2.
            if (!visitedNodeIds.add(destNodeIdTemp)) {
                return;
            }

            WfpNodeBaseEntity destNodeTemp = wfpNodeMap.get(destNodeIdTemp);

            //节点删除了
            if(destNodeTemp == null) {
                wfpNodeMap.put(destNodeIdTemp, buildDeleteNode(destNodeIdTemp));
            }

            wfpNodeBaseList.add(wfpNodeMap.get(destNodeIdTemp));
            wfpNodeIdList.add(destNodeIdTemp);
            freeWfNodeStatusList.add(ChartNodeStatusEnum.NOT_PASSED);

            addNodeLink(linkid, srcNodeId, destNodeIdTemp);
            freeWfLinkStatusList.add(ChartLinkStatusEnum.NOT_PASSED);

            String operatorStr = "";
            // destNodeTemp holds the lookup made before any placeholder was stored, so a deleted
            // node gets an empty operator label.
            if (destNodeTemp != null) {
                Map<String, Object> operatorMap = ChartNodeInfoUtil.getChartNodeOperator(requestId, wfpPathEntity, destNodeTemp, creator, operatorSetRest, freeNode_OperatorInfoEntities);
                operatorStr = (String) operatorMap.get("operatorStr");
            }
            operatorList.add(operatorStr);

            srcNodeId = destNodeIdTemp;
            nodeLinkEntity = wfpSrcNodeLinkMap.get(srcNodeId);
        }
    }

    /**
     * 清空所有显示与返回数据
     * @param lists
     */
    private void clearAllData(List ... lists) {
        // Clears every list passed in; execute uses this to restart the chart when a rolled-back
        // record starts at the create node.
        if(lists == null) {
            return;
        }

        for (List list : lists) {
            if(list != null) {
                list.clear();
            }
        }
    }

    /**
     * 根据被干预点的流向点clear相关图形点、连接线、操作者
     * @param interventionDestNodeId 被干预点
     */
    private void clearData(long interventionDestNodeId) {
        boolean needDelete = false;

        //先判断是否存在该节点
        int len = wfpNodeBaseList.size();
        // Nothing is removed when the node is not drawn.
        for (int i = len - 1; i >= 0; i--) {
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseList.get(i);
            long nodeid = wfpNodeBaseEntity.getId();
            if(nodeid == interventionDestNodeId) {
                needDelete = true;
                break;
            }
        }

        if(!needDelete) {
            //节点列表中不存在则不用删除
            return;
        }

        //删除图形点和操作者信息
        for (int i = len - 1; i >= 0; i--) {
            WfpNodeBaseEntity wfpNodeBaseEntity = wfpNodeBaseList.get(i);
            long nodeid = wfpNodeBaseEntity.getId();

            wfpNodeBaseList.remove(i);
            wfpNodeIdList.remove(i);
            operatorList.remove(i);
            freeWfNodeStatusList.remove(i);

            if(nodeid == interventionDestNodeId) {
                break;
            }
        }

        //删除连接线信息
        len = wfpNodeLinkList.size();
        for (int i = len - 1; i >= 0; i--) {
            WfpNodeLinkEntity wfpNodeLinkEntity = wfpNodeLinkList.get(i);
            long srcNodeId = wfpNodeLinkEntity.getSrcNodeId();
            wfpNodeLinkList.remove(i);
            freeWfLinkStatusList.remove(i);

            if(srcNodeId == interventionDestNodeId) {
                break;
            }
        }
    }

    /**
     * 获取流程节点信息与流程节点连线信息
     * @return 节点信息与节点连线信息
     */
    private Map<String, Object> getNodeAndLiknMap() {
        // Regular and free nodes share one id map, and regular and free links share the id and
        // source maps; entries loaded later replace earlier ones with the same key, so a free link
        // overrides a regular link from the same source in the source map.
        Map<Long, WfpNodeBaseEntity> resultMap = new HashedMap();
        Map<Long, WfpNodeLinkEntity> wfpLinkMap = new HashedMap();
        Map<Long, WfpNodeLinkEntity> wfpSrcNodeLinkMap = new HashedMap();

        // 获取流程节点信息,及流程节点连线信息
        Map<String, Object> nodeAndLinkInfo = wfpNodeRest.getNodeAndLinkInfo(workflowId, requestId, true, user.getUserId());
        // Each of the four lists in the reply may be absent, and an absent list is skipped.
        if(nodeAndLinkInfo.get("node") != null) {
            List<WfpNodeBaseEntity> wfpNodeList = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("node");
            for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeList) {
                resultMap.put(wfpNodeBaseEntity.getId(), wfpNodeBaseEntity);
            }
        }

        if(nodeAndLinkInfo.get("freenode") != null) {
            List<WfpNodeBaseEntity> wfpFreeNodeList = (List<WfpNodeBaseEntity>) nodeAndLinkInfo.get("freenode");
            for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpFreeNodeList) {
                resultMap.put(wfpNodeBaseEntity.getId(), wfpNodeBaseEntity);
            }
        }

        if(nodeAndLinkInfo.get("link") != null) {
            List<WfpNodeLinkEntity> wfpLinkList = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("link");
            for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpLinkList) {
                wfpLinkMap.put(wfpNodeLinkEntity.getId(), wfpNodeLinkEntity);
                wfpSrcNodeLinkMap.put(wfpNodeLinkEntity.getSrcNodeId(), wfpNodeLinkEntity);
            }
        }

        if(nodeAndLinkInfo.get("freelink") != null) {
            List<WfpNodeLinkEntity> wfpFreeLinkList = (List<WfpNodeLinkEntity>) nodeAndLinkInfo.get("freelink");
            for (WfpNodeLinkEntity wfpNodeLinkEntity : wfpFreeLinkList) {
                wfpLinkMap.put(wfpNodeLinkEntity.getId(), wfpNodeLinkEntity);
                wfpSrcNodeLinkMap.put(wfpNodeLinkEntity.getSrcNodeId(), wfpNodeLinkEntity);
            }
        }

        // These keys must match the casts in execute.
        Map<String, Object> result = new HashMap();
        result.put("wfpNodeMap", resultMap);
        result.put("wfpLinkMap", wfpLinkMap);
        result.put("wfpSrcNodeLinkMap", wfpSrcNodeLinkMap);
        return result;
    }

    /**
     * 流程图操作者拼装
     * @param nodeIdTemp 节点id
     * @param operateRound 操作轮数
     * @param operatorCount 操作人数
     */
    private String buildNodeOperator(long nodeIdTemp, int operateRound, int operatorCount) {
        // Reads the first operate record of the node in the given round, falling back to round 0
        // when that round has none; with no record at all the label is empty. ChartNodeInfoUtil
        // then turns the record and operatorCount into the label text.
        String tenantKey = user.getTenantKey();
        OperateEntity operateEntity = operateMapper.selectOneChartNodeRoundOperator(requestId, nodeIdTemp, operateRound, tenantKey);
        // 获取节点之前的操作轮次的第一条信息
        if(operateEntity == null && operateRound > 0) {
            operateEntity = operateMapper.selectOneChartNodeRoundOperator(requestId, nodeIdTemp, 0, tenantKey);
        }
        //刚从节点走出,还没到另一个节点
        if(operateEntity == null) {
            return "";
        }

        ChartNodeOperatorEntity chartNodeOperatorEntity = ChartNodeInfoUtil.getChartNodeOperatorEntity(operateEntity, true);
        // 拼装操作抬头信息
        String operatorName = ChartNodeInfoUtil.buildOperatorName(chartNodeOperatorEntity, operatorCount, user);

        return operatorName;
    }
}
