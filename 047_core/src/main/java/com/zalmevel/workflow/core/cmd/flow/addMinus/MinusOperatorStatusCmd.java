/*
 * Validates each pending removal ("minus") entry and writes the outcome into the per-node tips
 * entity held by the running data, while the command's own result always reports success with a
 * page reload. Each entry is checked in a fixed order: empty selection, the user selecting
 * themself, removing everyone not yet operated, and everyone already having submitted. The first
 * failed check sets a message-only failure and skips to the next entry. Entries that pass those
 * checks end in full success, partial success or no eligible operator. The partial and no-eligible
 * messages name the rejected operators by category, with names built by getName. Node names are
 * fetched through the remote node service only when the tips entity lacks one.
 */
package com.zalmevel.workflow.core.cmd.flow.addMinus;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.operator.WfcMinusTempDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusRunningDataEntity;
import com.zalmevel.workflow.core.entity.flow.addMinus.AddMinusTipsInfoEntity;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

public class MinusOperatorStatusCmd extends AddMinusAbstractCommand<RequestOperationResultEntity> {

    /**
     * Remote node service, used only to look up a node's display name in the user's language.
     */
    @RpcReference(group = "workflow_engine")
    WfpNodeRest wfpNodeRest;

    /**
     * The running data is handed to the base command's init, so entries, user and result used by
     * execute come from there.
     */
    public MinusOperatorStatusCmd(AddMinusRunningDataEntity addMinusRunningData) {
        super.init(addMinusRunningData);
    }

    /**
     * Iterates minusTempDataEntityList, one entry per node, and only mutates the tips entities and
     * operateResult. Nothing is returned per node; callers read the outcomes from the tips
     * entities.
     */
    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {

        for (WfcMinusTempDataEntity minusTempData : minusTempDataEntityList) {
            List<Long> allowsOperators = minusTempData.getAllowsOperators();
            List<Long> notAllowsOperators = minusTempData.getNotAllowsOperators();
            List<Long> forwardOperators = minusTempData.getForwardOperators();
            List<Long> circulateOperators = minusTempData.getCirculateOperators();
            List<Long> ccOperators = minusTempData.getCcOperators();
            List<Long> consulOperators = minusTempData.getConsulOperators();
            List<Long> turnTodoOperators = minusTempData.getTurnTodoOperators();
            List<Long> agentOperators = minusTempData.getAgentOperators();
            List<Long> beAgentOperators = minusTempData.getBeAgentOperators();

            // Operators in a sequential, one-by-one handling step and operators not belonging to
            // the node are two more rejection categories, checked with the others below.
            List<Long> inTurnOperators = minusTempData.getInTurn();
            List<Long> notNodeOperators = minusTempData.getNotNodeOperators();

            // Fetched before any check so that every branch, including the early continues, writes
            // into the tips entity for this node.
            AddMinusTipsInfoEntity addMinusTipsInfoEntity = getTipsByNodeId(minusTempData.getNodeId());

            // The four guard checks set a message, ONLY_SHOW_MESSAGE and status false, then
            // continue, so a later check never overwrites an earlier failure for the same entry.
            if (minusTempData.isEmpty()) {
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(216747, user.getLanguageId(), "减审人员不存在，请重新选择"));
                addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                addMinusTipsInfoEntity.setStatus(false);
                continue;
            }

            if (minusTempData.isSelectMine()) {
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(145276, user.getLanguageId(), "减审用户，不允许选择自己！"));
                addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                addMinusTipsInfoEntity.setStatus(false);
                continue;
            }

