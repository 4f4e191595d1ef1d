/*
 * Assembles, for one workflow request, a view of three neighbouring nodes, each with its operator
 * users: the node the request flowed from, the node being viewed, and the nodes a submit would
 * lead to. execute first loads every node definition into allNodeBaseMap, which all helpers read.
 * It then calls getLastNodeInfo, getCurrentNodeInfo and getNextNodeInfo in that order. Each later
 * step receives the entity built by the step before and writes its own node ids into that entity's
 * nextNodeIds, so the call order links the three levels into a chain. Node data comes from a
 * remote node service; operators come from operate records, flow history and the runtime next-node
 * calculation.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.service.DepartMentService;
import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeAttr;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.flow.operator.GetTargetNodeOperateCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.entity.flow.openApi.OpenApiNodeContentEntity;
import com.zalmevel.workflow.core.entity.flow.openApi.OpenApiOperatorUser;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

/**
 * Command returning a map with the keys preNode (a one-element list), currentNode and nextNode.
 * preNode and nextNode are left out when empty, and the whole map is empty when the node id is not
 * a known node.
 */
public class GetNodeContextInfoCmd extends AbstractCommand<Map<String, Object>> {

    private static final Logger logger = LoggerFactory.getLogger(GetNodeContextInfoCmd.class);

    private long requestId;

    private long workflowId;

    /**
     * Node whose context is built; 0 means execute replaces it with the node id of the request's
     * first current-node record.
     */
    private long userCurrentNodeId;

    /**
     * When true, getCurrentNodeOperator keeps only operate records with particular status codes;
     * the constructor turns null into false.
     */
    private Boolean onlyOperator;

    /**
     * Node id to node definition, covering both the request's free nodes and the workflow's
     * defined nodes. It is filled at the start of execute and read by every helper, so no helper
     * may run before it is set.
     */
    private Map<Long, WfpNodeBaseEntity> allNodeBaseMap;

    @Resource
    private FlowInfoDao flowInfoDao;

    /**
     * Remote node-definition service used by getAllNodeInfo.
     */
    @RpcReference(group = "workflow_engine")
    protected WfpNodeRest wfpNodeRest;

    @Resource
    private OperateDao operateDao;

    @Resource
    private OperateSelectDao operateSelectDao;

    @Resource
    private CurrentNodeDao currentNodeDao;

    @Resource
    private DepartMentService departMentService;

