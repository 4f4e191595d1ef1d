/*
 * Builds, for a workflow request, a map from node id string to that node's entry, which holds the
 * node id, the node name and a list of OpenApiOperatorUser. execute picks the path. A single
 * requested node that is not among the request's current nodes goes through calculateNodeOperator.
 * That method reads the recorded operators (getNodeOperator with isGoBy true) when flow history
 * touches the node, and otherwise resolves the configured operators through
 * analyzeConfigOperators. Every other case reads each node's recorded operators with isGoBy false.
 * This includes an empty input, for which the request's current nodes are used. onlyOperator,
 * which defaults to true, narrows both paths to actual operators.
 */
package com.zalmevel.workflow.core.cmd.flow.openapi;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.agent.UserAgentEntity;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OpenApiOperatorUser;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataOperatorEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.FlowInfoDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.beans.BeanUtils;
import org.springframework.util.CollectionUtils;

public class GetNodeUnOperatorCmd extends AbstractCommand<Map<String, RequestDataOperatorEntity>> {

    /**
     * Never null after construction; execute drops null and zero ids from it and may replace it
     * with the request's current nodes.
     */
    private List<Long> currentNodeList;
    private Long requestId;
    /**
     * True when null is passed; it drops copy recipients from configured operators and limits
     * recorded operators to specific isRemark codes.
     */
    private boolean onlyOperator;
    /**
     * When true, a non-start node skips flow history in calculateNodeOperator and always takes its
     * configured operators.
     */
    private boolean calculateConfigOperator;

    /**
     * Delegates with calculateConfigOperator false, so history-based lookup is used whenever the
     * node appears in flow history.
     */
    public GetNodeUnOperatorCmd(List<Long> currentNodeList, Long requestId, Boolean onlyOperator, WeaUser user) {
        this(currentNodeList, requestId, onlyOperator, user, false);
    }

    public GetNodeUnOperatorCmd(List<Long> currentNodeList, Long requestId, Boolean onlyOperator, WeaUser user, boolean calculateConfigOperator) {
        this.currentNodeList = Optional.ofNullable(currentNodeList).orElse(new ArrayList<>());
        this.requestId = requestId;
        this.onlyOperator = Optional.ofNullable(onlyOperator).orElse(true);
        this.user = user;
        this.calculateConfigOperator = calculateConfigOperator;
    }

    @Resource
    private CurrentNodeDao currentNodeDao;
    @RpcReference(group = "workflow_engine")
    private WfpLoadNodeConfigRest wfpLoadNodeConfigRest;
    @Resource
    private OperateDao operateDao;
    @Resource
    private OperateSelectDao operateSelectDao;
    @Resource
    private FlowInfoDao flowInfoDao;
    @Resource
    private RequestSelectNextFlowUtil requestSelectNextFlowUtil;

    @Override
    public Map<String, RequestDataOperatorEntity> execute(CommandContext commandContext) {
        // Example: [0, null, 15] becomes [15], which then takes the single-node branch below.
        currentNodeList = currentNodeList.stream().filter(item -> item != null && item != 0).collect(Collectors.toList());
        Map<String, RequestDataOperatorEntity> result = new HashMap<>(currentNodeList.size());
        if (currentNodeList.size() == 1) {
            Long nodeId = currentNodeList.get(0);
            // 如果是当前节点，直接取值，不用走随意审批的计算
            List<Long> currentNodes = Optional.ofNullable(currentNodeDao.findByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>())
                    .stream().map(CurrentNodeEntity::getNodeId).distinct().collect(Collectors.toList());
            // A single node that is still current falls through to the general path, which reads
            // its recorded operators instead of calculating them.
            if (!currentNodes.contains(nodeId)) {
                Map<String, WfpNodeBaseEntity> nodeMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(currentNodeList, user.getUserId());
                // Unknown node config yields an empty map rather than an entry without operators.
                if (nodeMap.get(DataTransUtil.null2String(nodeId)) == null) {
                    return result;
                }
                result.put(DataTransUtil.null2String(nodeId), calculateNodeOperator(nodeId, nodeMap.get(DataTransUtil.null2String(nodeId))));
                return result;
            }
        }

        // With no usable ids, the request's distinct current nodes are used; if there are none
        // either, the empty map is returned.
        if(currentNodeList.size() == 0){
            currentNodeList = Optional.ofNullable(currentNodeDao.findByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>())
                    .stream().map(CurrentNodeEntity::getNodeId).distinct().collect(Collectors.toList());
        }
        if(currentNodeList.size() == 0){
            return result;
        }
        Map<String, WfpNodeBaseEntity> nodeMap = wfpLoadNodeConfigRest.getNodeInfoMapByNodeIds(currentNodeList, user.getUserId());
        // Entries follow the keys returned by the node config service, so requested ids it does
        // not know are absent from the result.
        for (String key : nodeMap.keySet()) {
            WfpNodeBaseEntity nodeInfo = nodeMap.get(key);

            if (nodeInfo == null) {
                continue;
            }
            RequestDataOperatorEntity node = new RequestDataOperatorEntity();
            node.setNodeId(nodeInfo.getId());
            node.setNodeName(nodeInfo.getNodeName());
            // isGoBy false keeps only records with isRemark below 100.
            getNodeOperator(node, nodeInfo.getId(), false);
            result.put(String.valueOf(nodeInfo.getId()), node);
        }
        return result;
    }

