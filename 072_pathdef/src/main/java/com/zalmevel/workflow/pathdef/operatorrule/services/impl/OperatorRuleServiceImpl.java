/*
 * Runs operator-rule operations by wrapping each call's arguments in a command object and
 * executing it through the commandExecutor inherited from WeaService. These operations cover rule
 * and batch-delete tables, search forms, starting a rule, deletions, reference views, rule logs
 * and an auth check. Every method hands the inherited user to its command, so each command runs
 * for the current service user. The class holds no fields of its own, and each method only builds
 * and executes a command. The four list and delete commands also receive the executor itself.
 */
package com.zalmevel.workflow.pathdef.operatorrule.services.impl;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.DoDeleteBatchByIdsCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.DoDeleteReferenceOperatorRuleCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.DoIsOperatorReferenceCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.DoStartOperatorRuleCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.DoUpdateRuleLogStatusCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetBatchDeleteListCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetBatchDeleteSearchCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetErrorLogListCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetOperatorRuleAuthCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetOperatorRuleListCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetOperatorRuleSearchCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetViewReferenceListCmd;
import com.zalmevel.workflow.pathdef.operatorrule.cmd.GetViewReferenceSearchCmd;
import com.zalmevel.workflow.pathdef.operatorrule.services.OperatorRuleService;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class OperatorRuleServiceImpl extends WeaService implements OperatorRuleService {

    @Override
    public WeaTable getOperatorRuleList(HttpServletRequest request) {
        // Besides the servlet request and user, this command is handed the executor; the
        // batch-delete list and both delete commands get it the same way.
        return commandExecutor.execute(new GetOperatorRuleListCmd(request, user, commandExecutor));
    }

    @Override
    public WeaSearchCondition getSearchCondition() {
        return commandExecutor.execute(new GetOperatorRuleSearchCmd(user));
    }

    @Override
    public boolean startOperatorRule(long operatorPublicGroupId, int status, boolean isReference, boolean updateReferenceChange) {
        // All four arguments go to the command unchanged, and the boolean returned is whatever the
        // command reports.
        return commandExecutor.execute(new DoStartOperatorRuleCmd(operatorPublicGroupId, status, isReference, updateReferenceChange, user));
    }

    @Override
    public WeaTable getBatchDeleteList(Map<String, Object> request) {
        // Unlike the main rule list, this list takes its parameters as a plain map rather than a
        // servlet request.
        return commandExecutor.execute(new GetBatchDeleteListCmd(request, user, commandExecutor));
    }

    @Override
    public WeaSearchCondition getBatchDeleteSearchCondition() {
        return commandExecutor.execute(new GetBatchDeleteSearchCmd(user));
    }

    @Override
    public List<Map<String, String>> deleteBatchByIds(String groupIds) {
        // The ids arrive as a single string and are not split here; the command's list of string
        // maps is returned as is.
        return commandExecutor.execute(new DoDeleteBatchByIdsCmd(groupIds, user, commandExecutor));
    }

    @Override
    public WeaTable getViewReferenceList(HttpServletRequest request) {
        return commandExecutor.execute(new GetViewReferenceListCmd(request, user));
    }

    @Override
    public WeaSearchCondition getViewReferenceSearchCondition() {
        return commandExecutor.execute(new GetViewReferenceSearchCmd(user));
    }

    @Override
    public WeaTable getRuleLogList(HttpServletRequest request) {
        // Although the method is named for rule logs, the table is built by GetErrorLogListCmd.
        return commandExecutor.execute(new GetErrorLogListCmd(request, user));
    }

    @Override
    public boolean updateRuleLogStatus(long operatorRuleId) {
        // Takes a single rule id; which status is written is decided inside the command.
        return commandExecutor.execute(new DoUpdateRuleLogStatusCmd(operatorRuleId, user));
    }

    @Override
    public boolean getOperatorRuleAuth() {
        // Takes no arguments, so the answer depends only on the inherited user.
        return commandExecutor.execute(new GetOperatorRuleAuthCmd(user));
    }

    @Override
    public List<Map<String, String>> deleteReferenceOperatorRule(long operatorRuleId) {
        // Removal by rule id, returning the command's result maps unchanged.
        return commandExecutor.execute(new DoDeleteReferenceOperatorRuleCmd(operatorRuleId, user, commandExecutor));
    }

    @Override
    public boolean isOperatorReference(long operatorPublicGroupId) {
        // Takes a public-group id and returns the command's boolean answer directly.
        return commandExecutor.execute(new DoIsOperatorReferenceCmd(operatorPublicGroupId, user));
    }

}
