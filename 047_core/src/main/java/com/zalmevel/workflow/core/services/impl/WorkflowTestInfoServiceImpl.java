/*
 * Backs the workflow test feature: fetching test info and lists, permission checks, deletion and
 * clearing of test records, the creator setup and the list search condition. Each method builds
 * one command with the inherited user field and runs it on the inherited commandExecutor. All
 * filtering and permission logic therefore lives in the commands, and this class only routes
 * calls.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.workflowtest.DoCheckUserHasCreatePermissionCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoCheckWfTestPermissionCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoClearAllWorkflowTestInfo;
import com.zalmevel.workflow.core.cmd.workflowtest.DoDeleteWorkflowTestLogInfoCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoGetWorkflowTestCreatorSetCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoGetWorkflowTestInfoCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.DoGetWorkflowTestInfoListCmd;
import com.zalmevel.workflow.core.cmd.workflowtest.GetWorkflowTestListSearchCmd;
import com.zalmevel.workflow.core.services.WorkflowTestInfoService;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 工作流测试功能服务类
 */
public class WorkflowTestInfoServiceImpl extends WeaService implements WorkflowTestInfoService {

    /**
     * Instance logger, not used by any method here.
     */
    Logger logger = LoggerFactory.getLogger(WorkflowTestInfoServiceImpl.class);

    @Override
    public  Map<String, Object> getWorkflowTestInfo(Map<String, Object> params) {
        return commandExecutor.execute(new DoGetWorkflowTestInfoCmd(params, user));
    }

    @Override
    public WeaTable<Map<String, Object>> getWorkflowTestInfoList(Map<String, Object> params) {
        return commandExecutor.execute(new DoGetWorkflowTestInfoListCmd(user, params));
    }

    @Override
    public Map<String, Boolean> checkWfTestManagerPermission() {
        // Takes no parameters; the check is based only on the inherited user.
        return commandExecutor.execute(new DoCheckWfTestPermissionCmd(user));
    }

    @Override
    public Map<String, Object> checkUserHasCreatePermission(Map<String, Object> params) {
        return commandExecutor.execute(new DoCheckUserHasCreatePermissionCmd(params, user));
    }

    @Override
    public Map<String, Object> batchdelWorkflowTestInfo(List<String> requestids) {
        // Takes a list of request id strings for batch deletion, and the map returned describes
        // the outcome.
        return commandExecutor.execute(new DoDeleteWorkflowTestLogInfoCmd(requestids, user));
    }

    @Override
    public Map<String, Object> clearAllWorkflowTestInfo(Map<String, Object> params) {
        // Clears all test info through a single command driven by the params map.
        return commandExecutor.execute(new DoClearAllWorkflowTestInfo(user, params));
    }

    @Override
    public Map<String, Object> getWorkflowTestCreatorSet(Long WorkflowId) {
        // Short form that builds the creator-set command without the operator-set and flow-chart
        // flags.
        return commandExecutor.execute(new DoGetWorkflowTestCreatorSetCmd(WorkflowId, user));
    }

    @Override
    public Map<String, Object> getWorkflowTestCreatorSet(Long workflowId, int isGetOperatorSet, int isFlowChart) {
        // Passes both int flags unchanged into the same command type as the short form.
        return commandExecutor.execute(new DoGetWorkflowTestCreatorSetCmd(workflowId, isGetOperatorSet, isFlowChart, user));
    }

    @Override
    public WeaSearchCondition getSearchCondition() {
        // The search condition depends only on the inherited user.
        return commandExecutor.execute(new GetWorkflowTestListSearchCmd(user));
    }

}
