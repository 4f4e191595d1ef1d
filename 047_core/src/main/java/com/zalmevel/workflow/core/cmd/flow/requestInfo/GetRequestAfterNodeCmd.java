/*
 * Builds a request's non-current nodes from its operate records: each record outside the current
 * nodes is grouped by node id into a RequestDataNodeEntity that collects operator users and cc
 * users, deduplicated per node. For each node, the first arrival round seen is recorded, and later
 * records are checked against it. The gathered node ids are then matched to node definitions from
 * the path-definition service, with free nodes fetched by a separate lookup. Those definitions
 * fill in name, type and attribute, and nodes with no definition are left out of the result.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataNodeEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.agent.AbstractAgentCmd;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.OperateDao;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 获取流程 后续节点
 **/
public class GetRequestAfterNodeCmd extends AbstractAgentCmd<List<RequestDataNodeEntity>> {


    private Long requestId;


    /**
     * Set inside execute and used only as a set of current node ids; key and value are both the
     * node id.
     */
    private Map<Long, Long> currentNodeMap;
    @Autowired
    private OperateDao operateDao;

    @Autowired
    private CurrentNodeDao currentNodeDao;


    @RpcReference(group = "workflow_engine")
    private WfpNodeRest wfpNodeRest;


    /**
     * The user's tenant key scopes both DAO reads, and the user is passed to the node-definition
     * service.
     */
    public GetRequestAfterNodeCmd(Long requestId, WeaUser user) {
        this.requestId = requestId;
        this.user = user;
    }

