/*
 * Prepares and checks the parameters of an add or minus approval request. execute runs three steps
 * in fixed order: normalise the src operation code, build the node list from single-node
 * parameters when no nodes were passed, then drop every node the user may not act on. Problems
 * with single nodes are recorded as tips in the running data, while an empty node list marks the
 * operation result as a message-only failure; that result object is returned.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.addminus.WfpAddMinusOperatorBelongType;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusOperatorEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusTipsInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 减审加审接口命令参数校验命令
 * </p>
 */
public class AddMinusParamsInitCmd extends AddMinusAbstractCommand<RequestOperationResultEntity> {

    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    public AddMinusParamsInitCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        // Order matters: verifyParam checks the node list that initAddMinusNode may have just
        // filled.
        calOperateType();
        initAddMinusNode();
        verifyParam();
        return operateResult;
    }

    /**
     * For minus, "minusAndSubmit" and "minusApprovalAndSubmit" both become the
     * MINUS_APPROVAL_AND_SUBMIT code and any other src becomes MINUS_APPROVAL; for add, only
     * "joinSignAndSubmit" keeps the submit variant and any other becomes JOIN_SIGN; other types
     * leave src as it was. Switching on a String needs src to be non-null for these two types.
     */
    private void calOperateType() {
        String src = requestParamData.getSrc();
        if (addMinusType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR) {
            switch (src) {
                case "minusAndSubmit":
                case "minusApprovalAndSubmit":
                    requestParamData.setSrc(RequestOperateTypeEnum.MINUS_APPROVAL_AND_SUBMIT.getSrc());
                    break;
                default:
                    requestParamData.setSrc(RequestOperateTypeEnum.MINUS_APPROVAL.getSrc());
            }
        } else if (addMinusType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
            switch (src) {
                case "joinSignAndSubmit":
                    requestParamData.setSrc(RequestOperateTypeEnum.JOIN_SIGN_AND_SUBMIT.getSrc());
                    break;
                default:
                    requestParamData.setSrc(RequestOperateTypeEnum.JOIN_SIGN.getSrc());
                    break;
            }
        }
    }

    /**
     * 未传入节点时
     * 如果传参是减审人 用减审节点id和减审人 封装减审节点
     * 如果传参是加审人 用加审节点id和加审人 封装加审节点
     */
    private void initAddMinusNode() {
        // Nodes passed explicitly take precedence, and the single-node parameters are then
        // ignored.
        if (!CollectionUtils.isEmpty(allowAddMinusNodes)) {
            return;
        }
        // May be 0 when no node id was sent; verifyParam then tries to fill in a default.
        long addMinusNodeId = requestParamData.getAddMinusNodeId();
        if (addMinusType == WfpAddMinusOperatorBelongType.MINUS_OPERATOR) {
            List<WfcMinusOperatorEntity> minusOperators = requestParamData.getMinusOperators();
            if (!CollectionUtils.isEmpty(minusOperators)) {
                // Minus operator ids are joined with commas, e.g. ids 5 and 9 give "5,9".
                String userIds = org.apache.commons.lang3.StringUtils.join(minusOperators.stream().map(WfcMinusOperatorEntity::getId).collect(Collectors.toList()), ",");
                WfcAddMinusNodeEntity addMinusNode = new WfcAddMinusNodeEntity(addMinusNodeId, userIds);
                allowAddMinusNodes.add(addMinusNode);
                // Written back to the running data so later commands see the built node.
                addMinusRunningData.setAllowAddMinusNodes(allowAddMinusNodes);

            }
        } else if (addMinusType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
            // Add operators already arrive as one string and are stored as given.
            String joinOperators = requestParamData.getJoinOperators();
            if (!StringUtils.isEmpty(joinOperators)) {
                WfcAddMinusNodeEntity addMinusNode = new WfcAddMinusNodeEntity(addMinusNodeId, joinOperators);
                allowAddMinusNodes.add(addMinusNode);
                addMinusRunningData.setAllowAddMinusNodes(allowAddMinusNodes);

            }
        }
    }

    private void verifyParam() {
        Set<Long> addMinusNodeIds = operatorRightEntity.getAddMinusNodeIds();
        // An empty node list fails the whole operation with a message only, worded for minus or
        // add by type.
        if (CollectionUtils.isEmpty(allowAddMinusNodes)) {
            String failMsg = SystemEnv.getHtmlLabelName(211425, user.getLanguageId(), "请至少选择一个减审节点！");
            if (addMinusType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
                failMsg = SystemEnv.getHtmlLabelName(211426, user.getLanguageId(), "请至少选择一个加审节点！");
            }
            operateResult.setResultMessage(failMsg);
            operateResult.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
            operateResult.setStatus(false);
            return;
        }

        Iterator<WfcAddMinusNodeEntity> iterator = allowAddMinusNodes.iterator();
        while (iterator.hasNext()) {
            WfcAddMinusNodeEntity allowAddMinusNode = iterator.next();
            long nodeId = allowAddMinusNode.getNodeId();
            // A zero node id is replaced only when it is the sole node, taking the first id the
            // allowed set's iterator yields, e.g. allowed {101, 102} may give 101; with several
            // nodes each zero-id node is rejected with a tip.
            if (nodeId == 0L) {
                if (allowAddMinusNodes.size() == 1) {
                    //尝试给一个默认的
                    nodeId = addMinusNodeIds.iterator().next();
                    allowAddMinusNode.setNodeId(nodeId);
                } else {
                    String msg = SystemEnv.getHtmlLabelName(211426, user.getLanguageId(), "请传入减审节点id！");
                    if (addMinusType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
                        msg = SystemEnv.getHtmlLabelName(211426, user.getLanguageId(), "请传入加审节点id！");
                    }
                    addMinusTipsInfo.add(new AddMinusTipsInfoEntity(false, nodeId, "", msg));
                    iterator.remove();
                }

            } else if (!addMinusNodeIds.contains(nodeId)) {
                // A node outside the allowed set is always rejected; the message says it fails the
                // conditions while it is still a current node, and that the flow has moved on
                // otherwise.
                if (operatorRightEntity.getCurrentNodes().contains(nodeId)) {
                    String msg = SystemEnv.getHtmlLabelName(213071, user.getLanguageId(), "此节点不满足减审条件！");
                    if (addMinusType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
                        msg = SystemEnv.getHtmlLabelName(213072, user.getLanguageId(), "'此节点不满足加审条件！");
                    }
                    addMinusTipsInfo.add(new AddMinusTipsInfoEntity(false, nodeId, getNodeName(nodeId), msg));
                } else {
                    String msg = SystemEnv.getHtmlLabelName(211484, user.getLanguageId(), "流程已经流转到了下一节点，不能进行减审操作！");
                    if (addMinusType == WfpAddMinusOperatorBelongType.ADD_OPERATOR) {
                        msg = SystemEnv.getHtmlLabelName(211485, user.getLanguageId(), "流程已经流转到了下一节点，不能进行加审操作！");
                    }
                    addMinusTipsInfo.add(new AddMinusTipsInfoEntity(false, nodeId, getNodeName(nodeId), msg));
                }
                // Removing through the iterator keeps the loop valid while the list shrinks;
                // rejected nodes are reported only through tips, not through operateResult.
                iterator.remove();
            }
        }


    }


    /**
     * Looks up the node's name in the user's language from the remote node service, for use in
     * tips.
     */
    private String getNodeName(long nodeId) {
        return wfpNodeRest.getNodeNameBylangId(nodeId, user.getUserId(), user.getLanguageId());
    }


}
