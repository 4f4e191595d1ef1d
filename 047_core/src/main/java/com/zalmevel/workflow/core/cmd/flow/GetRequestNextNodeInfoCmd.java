/*
 * Computes the nodes a request would reach if submitted from a given node, and returns them keyed
 * by node id as a string. It asks RequestRuntimeService for target-node flow info using the
 * CAL_NEXT_NODE calculation and the SUBMIT operation, and throws if an exception type is reported.
 * Each next node that has operators becomes a RequestDataNodeEntity. When isIncludeOperate is 0
 * (the default), each node's operators are split by sign order into approvers and copy recipients
 * and resolved to users.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.workflow.common.constant.core.flow.CalFlowInfoTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.entity.core.flow.RequestDataNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTargetFlowInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.impl.RequestRuntimeServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * @Description: 获取节点流转的信息
 **/
public class GetRequestNextNodeInfoCmd extends AbstractCommand<Map<String, RequestDataNodeEntity> > {
    private Long requestId;
    private Long nodeId;
    private int isIncludeOperate = 0; // 为 0 时获取流程节点的操作人
    /**
     * Defaults to 1 and is forwarded to the service in the extra parameters.
     */
    private int isFlowToFreePath = 1;
    /**
     * Leaves both flags at their defaults: operators included, isFlowToFreePath 1.
     */
    public GetRequestNextNodeInfoCmd(Long requestId, Long nodeId, WeaUser user) {
        super();
        this.user = user;
        this.requestId = requestId;
        this.nodeId = nodeId;
    }
    public GetRequestNextNodeInfoCmd(Long requestId, Long nodeId, WeaUser user, int isIncludeOperate) {
        super();
        this.user = user;
        this.requestId = requestId;
        this.nodeId = nodeId;
        this.isIncludeOperate = isIncludeOperate;
    }
    /**
     * Chains to the four-argument constructor and then overrides isFlowToFreePath.
     */
    public GetRequestNextNodeInfoCmd(Long requestId, Long nodeId, WeaUser user, int isIncludeOperate, int isFlowToFreePath) {
        this(requestId,nodeId,user, isIncludeOperate);
        this.isFlowToFreePath = isFlowToFreePath;
    }
    @Override
    public Map<String, RequestDataNodeEntity> execute(CommandContext commandContext) {
        Map<String, RequestDataNodeEntity> result = new HashMap<>();
        // The service instance is obtained on each call, bound to this command's user.
        RequestRuntimeService requestRuntimeService = ServiceUtil.getService(RequestRuntimeServiceImpl.class, user);
        // 获取流转信息
        Map<String, Object> expendParams = new HashMap<>(0);
        // isPermitParam is passed as the string "true", while isFlowToFreePath is passed as a
        // boxed int.
        expendParams.put("isPermitParam", "true");
        expendParams.put("isFlowToFreePath", isFlowToFreePath);
        RequestTargetFlowInfoEntity nextNodeInfos = requestRuntimeService.
                getTargetNodeNextNodeInfo(requestId, nodeId, CalFlowInfoTypeEnum.CAL_NEXT_NODE, expendParams, RequestOperateTypeEnum.SUBMIT);
        // Any reported exception type becomes a RuntimeException whose message is the enum
        // constant's name.
        if (nextNodeInfos.getExceptionType() != null) {
            throw new RuntimeException(nextNodeInfos.getExceptionType().name());
        }
        // No next nodes gives an empty map.
        if (CollectionUtils.isEmpty(nextNodeInfos.getNextNodeInfos())) {
            return result;
        }
        // 封装到返回值中
        for (RequestNextNodeInfoEntity nodeInfoEntity : nextNodeInfos.getNextNodeInfos()) {
            RequestDataNodeEntity node = new RequestDataNodeEntity();
            WfpNodeEntity nextNode = nodeInfoEntity.getNextNode();
            List<WeaUser> operators = new ArrayList<>();
            List<WeaUser> ccOperators = new ArrayList<>();
            node.setId(nextNode.getId());
            node.setNodeName(nextNode.getNodeName());
            node.setNodeType(nextNode.getNodeType().getType());
            node.setNodeAttr(nextNode.getNodeAttr().getLabel());
            node.setNodeAttrCode(nextNode.getNodeAttr().getCode());
            // 没有操作人的节点不返回
            List<OperatorInfoEntity> nodeOperators = nodeInfoEntity.getNodeOperators();
            // Nodes without operators are skipped before being stored, so they are absent from the
            // map even though their fields were already filled.
            if (CollectionUtils.isEmpty(nodeOperators)) {
                continue;
            }
            // 需要获取操作人时，按签字类型分为审批人和抄送人
            if (isIncludeOperate == 0) {
                // The lists are attached before they are filled, so the additions below appear on
                // the node.
                node.setOperatorUsers(operators);
                node.setCcOperatorUsers(ccOperators);
                for (OperatorInfoEntity operator : nodeOperators) {
                    SignOrder signOrder = operator.getSignOrder();
                    // SIGN, NO_SIGN and IN_TURN count as approvers and any other sign order as
                    // copy recipients. signType and ccSignType are overwritten per operator, so
                    // each ends with the value of the last operator of its kind.
                    if (signOrder == SignOrder.SIGN || signOrder == SignOrder.NO_SIGN || signOrder == SignOrder.IN_TURN) {
                        // 审批节点的会签/不会签/依次审批
                        operators.add(OrgUtil.getUser(operator.getUserId()));
                        node.setSignType(signOrder.getValue());
                    } else {
                        // 其余为抄送类型
                        ccOperators.add(OrgUtil.getUser(operator.getUserId()));
                        node.setCcSignType(signOrder.getValue());
                    }
                }
            }
            // Keyed by the string form of the node id; a repeated id would overwrite the earlier
            // entry.
            result.put(String.valueOf(nextNode.getId()), node);
        }
        return result;
    }
}
