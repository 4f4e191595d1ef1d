/*
 * Carries out the cleanup computed by CalCleanOvertimeInfoCmd. It deletes reminders, closes
 * custom-flow reminder types, deletes overtime settings, clears overtime operator settings for
 * each workflow, and deletes field-based rules. Each step runs only if its ID list is non-empty,
 * except the per-workflow operator clearing, which always runs. The returned map records each DAO
 * or service result under a fixed key, so absent keys mean that step was skipped.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.CleanOvertimeSetInfoEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.global.entity.FormUnBindParamsEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 根据清除信息清除超时设置
 *
 */
public class DelOvertimeByInfoCmd extends AbstractOvertimeCmd<Map<String, Object>> {

    private static Logger log = LoggerFactory.getLogger(DelOvertimeByInfoCmd.class);

    /**
     * Holds the ID buckets produced by CalCleanOvertimeInfoCmd. Each bucket decides which step
     * below acts on those IDs.
     */
    private CleanOvertimeSetInfoEntity cleanOvertimeSetInfo;

    private WeaUser user;

    private List<Long> workflowIds;

    @Autowired
    ConditionSetUtil conditionSetUtil;

    /**
     * Takes the workflow IDs and user from the same FormUnBindParamsEntity that was given to
     * CalCleanOvertimeInfoCmd, so both commands work on one set of workflows.
     */
    public DelOvertimeByInfoCmd(CleanOvertimeSetInfoEntity cleanOvertimeSetInfo, FormUnBindParamsEntity formUnBindParams) {
        this.cleanOvertimeSetInfo = cleanOvertimeSetInfo;
        this.workflowIds = formUnBindParams.getWorkflowIds();
        this.user = formUnBindParams.getUser();
    }

    @Override
    public Map<String, Object> execute(CommandContext commandContext) {

        // Logs the input and, at the end, the result map as JSON, so a run can be matched to what
        // it removed.
        log.info("切换表单,清除超时设置,workflowIds:{},清除信息:{}", JSON.toJSONString(workflowIds), JSON.toJSONString(cleanOvertimeSetInfo));

        final Map<String, Object> result = new HashMap<>(8);

        // Takes a fresh timestamp at execution time and passes it to every delete call, so all
        // rows removed in this run share one time.
        final LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

        /**
         * 1.删除提醒
         */
        //1.1 删除超时下面的提醒
        final List<Long> remindIds = new ArrayList<>();
        // These four buckets mean the reminder is removed entirely. Its field assignments, text
        // and main row are deleted together.
        remindIds.addAll(cleanOvertimeSetInfo.getRemindFormFieldIds());
        remindIds.addAll(cleanOvertimeSetInfo.getRemindRuleIds());
        remindIds.addAll(cleanOvertimeSetInfo.getRemindGroupIds());
        remindIds.addAll(cleanOvertimeSetInfo.getRemindTypeOnlyCusIds());

        if (!CollectionUtils.isEmpty(remindIds)) {
            result.put("fieldVoluation", overtimeRemindDao.deleteFieldVoluation(1, currentDateTime, remindIds, user.getTenantKey()));
            result.put("overtimeRemindTxt", overtimeRemindDao.deleteOvertimeRemindTxt(1, currentDateTime, remindIds, user.getTenantKey()));
            result.put("overtimeRemind", overtimeRemindDao.deleteOvertimeRemind(1, currentDateTime, remindIds, user.getTenantKey()));
        }

        //1.2 关闭自定义流程提醒类型(提醒人分组没有字段选项,且还有其他提醒类型)
        final List<Long> remindTypeIds = cleanOvertimeSetInfo.getRemindTypeIds();

        if (!CollectionUtils.isEmpty(remindTypeIds)) {
            // These reminders stay, and only their custom-flow reminder type is switched off,
            // because other channels still use them.
            result.put("closeCustomRemindType", overtimeRemindDao.closeCustomRemindType(remindTypeIds, user.getTenantKey(), currentDateTime));
        }

        /**
         * 2.删除超时
         */
        final List<Long> overtimeIds = new ArrayList<>();
        // Only settings cleared as a whole (form-field timed or field-rule based) are deleted.
        // Reminder-only cases leave the setting in place.
        overtimeIds.addAll(cleanOvertimeSetInfo.getOvertimeFormFieldIds());
        overtimeIds.addAll(cleanOvertimeSetInfo.getOvertimeRuleIds());

        if (!CollectionUtils.isEmpty(overtimeIds)) {
            result.put("overtimeSet", overtimeSetDao.deleteOvertimeByIds(1, currentDateTime, overtimeIds, user.getTenantKey()));
        }

        /**
         * 3.删除操作者设置
         */
        workflowIds.forEach(workflowId -> {
            // Runs for every workflow, whatever the buckets hold, and removes field-based operator
            // settings of the overtime source.
            getOperatorSetService().clearFieldOperatorSetByWorkflowId(workflowId, OperatorSourceType.OVERTIME_OPERATOR, user.getTenantKey());
        });

        /**
         * 4.删除规则
         */
        final List<Long> ruleIds = cleanOvertimeSetInfo.getRuleIds();

        if (!CollectionUtils.isEmpty(ruleIds)) {
            // Rules are deleted last, after the overtime settings that pointed at them are gone.
            result.put("rule", getConditionService().deleteConditions(ruleIds, user));
        }

        log.info("切换表单,清除超时设置,workflowIds:{},清除结果:{}", JSON.toJSONString(workflowIds), JSON.toJSONString(result));

        return result;
    }

    private ConditionService getConditionService() {
        return ServiceUtil.getService(ConditionServiceImpl.class, user);
    }

    private OperatorSetService getOperatorSetService() {
        return ServiceUtil.getService(OperatorSetServiceImpl.class, user);
    }
}
