/*
 * Works out which overtime settings, reminders, rules and operator groups must be cleared when the
 * workflows lose their form binding, and returns the IDs in a CleanOvertimeSetInfoEntity. That
 * entity is the input that DelOvertimeByInfoCmd deletes from. The code loads the overtime settings
 * of the given workflows and sorts each one into exactly one bucket. A setting timed by a form
 * field goes first, then a setting whose condition rule uses a field. Otherwise each of its
 * reminders is checked on its own, by its operator group and then by its custom-flow creator type.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.workflow.common.constant.nodeoperator.OperatorHasFieldTypeEnum;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFieldType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpOverTimeFlowRemindCreatorType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.CleanOvertimeSetInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 计算切换表单后需要清除的超时信息
 *
 */
public class CalCleanOvertimeInfoCmd extends AbstractOvertimeCmd<CleanOvertimeSetInfoEntity> {

    /**
     * Kept only for the constructor, which copies the workflow IDs and user from it.
     */
    private FormUnBindParamsEntity formUnBindParams;

    private WeaUser user;

    private List<Long> workflowIds;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * formUnBindParams must be non-null, because its workflow IDs and user are read here, and the
     * user's tenant key is used in every DAO call.
     */
    public CalCleanOvertimeInfoCmd(FormUnBindParamsEntity formUnBindParams) {
        this.formUnBindParams = formUnBindParams;
        this.workflowIds = formUnBindParams.getWorkflowIds();
        this.user = formUnBindParams.getUser();
    }

    @Override
    public CleanOvertimeSetInfoEntity execute(CommandContext commandContext) {
        final CleanOvertimeSetInfoEntity cleanOvertimeSetInfo = new CleanOvertimeSetInfoEntity();
        final List<OvertimeSetEntity> overtimeSets = overtimeSetDao.getOvertimeByWorkflowIds(workflowIds, user.getTenantKey());

        // No overtime settings means nothing to clear, so the caller gets an entity with every
        // list empty.
        if (CollectionUtils.isEmpty(overtimeSets)) {
            return cleanOvertimeSetInfo;
        }
        overtimeSets.forEach(overtimeSet -> {
            long overtimeId = overtimeSet.getId();
            final long nodeId = overtimeSet.getNodeId();
            // A null DAO result becomes an empty list, so the addAll calls and forEach below never
            // see null.
            final List<Long> remindIds = Optional.ofNullable(overtimeRemindDao.getOvertimeRemindIdsOvertimeId(Collections.singletonList(overtimeId), user.getTenantKey())).orElse(new ArrayList<>());
            // When the deadline comes from a form time field, the whole setting and all its
            // reminders are cleared, and the later checks are skipped.
            if (overtimeSet.getOverTimeType() == WfpOverTimeFieldType.ASSIGN_FORM_TIME_FIELD.getType()) {
                cleanOvertimeSetInfo.getOvertimeFormFieldIds().add(overtimeId);
                cleanOvertimeSetInfo.getRemindFormFieldIds().addAll(remindIds);
                return;
            }
            // When the condition rule references a field, the setting, its reminders and the rule
            // itself are queued, so DelOvertimeByInfoCmd can delete the rule through
            // ConditionService.
            if (conditionSetUtil.checkHasField(overtimeSet.getRuleId(), user)) {
                cleanOvertimeSetInfo.getOvertimeRuleIds().add(overtimeId);
                cleanOvertimeSetInfo.getRemindRuleIds().addAll(remindIds);
                cleanOvertimeSetInfo.getRuleIds().add(overtimeSet.getRuleId());
                return;
            }
            // The setting itself survives from here on, so only individual reminders can be
            // queued.
            remindIds.forEach(remindId -> {
                OvertimeRemindEntity overtimeRemindSet = overtimeRemindDao.getOvertimeRemindSet(remindId, user.getTenantKey());
                long remindUserGroupId = overtimeRemindSet.getRemindUserGroupId();
                // Asks whether the reminder's recipient group, under this node and the overtime
                // operator source, is built from fields.
                OperatorHasFieldTypeEnum operatorHasFieldTypeEnum = getOperatorSetService().checkOperatorGroupHasField(remindUserGroupId, nodeId, OperatorSourceType.OVERTIME_OPERATOR, user.getTenantKey());
                // Only a group made solely of field-based operators is cleared, and its reminder
                // goes with it. Mixed groups fall through to the custom-flow check.
                if (operatorHasFieldTypeEnum != null && operatorHasFieldTypeEnum == OperatorHasFieldTypeEnum.ONLY_FIELD) {
                    cleanOvertimeSetInfo.getRemindGroupIds().add(remindId);
                    cleanOvertimeSetInfo.getGroupIds().add(remindUserGroupId);
                    return;
                }
                //需要检查自定义流程，且只有自定义流程
                if (BoolTransUtil.toBool(overtimeRemindSet.getFlowRemind()) && WfpOverTimeFlowRemindCreatorType.HRM_FIELD.getType() == overtimeRemindSet.getCustomWorkflowCreatorType()) {
                    // The custom flow is started by an HR field. If an info-centre, message or
                    // mail channel is also on, only the custom-flow type is closed
                    // (remindTypeIds). If not, nothing would remain, so the whole reminder is
                    // deleted (remindTypeOnlyCusIds).
                    if (BoolTransUtil.toBool(overtimeRemindSet.getInfocenterRemind()) || BoolTransUtil.toBool(overtimeRemindSet.getMsgRemind()) || BoolTransUtil.toBool(overtimeRemindSet.getMailRemind())) {
                        cleanOvertimeSetInfo.getRemindTypeIds().add(remindId);
                    } else {
                        cleanOvertimeSetInfo.getRemindTypeOnlyCusIds().add(remindId);
                    }
                }
            });
        });
        return cleanOvertimeSetInfo;
    }

    /**
     * Resolved through ServiceUtil for the current user on every call, not injected.
     */
    private OperatorSetService getOperatorSetService() {
        return ServiceUtil.getService(OperatorSetServiceImpl.class, user);
    }

}
