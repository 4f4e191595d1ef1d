/*
 * Base class for workflow commands that carry a request's runtime data and a flow log entry. The
 * log entry is created when the command is built and stamped with the current date. When runtime
 * data is passed in, the entry is also added to that data's log list and tagged with the concrete
 * subclass's simple name.
 */
package com.zalmevel.workflow.core.cmd;

import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.util.DateTimeUtil;

/**
 * 基础业务command处理
 */
public abstract class RequestFlowCommonCommand<T> extends AbstractCommand<T> {
  // 流程运行数据
  protected RequestRuntimeDataEntity runtimeData;

  // 流程执行日志
  protected RequestFlowLogEntity flowLog;

  public RequestFlowCommonCommand() {
    initFlowLog();
  }

  /**
   * runtimeData must be assigned before initFlowLog runs, or the new log would not be attached to
   * it. A null argument throws a NullPointerException at getUser.
   */
  public RequestFlowCommonCommand(RequestRuntimeDataEntity runtimeData) {
    this.runtimeData = runtimeData;
    this.user = runtimeData.getUser();
    initFlowLog();
    flowLog.setFlowStepEnum(this.getClass().getSimpleName());
  }

  /**
   * Under the no-argument constructor runtimeData is still null here, so the log stays detached.
   * Calling setRuntimeData later does not attach it.
   */
  protected void initFlowLog() {
    flowLog = new RequestFlowLogEntity();
    flowLog.setStartDate(DateTimeUtil.getCurrentDate());
    if (runtimeData != null) {
      runtimeData.getRequestFlowLogs().add(flowLog);
    }
  }

  public RequestRuntimeDataEntity getRuntimeData() {
    return runtimeData;
  }

  public void setRuntimeData(RequestRuntimeDataEntity runtimeData) {
    this.runtimeData = runtimeData;
  }

  public RequestFlowLogEntity getFlowLog() {
    return flowLog;
  }

  public void setFlowLog(RequestFlowLogEntity requestFlowLogVo) {
    this.flowLog = requestFlowLogVo;
  }

}