            if (!minusTempData.isAllowsMinusAll()) {
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(156959, user.getLanguageId(), "未操作者不能全部被减审，请重新选择！"));
                addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                addMinusTipsInfoEntity.setStatus(false);
                continue;
            }

            if (minusTempData.isAllSubmit()) {
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(140013, user.getLanguageId(), "所选减审人员均已处理审批，请重新选择！"));
                addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                addMinusTipsInfoEntity.setStatus(false);
                continue;
            }
            // Full success requires at least one allowed operator and every one of the ten
            // rejection lists to be empty. For example, allowed [1,2] and forward [3] fails this
            // test and goes to the partial branch. Only message and status are set here, and the
            // result type is left as the tips entity already had it.
            if (!CollectionUtils.isEmpty(allowsOperators) && (CollectionUtils.isEmpty(notAllowsOperators) &&
                CollectionUtils.isEmpty(forwardOperators) && CollectionUtils.isEmpty(ccOperators) &&
                CollectionUtils.isEmpty(consulOperators) && CollectionUtils.isEmpty(turnTodoOperators) &&
                    CollectionUtils.isEmpty(agentOperators) && CollectionUtils.isEmpty(beAgentOperators) &&
                    CollectionUtils.isEmpty(inTurnOperators) && CollectionUtils.isEmpty(notNodeOperators) &&
                    CollectionUtils.isEmpty(circulateOperators))
            ) {
                addMinusTipsInfoEntity.setResultMessage(SystemEnv.getHtmlLabelName(140011, user.getLanguageId(), "减审成功"));
                addMinusTipsInfoEntity.setStatus(true);
            } else {
                // Default prefix for the partial case, meaning some people were removed. It is
                // replaced below when nobody is eligible.
                StringBuffer resultMessage = new StringBuffer(SystemEnv.getHtmlLabelName(140014, user.getLanguageId(), "部分人员减审成功！所选人员中"));
                //全不合规,仅展示消息
                if (CollectionUtils.isEmpty(allowsOperators)) {
                    // With no allowed operators the outcome is a failure that only shows the
                    // message, and the prefix changes to "no eligible operators".
                    addMinusTipsInfoEntity.setStatus(false);
                    addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.ONLY_SHOW_MESSAGE);
                    resultMessage = new StringBuffer(SystemEnv.getHtmlLabelName(147931, user.getLanguageId(), "无符合条件减审人员！所选人员中"));
                }

                //部分合规,选中可以操作的
                else {
                    // The isPart = 1 flag marks a partial removal in the expand parameters,
                    // alongside a success-and-reload result.
                    addMinusTipsInfoEntity.getExpandParam().put("isPart", 1);
                    addMinusTipsInfoEntity.setStatus(true);
                    addMinusTipsInfoEntity.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
                }

                // Each non-empty category appends its quoted names followed by its reason text, in
                // this fixed order. With allowed [1,2] and forward [3], the message becomes the
                // partial prefix plus "\"<name of 3>\"" plus the forward-record reason.
                if (!CollectionUtils.isEmpty(notAllowsOperators)) {
                    resultMessage.append(getName(notAllowsOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(140015, user.getLanguageId(), "已处理审批，不能减审！"));
                }
                //存在转发记录，不能减审
                if (!CollectionUtils.isEmpty(forwardOperators)) {
                    resultMessage.append(getName(forwardOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(217814, user.getLanguageId(), "存在转发记录，不能减审！"));
                }
                if (!CollectionUtils.isEmpty(circulateOperators)) {
                    resultMessage.append(getName(circulateOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(217815, user.getLanguageId(), "存在传阅记录，不能减审！"));
                }
                if (!CollectionUtils.isEmpty(ccOperators)) {
                    resultMessage.append(getName(ccOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(155024, user.getLanguageId(), "存在抄送记录，不能减审！"));
                }
                if (!CollectionUtils.isEmpty(consulOperators)) {
                    resultMessage.append(getName(consulOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(147932, user.getLanguageId(), "为意见征询人，不能减审！"));
                }

                if (!CollectionUtils.isEmpty(turnTodoOperators)) {
                    resultMessage.append(getName(turnTodoOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(146763, user.getLanguageId(), "为转办接收人，不能减审！"));
                }

                if (!CollectionUtils.isEmpty(agentOperators)) {
                    resultMessage.append(getName(agentOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(146764, user.getLanguageId(), "为手动委托接收人，不能减审！"));
                }

                if (!CollectionUtils.isEmpty(beAgentOperators)) {
                    resultMessage.append(getName(beAgentOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(210683, user.getLanguageId(), "为手动委托人，不能减审！"));
                }

                if (!CollectionUtils.isEmpty(inTurnOperators)) {
                    resultMessage.append(getName(inTurnOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(157702, user.getLanguageId(), "为依次逐个处理接收人，不能减审！"));
                }

                if (!CollectionUtils.isEmpty(notNodeOperators)) {
                    resultMessage.append(getName(notNodeOperators));
                    resultMessage.append(SystemEnv.getHtmlLabelName(147933, user.getLanguageId(), "非节点操作者，不能减审！"));
                }

                // Written once, after all categories have been appended, so the tips entity holds
                // the complete sentence.
                addMinusTipsInfoEntity.setResultMessage(resultMessage.toString());
            }
        }
        // The command always ends with status true and a reload, even when some entries failed.
        // Per-node failures are reported only through their tips entities.
        operateResult.setStatus(true);
        operateResult.setResultType(RequestOperationResultTypeEnum.SUCCESS_RELOAD_CURRENT_PAGE);
        return operateResult;
    }

    /**
     * Joins user names for the given ids with commas and wraps them in double quotes. For example,
     * ids resolving to A and B build "A,B,", the trailing comma is cut, and the result is
     * "\"A,B\"". An empty list yields "\"\"". Each id triggers one OrgUtil.getUser lookup.
     */
    private String getName(List<Long> notAllowsOperators) {
        StringBuffer resultMessage = new StringBuffer("");
        String notAllowsName = "";
        //不能减审的操作者名称
        for (Long notAllowsOperator : notAllowsOperators) {
            notAllowsName += OrgUtil.getUser(notAllowsOperator).getUserName() + ",";
        }
        // 去除最后一个逗号
        notAllowsName = StringUtils.isNotEmpty(notAllowsName) ? notAllowsName.substring(0, notAllowsName.length() - 1) : "";
        resultMessage.append("\"");
        resultMessage.append(notAllowsName);
        resultMessage.append("\"");
        return resultMessage.toString();
    }

    //根据节点id获取减审提示信息
    private AddMinusTipsInfoEntity getTipsByNodeId(long nodeId) {
        // Returns the tips entity stored in the running data for this node. Changes made to it by
        // execute are what callers later read.
        AddMinusTipsInfoEntity addMinusTipsInfoEntity = addMinusRunningData.getTipsByNodeId(nodeId);
        // The remote call happens only when the node name is empty, so a name that is already set
        // is kept and not fetched again.
        if (StringUtils.isEmpty(addMinusTipsInfoEntity.getNodeName())) {
            addMinusTipsInfoEntity.setNodeName(getNodeName(nodeId));
        }
        return addMinusTipsInfoEntity;
    }

    private String getNodeName(long nodeId) {
        // Queries by node id with the current user's id and language id, so the name comes back in
        // that language.
        return wfpNodeRest.getNodeNameBylangId(nodeId, user.getUserId(), user.getLanguageId());
    }
}