    @Override
    public List<RequestDataNodeEntity> execute(CommandContext commandContext) {

        // A null DAO result counts as no records, so the loop does nothing and the method returns
        // an empty list.
        List<OperateEntity> allOperated = Optional.ofNullable(operateDao.findAllOperatedByRequestId(requestId, this.user.getTenantKey())).orElse(new ArrayList<>());

        // Collectors.toMap throws IllegalStateException if two current-node rows share the same
        // node id.
        currentNodeMap = Optional.ofNullable(currentNodeDao.findByRequestId(requestId, this.user.getTenantKey())).orElse(new ArrayList<>()).stream()
                .collect(Collectors.toMap(CurrentNodeEntity::getNodeId, CurrentNodeEntity::getNodeId));

        // Maps each node id to the arrival round of the first record seen for it.
        Map<Long, Long> arrivalRoundMap = new HashMap<Long, Long>();
        //Map<NodeId,Set<userId>>

        Map<Long, HashSet<Long>> nodeOperatorUserMap = new HashMap<Long, HashSet<Long>>();
        Map<Long, HashSet<Long>> nodeCcOperatorUserMap = new HashMap<Long, HashSet<Long>>();
        Map<Long, RequestDataNodeEntity> nodeEntityMap = new HashMap<>();

        for (OperateEntity operator : allOperated) {
            // 排除当前节点
            long nodeId = operator.getNodeId();
            if (this.currentNodeMap.containsKey(nodeId)) {
                continue;
            }
            // Only the first record of a node fixes its round. For example, with records for node
            // 12 in rounds 5, 5 and 3, the stored round is 5.
            if (null == arrivalRoundMap.get(nodeId)) {
                arrivalRoundMap.put(nodeId, operator.getArrivalRoundId());
            }
            // 排除退回之前流转产生的后续节点
            if (operator.getArrivalRoundId() != arrivalRoundMap.get(nodeId)) {
                continue;
            }


            // These per-node sets hold user ids already listed, and the result of Set.add decides
            // whether a user is appended, so each user appears at most once per node and list.
            HashSet<Long> operators = nodeOperatorUserMap.get(nodeId);
            HashSet<Long> ccOperators = nodeCcOperatorUserMap.get(nodeId);
            if (operators == null) {
                operators = new HashSet<Long>();
                nodeOperatorUserMap.put(nodeId, operators);
            }

            if (ccOperators == null) {
                ccOperators = new HashSet<Long>();
                nodeCcOperatorUserMap.put(nodeId, ccOperators);
            }

            RequestDataNodeEntity nodeEntity = nodeEntityMap.get(nodeId);
            if (nodeEntity == null) {
                nodeEntity = new RequestDataNodeEntity();
                nodeEntity.setId(nodeId);
                // A provisional type taken from the record; it is replaced by the definition's
                // type after the loop.
                nodeEntity.setNodeType(operator.getNodeType().getType());
                nodeEntityMap.put(nodeId, nodeEntity);
            }


            SignOrder signOrder = operator.getSignOrder();
            // 增加待审人员
            if (operator.getNodeType() == WfpNodeType.START) {
                // Start-node users go straight into the operator list. If the same record also
                // carries a sign order, the second add fails, so the user is not listed twice.
                if (!operators.add(operator.getUserId())) {
                    continue;
                }
                List<WeaUser> operatorUsers = nodeEntity.getOperatorUsers();
                if (null == operatorUsers) {
                    operatorUsers = new ArrayList<>();
                    nodeEntity.setOperatorUsers(operatorUsers);
                }
                operatorUsers.add(OrgUtil.getUser(operator.getUserId()));
            }

            // Records without a sign order add no operator and no cc user.
            if (signOrder == null) {
                continue;
            }

            if (signOrder == SignOrder.NO_SIGN || signOrder == SignOrder.SIGN || signOrder == SignOrder.IN_TURN) {
                if (!operators.add(operator.getUserId())) {
                    continue;
                }
                // With mixed records on one node, the last newly added operator decides the node's
                // sign type.
                nodeEntity.setSignType(signOrder.getValue());
                List<WeaUser> operatorUsers = nodeEntity.getOperatorUsers();
                if (null == operatorUsers) {
                    operatorUsers = new ArrayList<>();
                    nodeEntity.setOperatorUsers(operatorUsers);
                }
                operatorUsers.add(OrgUtil.getUser(operator.getUserId()));
            }

            // 增加抄送人员
            if (signOrder != SignOrder.CC_SUBMIT && signOrder != SignOrder.CC_NO_SUBMIT) {
                continue;
            }

            // Cc users have their own set, so a user can be listed both as operator and as cc on
            // the same node.
            if (!ccOperators.add(operator.getUserId())) {
                continue;
            }

            List<WeaUser> ccOperatorUsers = nodeEntity.getCcOperatorUsers();

            // This is overwritten by each new cc user, so the last one's sign order decides the
            // value.
            nodeEntity.setCcSignType(signOrder.getValue());

            if (null == ccOperatorUsers) {
                ccOperatorUsers = new ArrayList<>();
                nodeEntity.setCcOperatorUsers(ccOperatorUsers);
            }

            ccOperatorUsers.add(OrgUtil.getUser(operator.getUserId()));

        }
        List<Long> allAfterNode = nodeEntityMap.keySet().stream().collect(Collectors.toList());


        Map<Long, WfpNodeBaseEntity> allAfterNodeBase = wfpNodeRest.getNodeBaseListByNodeIds(allAfterNode, user);

        Map<Long, WfpNodeBaseEntity> freeNode = Optional.ofNullable(wfpNodeRest.getFreeNodeByRequestId(this.requestId, user.getUserId())).orElse(new ArrayList<>())
                .stream()
                .collect(Collectors.toMap(WfpNodeBaseEntity::getId, item -> item));

        List<RequestDataNodeEntity> afterNodes = new ArrayList<>();

        nodeEntityMap.values().stream().forEach(item -> {
            // Positive ids are resolved against the regular node definitions; zero or negative ids
            // are looked up among the request's free nodes.
            WfpNodeBaseEntity nodeBase = item.getId() > 0 ? allAfterNodeBase.get(item.getId()) : freeNode.get(item.getId());
            if (nodeBase == null) {
                return;
            }
            item.setNodeAttr(nodeBase.getNodeAttr().getLabel());
            item.setNodeAttrCode(nodeBase.getNodeAttr().getCode());
            item.setNodeType(nodeBase.getNodeType().getType());
            item.setNodeName(nodeBase.getNodeName());

            // Non-start nodes with no cc records get CC_NO_SUBMIT as their cc sign type by
            // default.
            if (item.getCcSignType() == null && nodeBase.getNodeType() != WfpNodeType.START) {
                item.setCcSignType(SignOrder.CC_NO_SUBMIT.getValue());
            }
            afterNodes.add(item);
        });

        // The order follows HashMap value iteration, not the order of the operate records.
        return afterNodes;
    }
}
