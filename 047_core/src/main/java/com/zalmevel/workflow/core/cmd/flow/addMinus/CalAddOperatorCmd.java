/*
 * Validates each target node chosen for adding approvers and drops any node that fails from the
 * inherited allowAddMinusNodes list, so only passing nodes remain for later steps. A node fails
 * when its comma-separated user id string is empty, or when any chosen user is already an
 * unoperated operator on that node. On failure, the node's tip entity from the running data gets a
 * message, ONLY_SHOW_MESSAGE and a false status. The node name on that tip is fetched over RPC
 * only if it is not set yet.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcAddMinusNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusTipsInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

public class CalAddOperatorCmd extends AddMinusAbstractCommand<RequestOperationResultEntity> {
    @Autowired
    OperateSelectDao operateSelectDao;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * The running data must be handed to the base class here, before execute reads the inherited
     * fields such as allowAddMinusNodes, user, requestId and tenantKey.
     */
    public CalAddOperatorCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    /**
     * 计算校验加签参数，不符合的目标节点排除校验
     */
    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // An explicit iterator is used so failing nodes can be removed while looping; removing
        // through the list inside a for-each loop would throw ConcurrentModificationException.
        Iterator<WfcAddMinusNodeEntity> iterator = allowAddMinusNodes.iterator();
        while (iterator.hasNext()) {
            WfcAddMinusNodeEntity allowAddMinusNode = iterator.next();
            long nodeId = allowAddMinusNode.getNodeId();
            String userIds = allowAddMinusNode.getUserIds();
            // The tip is fetched for every node, including nodes that pass, so each one may
            // trigger a node name lookup.
            AddMinusTipsInfoEntity addMinusTipsInfoEntity = getTipsByNodeId(nodeId);
            // 加签用户校验为空，不允许加签
            if (StringUtils.isEmpty(userIds)) {
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(208097L, user.getLanguageId(), "加审用户，不允许为空！"));
                addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                addMinusTipsInfoEntity.setStatus(false);
                // 移除加签计算
                iterator.remove();
            } else {
                // Turns the id string into longs, for example "12,34" becomes [12, 34].
                List<Long> joinList= Arrays.asList(userIds.split(",")).stream().map(e->DataTransUtil.getLongValue(e)).collect(Collectors.toList());
                List<Long> allUnOperated = operateSelectDao.findAddUnOperatedByNode(requestId, nodeId, tenantKey).stream().map(OperateEntity::getUserId) .collect(Collectors.toList());
                // When the node has no unoperated users, joinList is cleared, so no selected id
                // counts as an existing operator.
                if (!CollectionUtils.isEmpty(allUnOperated)){
                    // retainAll keeps only the overlap: chosen [12, 34] against unoperated [34,
                    // 56] leaves [34], so the node is rejected and user 34 is named in the
                    // message.
                    joinList.retainAll(allUnOperated);
                } else {
                    joinList.clear();
                }
                // 加签操作者存在流程未操作者，不允许加签
                if (!CollectionUtils.isEmpty(joinList)) {
                    StringBuffer resultMessage = new StringBuffer(SystemEnv.getHtmlLabelName(208098L, user.getLanguageId(), "所选人员中"));
                    resultMessage.append(getName(joinList));
                    resultMessage.append(SystemEnv.getHtmlLabelName(208099L, user.getLanguageId(), "已经是流程未操作者，不允许加审！"));
                    addMinusTipsInfoEntity.setResultMessage(resultMessage.toString());
                    addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                    addMinusTipsInfoEntity.setStatus(false);
                    // 移除加签计算
                    iterator.remove();
                }
            }
        }
        // This method does not change operateResult; the results are the pruned node list and the
        // tip entities.
        return operateResult;
    }

    /**
     * Joins the users' names with commas, drops the trailing comma and wraps the result in double
     * quotes: users A and B give "A,B" in quotes, and an empty list gives just two quotes.
     */
    private String getName(List<Long> notAllowsOperators) {
        StringBuffer resultMessage = new StringBuffer("");
        String notAllowsName = "";
        for (Long notAllowsOperator : notAllowsOperators) {
            notAllowsName += OrgUtil.getUser(notAllowsOperator).getUserName() + ",";
        }
        notAllowsName = org.apache.commons.lang3.StringUtils.isNotEmpty(notAllowsName) ? notAllowsName.substring(0, notAllowsName.length() - 1) : "";
        resultMessage.append("\"");
        resultMessage.append(notAllowsName);
        resultMessage.append("\"");
        return resultMessage.toString();
    }

    /**
     * 根据节点id获取加签提示信息，节点名称为空时补充节点名称
     */
    private AddMinusTipsInfoEntity getTipsByNodeId(long nodeId) {
        AddMinusTipsInfoEntity addMinusTipsInfoEntity = addMinusRunningData.getTipsByNodeId(nodeId);
        // Once the name is filled in, later calls for the same node skip the RPC lookup.
        if (org.apache.commons.lang3.StringUtils.isEmpty(addMinusTipsInfoEntity.getNodeName())) {
            addMinusTipsInfoEntity.setNodeName(getNodeName(nodeId));
        }
        return addMinusTipsInfoEntity;
    }

    /**
     * 获取指定语言的节点名称
     */
    private String getNodeName(long nodeId) {
        return wfpNodeRest.getNodeNameBylangId(nodeId, user.getUserId(), user.getLanguageId());
    }
}