    /**
     * Example: with calculateConfigOperator true and a non-start node, flowInfoNode stays empty
     * and the configured operators are resolved. With it false and a flow record whose source or
     * destination is this node, the recorded operators are read.
     */
    private RequestDataOperatorEntity calculateNodeOperator(long nodeId, WfpNodeBaseEntity nodeBase) {
        Set<Long> flowInfoNode = new HashSet<>();
        RequestDataOperatorEntity operatorEntity = new RequestDataOperatorEntity();
        // Flow history is read only when configured operators are not forced, or for the start
        // node. With calculateConfigOperator set, other nodes take the else branch.
        if (!calculateConfigOperator || nodeBase.getNodeType() == WfpNodeType.START) {
            Optional.ofNullable(flowInfoDao.findAllInfoByRequestId(requestId, user.getTenantKey())).orElse(new ArrayList<>())
                    .stream().forEach(item -> {
                        if (item == null) {
                            return;
                        }
                        // Both ends of each transition are collected, so a node that was only ever
                        // entered also counts as passed.
                        flowInfoNode.add(item.getNodeId());
                        flowInfoNode.add(item.getDestNodeId());
                    });
        }
        operatorEntity.setNodeId(nodeBase.getId());
        operatorEntity.setNodeName(nodeBase.getNodeName());

        if (flowInfoNode.contains(nodeId) && (!calculateConfigOperator || nodeBase.getNodeType() == WfpNodeType.START)) {
            getNodeOperator(operatorEntity, nodeId, true);
        } else {
            //取值逻辑和直接提交下一节点一致
            analyzeConfigOperators(operatorEntity, nodeId);
        }
        return operatorEntity;
    }

