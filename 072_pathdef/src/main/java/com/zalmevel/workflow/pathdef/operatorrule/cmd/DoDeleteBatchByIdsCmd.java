/*
 * Deletes shared operator rules in a batch, but only when every requested rule passes validation.
 * execute splits the comma-separated id string, and getErrorInfo collects one error map for each
 * rule that is already marked deleted or still referenced. If any error exists, nothing changes
 * and the errors are returned. Otherwise conditions are removed, a delete log records each rule's
 * old value, and the rules are deleted with the current time. The condition and log steps both
 * read the rules, so they must come before deleteBatchByIds.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import java.time.LocalDateTime;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorRuleEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.interceptor.CommandExecutor;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.DoRecordOperatorLogCmd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 批量删除操作人规则
 */
public class DoDeleteBatchByIdsCmd extends AbstractCommonCommand<List<Map<String, String>>> {

    /**
     * Comma-separated rule ids: "12,15" yields the ids "12" and "15".
     */
    private String groupIds;

    /**
     * Runs the nested condition-delete and reference-check commands.
     */
    CommandExecutor commandExecutor;

    @Autowired
    OperatorPubGroupDao operatorPubGroupDao;

    public DoDeleteBatchByIdsCmd(String groupIds, WeaUser user, CommandExecutor commandExecutor) {
        this.groupIds = groupIds;
        this.user = user;
        this.commandExecutor = commandExecutor;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public List<Map<String, String>> execute(CommandContext commandContext) {
        List<Map<String, String>> result = new ArrayList<>();
        // split always yields at least one element; an empty string gives a single empty id.
        List<String> deleteIds = Arrays.asList(groupIds.split(","));
        if (deleteIds != null && deleteIds.size() > 0) {
            getErrorInfo(result, deleteIds);
            // All or nothing: one failing rule blocks deletion of the whole batch.
            if (result.size() <= 0) {
                //删除操作人规则条件
                commandExecutor.execute(new DeleteOperatorConditionCmd(deleteIds, user, true, 0));
                //记录删除日志
                deleteRecordInfo(deleteIds);
                //删除操作人规则
                LocalDateTime nowDate = DateTimeUtil.getCurrentDate();
                // Condition deletion ran with conditionKey 0, so it read each rule's stored key;
                // that read and the log read both needed the rows this call removes.
                operatorPubGroupDao.deleteBatchByIds(nowDate, deleteIds);
            }
        }
        // An empty list means the batch was deleted; otherwise each map carries ruleName and
        // error.
        return result;
    }


    /**
     * 删除前记录
     * @param deleteIds
     */
    private void deleteRecordInfo(List<String> deleteIds) {
        if (deleteIds != null && deleteIds.size() > 0) {
            for (String groupId : deleteIds) {
                // Each rule is read before deletion so the log receives its old state; the new
                // value is null for a delete.
                OperatorRuleEntity oldValue = operatorPubGroupDao.getOperatorRule(DataTransUtil.getLongValue(groupId), user.getTenantKey());
                CommandExecutorUtil.execute(new DoRecordOperatorLogCmd(oldValue, null, WfLogOperateType.DELETE));
            }
        }
    }

    /**
     * Appends one map to result for each failing id. An id whose rule is not found produces no
     * entry and passes validation. deleteType 1 yields the "rule no longer exists" message;
     * otherwise a rule that DoIsOperatorReferenceCmd reports as referenced yields "already
     * referenced". Both messages come from getHtmlLabelName with a label id and default text.
     */
    private void getErrorInfo(List<Map<String, String>> result, List<String> deleteIds) {
        String tenantKey = user.getTenantKey();
        for (String deleteId : deleteIds) {
            Map<String, String> deleteErrorInfo = new HashMap<String, String>();
            boolean iserror = false;
            long operatorPublicGroupId = DataTransUtil.getLongValue(deleteId);
            OperatorRuleEntity operatorRuleEntity = operatorPubGroupDao.getPubGroupById(operatorPublicGroupId, tenantKey);
            if (operatorRuleEntity != null) {//规则是否还存在
            	boolean isDelete = false;
            	if(operatorRuleEntity.getDeleteType() == 1) {
            		deleteErrorInfo.put("ruleName", DataTransUtil.null2String(operatorRuleEntity.getName()));
                    deleteErrorInfo.put("error", SystemEnv.getHtmlLabelName(65293, "该规则已不存在！"));
                    iserror = true;
                    isDelete = true;
            	}
                // 检验该规则是否已经被引用
                boolean isReference = (boolean) commandExecutor.execute(new DoIsOperatorReferenceCmd(operatorPublicGroupId, user));
                if(isReference && !isDelete) {
                	deleteErrorInfo.put("ruleName", DataTransUtil.null2String(operatorRuleEntity.getName()));
                    deleteErrorInfo.put("error", SystemEnv.getHtmlLabelName(65294, "已被引用"));
                    iserror = true;
                }
            }
            if (iserror) {
                result.add(deleteErrorInfo);
            }
        }
    }
}
