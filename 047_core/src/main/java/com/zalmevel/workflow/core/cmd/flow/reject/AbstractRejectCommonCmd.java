/*
 * Base for reject commands. The constructor copies user, request, workflow, current node, language
 * and tenant into fields that subclasses read, and adds a new execution log entry to the running
 * data's shared log list. The running data, its request parameters and its user must be non-null,
 * or construction fails.
 */
package com.zalmevel.workflow.core.cmd.flow.reject;

import com.zalmevel.workflow.common.entity.core.flow.CmdExecuteLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.core.entity.flow.reject.RejectRunningDataEntity;

public abstract class AbstractRejectCommonCmd<T> extends AbstractCommand<T> {
      /** 运行数据 */
  RejectRunningDataEntity runningData;
  /** 前端参数数据实体 */
  RequestParamDataEntity requestParam;

  /** 流程请求ID */
  long requestId;
  /** 流程ID */
  long workflowId;
  /** 当前节点ID */
  long userCurrentNodeId;
  /** 语种 */
  int languageId;
  /** 租户KEY */
  String tenantKey;


  public AbstractRejectCommonCmd(RejectRunningDataEntity runningData) {
    this.runningData = runningData;
    // 当前操作人
    super.user = runningData.getUser();
    // The log entry is named after the concrete subclass, so each reject command gets its own
    // entry in the shared list.
    super.cmdExecuteLog = CmdExecuteLogEntity.init(this.getClass().getName());
    // 执行日志
    this.runningData.getCmdExecuteLogs().add(super.cmdExecuteLog);
    this.requestParam = runningData.getRequestParam();
    super.params = this.requestParam.getAllRequestParams();
    this.requestId = this.requestParam.getRequestId();
    this.workflowId = this.requestParam.getWorkflowId();
    this.userCurrentNodeId = this.requestParam.getUserCurrentNodeId();
    // Language and tenant are taken from the user, not from the request parameters.
    this.languageId = super.user.getLanguageId();
    this.tenantKey = super.user.getTenantKey();
  }
}