    /**
     * @Description:计算指定节点操作者
     */
    private void analyzeConfigOperators(RequestDataOperatorEntity nodeOperator, long nodeId) {
        //获取该节点配置的操作者
        List<OperatorInfoEntity> nodeOperators = requestSelectNextFlowUtil.getNodeOperators(requestId, nodeId, user,true);
        // With no configured operators the method returns before any operator list is attached to
        // the entity.
        if (CollectionUtils.isEmpty(nodeOperators)) {
            return;
        }
        // The first record for a user wins, and the id is marked even when that record is then
        // skipped for a missing user or as a copy recipient.
        Map<Long, Long> distinctMap = new HashMap<>(nodeOperators.size());
        List<OpenApiOperatorUser> operators = new ArrayList<>();
        nodeOperator.setOperatorUsers(operators);
        // Non-zero agent ids are added so that one organisation lookup covers both the operators
        // and their agents.
        List<Long> userIdList = nodeOperators.stream().map(OperatorInfoEntity::getUserId).distinct().collect(Collectors.toList());
        userIdList.addAll(nodeOperators.stream().filter(item -> item.getUserAgentEntity() != null).map(OperatorInfoEntity::getUserAgentEntity)
                .filter(item -> item.getAgentUserId() != 0).map(UserAgentEntity::getAgentUserId).collect(Collectors.toList()));
        Map<Long, WeaUser> userMap = Optional.ofNullable(OrgUtil.getUserList(userIdList.stream().distinct().collect(Collectors.toList())))
                .orElse(new ArrayList<>()).stream()
                .filter(item -> item != null && item.getUserId() != null).collect(Collectors.toMap(WeaUser::getUserId, item -> item));
        for (OperatorInfoEntity entity : nodeOperators) {
            if (entity == null) {
                continue;
            }
            if (distinctMap.containsKey(entity.getUserId())) {
                continue;
            }
            distinctMap.put(entity.getUserId(), entity.getUserId());

            WeaUser weaUser = userMap.get(entity.getUserId());
            if (weaUser == null) {
                continue;
            }

            // 只取操作者时跳过抄送人
            SignOrder signOrder = entity.getSignOrder();
            if (onlyOperator && (signOrder == SignOrder.CC_SUBMIT || signOrder == SignOrder.CC_NO_SUBMIT)) {
                continue;
            }

            OpenApiOperatorUser openApiOperatorUser = new OpenApiOperatorUser();
            openApiOperatorUser.setUserId(weaUser.getUserId());
            openApiOperatorUser.setUserName(weaUser.getUserName());
            openApiOperatorUser.setMainUserId(weaUser.getMainUserId());
            openApiOperatorUser.setDepartMentId(weaUser.getDepartMentId());

            // A null or unmapped sign order leaves isRemark unset on the entry.
            Integer isRemark = signOrder2IsRemark(signOrder, false);
            if (isRemark != null) {
                openApiOperatorUser.setIsRemark(isRemark);
            }

            UserAgentEntity agentEntity = entity.getUserAgentEntity();
            // The agent entry is added just before the entry of the user it acts for and carries
            // that user's id and name as be-agent fields; it is skipped when the agent user is not
            // found.
            if (agentEntity != null) {
                WeaUser agentUser = userMap.get(agentEntity.getAgentUserId());
                if (agentUser != null) {
                    OpenApiOperatorUser agentOperateUser = new OpenApiOperatorUser();
                    agentOperateUser.setUserId(agentUser.getUserId());
                    agentOperateUser.setUserName(agentUser.getUserName());
                    agentOperateUser.setMainUserId(agentUser.getMainUserId());
                    agentOperateUser.setDepartMentId(agentUser.getDepartMentId());
                    agentOperateUser.setBeAgentUserId(weaUser.getUserId());
                    agentOperateUser.setBeAgentUserName(weaUser.getUserName());

                    Integer agentIsRemark = signOrder2IsRemark(signOrder, true);
                    if (agentIsRemark != null) {
                        agentOperateUser.setIsRemark(agentIsRemark);
                    }
                    operators.add(agentOperateUser);
                }
            }
            operators.add(openApiOperatorUser);
        }
    }

    /**
     * @Description: SignOrder to isRemark, isAgent: 是否为代理人
     */
    private Integer signOrder2IsRemark(SignOrder signOrder, boolean isAgent) {
        // Returns a node-operator, copy or no-feedback copy code, using the agent variant when
        // isAgent is true; any other sign order also gives null. Example: CC_SUBMIT with isAgent
        // true gives the CC_OPERATOR_AGENT code.
        if (signOrder == null) {
            return null;
        }
        Integer isRemark = null;
        switch (signOrder) {
            case NO_SIGN:
            case SIGN:
            case IN_TURN:
                isRemark = isAgent ? OperateRemarkEnum.NODE_OPERATOR_AGENT.getCode() : OperateRemarkEnum.NODE_OPERATOR.getCode();
                break;
            case CC_SUBMIT:
                isRemark = isAgent ? OperateRemarkEnum.CC_OPERATOR_AGENT.getCode() : OperateRemarkEnum.CC_OPERATOR.getCode();
                break;
            case CC_NO_SUBMIT:
                isRemark = isAgent ? OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK_AGENT.getCode() : OperateRemarkEnum.CC_OPERATOR_NO_FEEDBACK.getCode();
                break;
            default:
                break;
        }
        return isRemark;
    }