    public GetNodeContextInfoCmd(long requestId, long workflowId, long userCurrentNodeId, Boolean onlyOperator, WeaUser user) {
        this.requestId = requestId;
        this.workflowId = workflowId;
        this.userCurrentNodeId = userCurrentNodeId;
        this.user = user;
        this.onlyOperator = Optional.ofNullable(onlyOperator).orElse(false);
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {
        // Must run first, because the lookups below, including the check of userCurrentNodeId,
        // read this map.
        allNodeBaseMap = getAllNodeInfo();
        if(userCurrentNodeId == 0){
            List<CurrentNodeEntity> currentNodeList = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
            // Only the first record is used when the request has several current nodes; get(0)
            // requires at least one current-node record.
            userCurrentNodeId = currentNodeList.get(0).getNodeId();
        }
        WfpNodeBaseEntity entity = allNodeBaseMap.get(userCurrentNodeId);
        Map<String, Object> result = new HashMap<>(3);
        // An id absent from both node lists yields an empty result rather than an error.
        if(entity == null){
            logger.info("-----> 传递的userCurrentNodeID 非流程节点ID requestId= {}，userCurrentNodeId = {}", requestId, userCurrentNodeId);
            return result;
        }
        List<OpenApiNodeContentEntity> preNodeList = new ArrayList<>();
        // Built before the current node so that getCurrentNodeInfo can point this entity's
        // nextNodeIds at the current node.
        OpenApiNodeContentEntity lastNodeInfo = getLastNodeInfo();
        if(lastNodeInfo != null){
            preNodeList.add(lastNodeInfo);
            result.put("preNode", preNodeList);
        }

        //获取当前节点信息
        OpenApiNodeContentEntity currentNodeInfo = getCurrentNodeInfo(lastNodeInfo);
        result.put("currentNode", currentNodeInfo);

        //获取下一节点信息
        List<OpenApiNodeContentEntity> nextNodeList = getNextNodeInfo(currentNodeInfo);
        if(nextNodeList.size() > 0){
            result.put("nextNode", nextNodeList);
        }
        return result;
    }

    /**
     * Asks the runtime service which nodes a SUBMIT from the current node would reach, and turns
     * each result into an entity with node fields and operator users. It returns an empty list for
     * an END node, when the calculation reports an exception type, or when it yields no next
     * nodes; the last two cases log the response as JSON.
     */
    private List<OpenApiNodeContentEntity> getNextNodeInfo(OpenApiNodeContentEntity preNodeInfo) {
        List<OpenApiNodeContentEntity> nextNodeInfoList = new ArrayList<>();
        WfpNodeBaseEntity userCurrentNodeBase = allNodeBaseMap.get(userCurrentNodeId);
        if(userCurrentNodeBase == null || userCurrentNodeBase.getNodeType() == WfpNodeType.END){
            return nextNodeInfoList;
        }

        // No extra parameters are supplied to the next-node calculation.
        Map<String, Object> otherParam = new HashMap<>();
        RequestRuntimeService runtimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        RequestTargetFlowInfoEntity targetNodeNextNodeInfo =
                runtimeService.getTargetNodeNextNodeInfo(requestId, userCurrentNodeId, CalFlowInfoTypeEnum.CAL_NEXT_NODE, otherParam, RequestOperateTypeEnum.SUBMIT);
        if(targetNodeNextNodeInfo.getExceptionType() != null){
            logger.error("-----> 获取节点上下文信息，获取下一节点数据异常：requestId = {}, targetNodeNextNodeInfo = {}", requestId, JSONObject.toJSONString(targetNodeNextNodeInfo));
            return nextNodeInfoList;
        }
        List<RequestNextNodeInfoEntity> nextNodeInfos = targetNodeNextNodeInfo.getNextNodeInfos();
        if(CollectionUtils.isEmpty(nextNodeInfos)){
            logger.error("-----> 获取节点上下文信息，未获取到下一节点数据：requestId = {}, targetNodeNextNodeInfo = {}", requestId, JSONObject.toJSONString(targetNodeNextNodeInfo));
            return nextNodeInfoList;
        }
        List<String> nextNodeIdList = new ArrayList<>();
        for(RequestNextNodeInfoEntity nextNodeEntity : nextNodeInfos){
            OpenApiNodeContentEntity nextNodeInfo = new OpenApiNodeContentEntity();
            WfpNodeEntity nextNode = nextNodeEntity.getNextNode();
            nextNodeInfo.setNodeId(nextNode.getId());
            nextNodeInfo.setNodeType(nextNode.getNodeType());
            nextNodeInfo.setNodeName(nextNode.getNodeName());
            nextNodeInfo.setNodeAttr(nextNode.getNodeAttr());
            List<OperatorInfoEntity> nodeOperators = nextNodeEntity.getNodeOperators();
            List<OpenApiOperatorUser> operatorUsers = new ArrayList<>();
            List<Long> departMentIdList = new ArrayList<>();
            for(OperatorInfoEntity entity : nodeOperators){
                OpenApiOperatorUser operatorUser = new OpenApiOperatorUser();
                // Only operators of the department item type contribute department ids, taken from
                // the operator's user.
                if(entity.getGroupDetailType() == OperatorItemType.HRM_GENERAL_DEPARTMENT){
                    departMentIdList.add(entity.getUser().getDepartMentId());
                }
                operatorUser.setGroupDetailType(entity.getGroupDetailType());
                // Copies same-named readable properties from the user onto the output object; the
                // group ids are then set explicitly.
                BeanUtils.copyProperties(entity.getUser(), operatorUser);
                operatorUser.setGroupId(entity.getGroupId());
                operatorUser.setGroupDetailId(entity.getGroupDetailId());
                operatorUsers.add(operatorUser);
            }
            if(departMentIdList.size() > 0){
                // Department names are fetched once per next node with duplicate ids removed; a
                // null name becomes an empty string.
                Map<Long, String> depeMentMap = departMentService.getDepartMentListByIds(departMentIdList.stream().distinct().collect(Collectors.toList())).stream().collect(Collectors.toMap(WeaDepartMent::getDepartMentId, d -> DataTransUtil.null2String(d.getDepartMentName())));
                // The name is matched by departMentId and applied to every operator of this node,
                // not only department-type ones; a department that was not returned gives an empty
                // string.
                operatorUsers.stream().forEach(item -> {item.setDepartMentName(DataTransUtil.null2String(depeMentMap.get(item.getDepartMentId())));});
            }

            nextNodeInfo.setOperatorUsers(operatorUsers);
            // Ids are stored as strings, matching the single-element list built in
            // getCurrentNodeInfo.
            nextNodeIdList.add(DataTransUtil.null2String(nextNodeInfo.getNodeId()));
            nextNodeInfoList.add(nextNodeInfo);
        }
        // Links the current node to all computed next nodes.
        if(preNodeInfo != null){
            preNodeInfo.setNextNodeIds(nextNodeIdList);
        }
        return nextNodeInfoList;
    }

    /**
     * Builds the entity for userCurrentNodeId, with its operators from the latest operate round,
     * and marks it as the current node. Returns null if the node is unknown.
     */
    private OpenApiNodeContentEntity getCurrentNodeInfo(OpenApiNodeContentEntity preNodeInfo) {
        WfpNodeBaseEntity currentNodeBase = allNodeBaseMap.get(userCurrentNodeId);
        if(currentNodeBase == null){
            return null;
        }
        OpenApiNodeContentEntity userCurrentNodeInfo = new OpenApiNodeContentEntity();

        //获取当前节点的操作者信息
        getCurrentNodeOperator(userCurrentNodeInfo, userCurrentNodeId);

        //获取当前节点信息
        userCurrentNodeInfo.setNodeId(userCurrentNodeId);
        userCurrentNodeInfo.setNodeName(currentNodeBase.getNodeName());
        userCurrentNodeInfo.setNodeType(currentNodeBase.getNodeType());
        userCurrentNodeInfo.setNodeAttr(currentNodeBase.getNodeAttr());
        userCurrentNodeInfo.setIsCurrentNode(true);

        // Replaces the previous node's nextNodeIds with just this node's id; for example, current
        // node 42 gives ["42"].
        if(preNodeInfo != null){
            preNodeInfo.setNextNodeIds(Arrays.asList(DataTransUtil.null2String(userCurrentNodeId)));
        }

        return userCurrentNodeInfo;
    }

    /**
     * Fills nodeOperator with the users from the highest operate round of nodeId, one entry per
     * user, filtered by status code and onlyOperator, plus an extra entry for each represented
     * principal. The node type is read from userCurrentNodeId, which equals nodeId in the only
     * caller.
     */
    private void getCurrentNodeOperator(OpenApiNodeContentEntity nodeOperator, long nodeId) {
        WfpNodeBaseEntity currentNodeBase = allNodeBaseMap.get(userCurrentNodeId);
        // When no round is recorded this gives 0, so the round-0 records are queried.
        Integer maxOperateRound = Optional.ofNullable(operateDao.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey())).orElse(0);
        List<OperateEntity> allOperators = Optional.ofNullable(operateSelectDao.findNodeOperateByOperateRound(requestId, nodeId, maxOperateRound, user.getTenantKey())).orElse(new ArrayList<>());
        Map<Long, Long> distinctMap = new HashMap<>(allOperators.size());
        List<OpenApiOperatorUser> operators = new ArrayList<>();
        // Attached before any early return, so the node always carries a list, which is empty when
        // there are no records.
        nodeOperator.setOperatorUsers(operators);

        if(CollectionUtils.isEmpty(allOperators)){
            return;
        }
        List<Long> userIdList = allOperators.stream().map(OperateEntity::getUserId).distinct().collect(Collectors.toList());
        Map<Long, WeaUser> userMap = Optional.ofNullable(OrgUtil.getUserList(userIdList)).orElse(new ArrayList<>()).stream().filter(item -> item != null && item.getUserId() != null).collect(Collectors.toMap(WeaUser::getUserId, item -> item));

        // Sorting by ascending status code means that when a user has several records, the lowest
        // code that passes the filter is the one kept by the dedup below.
        allOperators = allOperators.stream().sorted(Comparator.comparing(item -> item.getIsRemark().getCode())).collect(Collectors.toList());
        for (OperateEntity operateEntity : allOperators){
            if(operateEntity == null || distinctMap.containsKey(operateEntity.getUserId())){
                continue;
            }
            int isremark = operateEntity.getIsRemark().getCode();
            // 按节点类型和操作状态码筛选要展示的操作者
            if((isremark >= 100 && currentNodeBase.getNodeType() != WfpNodeType.END)
                    || (currentNodeBase.getNodeType() == WfpNodeType.END ? onlyOperator && isremark != 100 && isremark != 101
                    : (onlyOperator && isremark != 0 && isremark != 1))){
                continue;
            }
            // Marked as seen before the user lookup, so a user missing from userMap is also
            // skipped for all of that user's later records.
            distinctMap.put(operateEntity.getUserId(), operateEntity.getUserId());
            WeaUser weaUser = userMap.get(operateEntity.getUserId());
            if(weaUser == null){
                continue;
            }
            OpenApiOperatorUser openApiOperatorUser = new OpenApiOperatorUser();
            BeanUtils.copyProperties(weaUser, openApiOperatorUser);
            operators.add(openApiOperatorUser);
            //设置被代理人
            if(operateEntity.getBeAgentUserId() > 0){
                long beAgentUserId = operateEntity.getBeAgentUserId();
                openApiOperatorUser.setBeAgentUserId(beAgentUserId);
                // userMap holds only users who have records in this round, so the principal's name
                // and extra entry appear only if the principal also has a record in this round.
                WeaUser beAgentUser = userMap.get(beAgentUserId);
                if(beAgentUser != null){
                    openApiOperatorUser.setBeAgentUserName(beAgentUser.getUserName());
                    OpenApiOperatorUser beAgentOpenApiOperatorUser = new OpenApiOperatorUser();
                    BeanUtils.copyProperties(beAgentUser, beAgentOpenApiOperatorUser);
                    // The principal's entry is added right after the agent's and carries the
                    // be-agent code instead of a record code.
                    beAgentOpenApiOperatorUser.setIsRemark(OperateRemarkEnum.OPERATED_BE_AGENT.getCode());
                    operators.add(beAgentOpenApiOperatorUser);
                }
            }
            // Set after the entry was added; the list holds the same object, so the code still
            // appears in the result.
            openApiOperatorUser.setIsRemark(operateEntity.getIsRemark().getCode());
        }
    }

