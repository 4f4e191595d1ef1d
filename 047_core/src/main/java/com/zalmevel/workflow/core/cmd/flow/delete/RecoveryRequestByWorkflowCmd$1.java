package com.zalmevel.workflow.core.cmd.flow.delete;

import com.zalmevel.common.threadPool.ThreadPoolUtil;
import com.zalmevel.common.threadPool.constant.ModulePoolEnum;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.core.util.flow.RequestParamUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Loads the requests of the command's workflows with delete type 0, 1 or 4 in the user's tenant,
 * the same set the delete task selects. It then submits one WORKFLOW pool task per request.
 */
class RecoveryRequestByWorkflowCmd$1 extends LocalRunnable {
  final RecoveryRequestByWorkflowCmd recoveryCmd;

  RecoveryRequestByWorkflowCmd$1(final RecoveryRequestByWorkflowCmd recoveryCmd) {
    this.recoveryCmd = recoveryCmd;
  }
  
  public void execute() throws Exception {
    List<Integer> deleteTypes = Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(4) });
    List<RequestBaseInfoEntity> flowByWorkflowIds = this.recoveryCmd.requestBaseDao.findFlowByWorkflowIdsAndDeleteType(this.recoveryCmd.workflowIds, deleteTypes, this.recoveryCmd.user.getTenantKey());
    // Read once on the submitting thread. Every per-request task receives the same map.
    Map<String, Object> terminalInfo = RequestParamUtil.getTerminalInfo();
    for (RequestBaseInfoEntity requestBaseInfoEntity : flowByWorkflowIds) {
      // Null entries in the query result are skipped.
      if (requestBaseInfoEntity == null)
        continue; 
      LocalRunnable asynchronousEventTask = new LocalRunnable() {
          public void execute() throws Exception {
            RecoveryRequestByWorkflowCmd$1.this.recoveryCmd.asynchronousEvent(requestBaseInfoEntity, terminalInfo);
          }
        };
      // Each request is recovered in its own pool task, separate from this loop and from the other
      // requests.
      ThreadPoolUtil.fixedPoolExecute(ModulePoolEnum.WORKFLOW, "RecoveryRequestByWorkflowCmd-asynchronousEvent", asynchronousEventTask);
    } 
  } }