    /**
     * Reads the operate records of the latest round targeting this node. The operator list is
     * attached before the empty check, so a node without records still gets an empty list. isGoBy
     * selects the filter. For a passed node, onlyOperator keeps only codes 100, 101 and 102, and
     * without it every record stays. For a current node, codes of 100 or more are dropped, and
     * onlyOperator further keeps only 0 and 1.
     */
    private void getNodeOperator(RequestDataOperatorEntity nodeOperator, long nodeId, boolean isGoBy) {
        // 查询的是指定节点的操作过的人的信息，所以需要根据目标节点查询
        Integer maxOperateRound = Optional.ofNullable(operateDao.findMaxOperateRoundByTargetNodeId(requestId, nodeId, user.getTenantKey())).orElse(0);
        List<OperateEntity> allOperators = Optional.ofNullable(operateSelectDao.findNodeOperateByOperateRound(requestId, nodeId, maxOperateRound, user.getTenantKey()))
                .orElse(new ArrayList<>());
        Map<Long, Long> distinctMap = new HashMap<>(allOperators.size());
        List<OpenApiOperatorUser> operators = new ArrayList<>();
        nodeOperator.setOperatorUsers(operators);

        if (CollectionUtils.isEmpty(allOperators)) {
            return;
        }
        List<Long> userIdList = allOperators.stream().map(OperateEntity::getUserId).distinct().collect(Collectors.toList());
        // userMap holds only the records' own users, so a be-agent user is resolved only if it
        // also appears as some record's user.
        Map<Long, WeaUser> userMap = Optional.ofNullable(OrgUtil.getUserList(userIdList)).orElse(new ArrayList<>()).stream()
                .filter(item -> item != null && item.getUserId() != null).collect(Collectors.toMap(WeaUser::getUserId, item -> item));

        // 将操作者按 isRemark 排序
        allOperators = allOperators.stream().sorted(Comparator.comparing(item -> item.getIsRemark().getCode())).collect(Collectors.toList());
        // Records run in ascending isRemark order, and a user is marked only after passing the
        // filters, so each user gets the lowest qualifying code. Example: not isGoBy with
        // onlyOperator, and one user has codes 2 and 0. Code 0 comes first and is kept, then 2 is
        // a duplicate. A lone code 2 would be dropped without marking the user.
        for (OperateEntity operateEntity : allOperators) {
            if (operateEntity == null) {
                continue;
            }
            if (distinctMap.containsKey(operateEntity.getUserId())) {
                continue;
            }

            int isremark = operateEntity.getIsRemark().getCode();
            // 已流转过的节点，仅取操作者时只保留 isRemark 为 100、101、102 的记录
            if (isGoBy) {
                if (onlyOperator && isremark != 100 && isremark != 101 && isremark != 102) {
                    continue;
                }
            } else {
                if (isremark >= 100) {
                    continue;
                } else if (onlyOperator && isremark != 0 && isremark != 1) {
                    // 仅取操作者时只保留 isRemark 为 0、1 的记录
                    continue;
                }
            }
            // Marked after filtering but before the user lookup, so a user missing from
            // organisation data is not retried by a later record.
            distinctMap.put(operateEntity.getUserId(), operateEntity.getUserId());
            WeaUser weaUser = userMap.get(operateEntity.getUserId());
            if (weaUser == null) {
                continue;
            }
            OpenApiOperatorUser openApiOperatorUser = new OpenApiOperatorUser();
            BeanUtils.copyProperties(weaUser, openApiOperatorUser);
            operators.add(openApiOperatorUser);
            // 被代理人信息
            if (operateEntity.getBeAgentUserId() > 0) {
                long beAgentUserId = operateEntity.getBeAgentUserId();
                openApiOperatorUser.setBeAgentUserId(beAgentUserId);
                WeaUser beAgentUser = userMap.get(beAgentUserId);
                if (beAgentUser != null) {
                    openApiOperatorUser.setBeAgentUserName(beAgentUser.getUserName());
                    OpenApiOperatorUser beAgentOpenApiOperatorUser = new OpenApiOperatorUser();
                    BeanUtils.copyProperties(beAgentUser, beAgentOpenApiOperatorUser);
                    beAgentOpenApiOperatorUser.setIsRemark(OperateRemarkEnum.OPERATED_BE_AGENT.getCode());
                    operators.add(beAgentOpenApiOperatorUser);
                }
            }
            // Set last, so the record's code replaces any isRemark value the bean copy may have
            // brought over from the user.
            openApiOperatorUser.setIsRemark(operateEntity.getIsRemark().getCode());
        }
    }
}