    /**
     * Finds the node the request most recently flowed from into the current node and returns it,
     * flagged with isFlow, together with the users that GetTargetNodeOperateCmd reports for it.
     * Returns null for a START node or when the found id is unknown.
     */
    private OpenApiNodeContentEntity getLastNodeInfo() {
        WfpNodeBaseEntity entity = allNodeBaseMap.get(userCurrentNodeId);
        //开始节点没有上一节点
        if(entity == null || entity.getNodeType() == WfpNodeType.START){
            return null;
        }
        List<RequestFlowInfoEntity> flowInfoList = flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey());
        // Groups flow records by destination so that a node's incoming transitions can be looked
        // up by its id.
        Map<Long, List<RequestFlowInfoEntity>> destNodeFlowInfoMap = flowInfoList.stream().collect(Collectors.groupingBy(RequestFlowInfoEntity::getDestNodeId));
        // If no record leads into the current node, getLastNode returns the current node's own id.
        long lastNode = getLastNode(userCurrentNodeId, destNodeFlowInfoMap);

        WfpNodeBaseEntity  lastNodeBase = allNodeBaseMap.get(lastNode);
        if(lastNodeBase == null){
            return null;
        }

        OpenApiNodeContentEntity lastNodeInfo = new OpenApiNodeContentEntity();
        lastNodeInfo.setNodeId(lastNode);
        lastNodeInfo.setNodeName(lastNodeBase.getNodeName());
        lastNodeInfo.setNodeType(lastNodeBase.getNodeType());
        List<Long> userIds = CommandExecutorUtil.execute(new GetTargetNodeOperateCmd(requestId, lastNode, true, user.getTenantKey()));
        List<OpenApiOperatorUser> operatorUsers = new ArrayList<>();
        lastNodeInfo.setOperatorUsers(operatorUsers);
        OrgUtil.getUserList(userIds).stream().forEach(item -> {
            OpenApiOperatorUser openApiOperatorUser = new OpenApiOperatorUser();
            BeanUtils.copyProperties(item, openApiOperatorUser);
            operatorUsers.add(openApiOperatorUser);
        });
        lastNodeInfo.setIsFlow(true);
        return lastNodeInfo;
    }

    /**
     * Recursive walk that takes the newest record ending at nodeId and returns its source node,
     * continuing past fork nodes. Example: with records A→F and F→C, where F is a FORK_END node,
     * starting from C gives source F; the walk then continues from F and returns A. A node with no
     * incoming records returns itself.
     */
    private long getLastNode(Long nodeId, Map<Long, List<RequestFlowInfoEntity>> destNodeFlowInfoMap) {
        //沿最近的流转记录向前查找，跳过分叉起始和分叉结束节点
        List<RequestFlowInfoEntity> flowInfoList = destNodeFlowInfoMap.get(nodeId);
        if(CollectionUtils.isEmpty(flowInfoList)){
            return nodeId;
        }

        // Sorted newest first by createTime, so index 0 is the most recent transition into the
        // node.
        flowInfoList = flowInfoList.stream().sorted(Comparator.comparing(RequestFlowInfoEntity::getCreateTime, Comparator.reverseOrder())).collect(Collectors.toList());
        RequestFlowInfoEntity requestFlowInfoEntity = flowInfoList.get(0);
        long lastNodeId = requestFlowInfoEntity.getNodeId();
        WfpNodeBaseEntity lastNodeBaseInfo = allNodeBaseMap.get(lastNodeId);
        if(lastNodeBaseInfo != null && lastNodeBaseInfo.getNodeAttr() == WfpNodeAttr.FORK_END){
            return getLastNode(lastNodeId, destNodeFlowInfoMap);
        } else if(lastNodeBaseInfo != null && lastNodeBaseInfo.getNodeAttr() == WfpNodeAttr.FORK_START){
            return getLastNode(lastNodeId, destNodeFlowInfoMap);
        } else{
            return lastNodeId;
        }
    }

    /**
     * Merges the free nodes created for this request with the workflow's defined nodes, keyed by
     * id; a null list from the service counts as empty.
     */
    private Map<Long, WfpNodeBaseEntity> getAllNodeInfo() {
        List<WfpNodeBaseEntity> freeNodeBaseList =  Optional.ofNullable(wfpNodeRest.getFreeNodeByRequestId(requestId, user.getUserId())).orElse(new ArrayList<>());
        List<WfpNodeBaseEntity> nodeBaseList =  Optional.ofNullable(wfpNodeRest.getNodeBaseListInfo(workflowId, user.getUserId())).orElse(new ArrayList<>());
        Map<Long, WfpNodeBaseEntity> allNodeBaseMap = new HashMap<>(freeNodeBaseList.size() + nodeBaseList.size());
        allNodeBaseMap.putAll(freeNodeBaseList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item)));
        // Put second, so a defined node replaces a free node with the same id. Within one list, a
        // repeated id makes Collectors.toMap throw IllegalStateException.
        allNodeBaseMap.putAll(nodeBaseList.stream().collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item)));
        return allNodeBaseMap;
    }



}
