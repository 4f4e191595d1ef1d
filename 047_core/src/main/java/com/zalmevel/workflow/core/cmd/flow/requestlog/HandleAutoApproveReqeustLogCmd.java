/*
 * Completes the request logs written during an automatic approval by filling in who received the
 * request next. execute leaves at once when the runtime has no auto-approve entity or that entity
 * records comments itself. Otherwise paramsPassing copies the operate-log ids and the starting
 * logs into every queued auto-approve entry. modifyRequestLogReceiver then looks up the pending
 * operators and cc recipients and writes them onto the start log and its vote and cc companions in
 * one batch update. The flow log's end time is stamped on every path.
 */
package com.zalmevel.workflow.core.cmd.flow.requestlog;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestNextNodeInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveOperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.autoapprove.AutoApproveTempDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.transfer.WfpFlowSetEntity;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.dao.agent.OperateAgentDao;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;
import com.zalmevel.workflow.core.util.flow.CommentUtil;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpTransferSetRest;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 自动审批应该生成的requestlog
 *
 */
public class HandleAutoApproveReqeustLogCmd
  extends RequestFlowCommonCommand<Boolean>
{
  private static Logger logger = LoggerFactory.getLogger(HandleAutoApproveReqeustLogCmd.class);
  @Autowired
  private OperateSelectDao operateSelectDao;
  @Autowired
  private OperateAgentDao operateAgentDao;
  @Autowired
  private RequestLogDao requestLogDao;
  @Autowired
  CommentUtil commentUtil;
  @RpcReference(group="workflow_engine")
  WfpTransferSetRest wfpTransferSetRest;
  
  public HandleAutoApproveReqeustLogCmd(RequestRuntimeDataEntity runtimeData)
  {
    super(runtimeData);
  }
  
  /**
   * The runtime data comes from the superclass constructor and is shared with the other steps of
   * the flow command.
   */
  public Boolean execute(CommandContext commandContext)
  {
    RequestParamDataEntity requestParamData = this.runtimeData.getRequestParamData();
    try
    {
      AutoApproveOperateEntity autoApproveOperateEntity = requestParamData.getAutoApproveOperateEntity();
      if (autoApproveOperateEntity == null) {
        return Boolean.valueOf(true);
      }
      // An entity that records comments itself is left untouched and the command reports true.
      if ((autoApproveOperateEntity != null) && (autoApproveOperateEntity.isRecordComment())) {
        return Boolean.valueOf(true);
      }
      paramsPassing(autoApproveOperateEntity);
      modifyRequestLogReceiver(autoApproveOperateEntity);
    }
    catch (Exception e)
    {
      logger.error("HandleAutoApproveReqeustLogCmd-err", e);
      this.flowLog.addExeCmdLog(e.getMessage());
      return Boolean.valueOf(false);
    }
    finally
    {
      this.flowLog.setEndDate(DateTimeUtil.getCurrentDate());
    }
    return null;
  }
  
  /**
   * Each queued auto-approve entry gathers the current entity's operate-log ids plus the runtime's
   * current operate-log id, and receives the same start, cc and vote logs. Later approvals in the
   * chain therefore update the same log rows. A missing or empty queue makes this a no-op.
   */
  private void paramsPassing(AutoApproveOperateEntity autoApproveOperateEntity)
  {
    AutoApproveTempDataEntity autoApproveData = this.runtimeData.getAutoApproveData();
    if ((autoApproveData == null) || (CollectionUtils.isEmpty(autoApproveData.getAutoApproveOperateList()))) {
      return;
    }
    for (AutoApproveOperateEntity approveOperateEntity : autoApproveData.getAutoApproveOperateList())
    {
      Set<Long> operateLogIds = autoApproveOperateEntity.getOperateLogIds();
      approveOperateEntity.getOperateLogIds().addAll(operateLogIds);
      approveOperateEntity.getOperateLogIds().add(Long.valueOf(this.runtimeData.getOperateLogId()));
      approveOperateEntity.setStartRequestLog(autoApproveOperateEntity.getStartRequestLog());
      approveOperateEntity.setStartCcRequestLog(autoApproveOperateEntity.getStartCcRequestLog());
      approveOperateEntity.setStartVoteRequestLog(autoApproveOperateEntity.getStartVoteRequestLog());
    }
  }
  
  private void modifyRequestLogReceiver(AutoApproveOperateEntity autoApproveOperateEntity)
  {
    WfpFlowSetEntity flowSetInfo = this.wfpTransferSetRest.getFlowSetInfo(this.user.getUserId());
    // A display setting of 0 means the start log lists only the real operators; any other value
    // also lists the cc recipients.
    boolean needCCRequestlog = flowSetInfo.getCcCommentDisplay() == 0;
    
    // These two status-code lists split pending rows into operators and cc recipients, and their
    // union drives the combined query.
    List<Integer> operatorIsRemarks = Arrays.asList(new Integer[] { Integer.valueOf(0), Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(120), Integer.valueOf(121) });
    
    List<Integer> ccOperatorIsRemarks = Arrays.asList(new Integer[] { Integer.valueOf(30), Integer.valueOf(31), Integer.valueOf(70), Integer.valueOf(71) });
    
    List<Integer> isRemarks = new ArrayList();
    isRemarks.addAll(operatorIsRemarks);
    isRemarks.addAll(ccOperatorIsRemarks);
    
    // Adds the current operate-log id into the entity's own set, so the queries below also cover
    // rows created by this step.
    Set<Long> operateLogIds = autoApproveOperateEntity.getOperateLogIds();
    operateLogIds.add(Long.valueOf(this.runtimeData.getOperateLogId()));
    
    RequestParamDataEntity requestParamData = this.runtimeData.getRequestParamData();
    
    RequestLogEntity startRequestLog = autoApproveOperateEntity.getStartRequestLog();
    if (startRequestLog == null) {
      return;
    }
    List<RequestNextNodeInfoEntity> nextNodeInfo = this.runtimeData.getNextNodeInfo();
    
    List<Long> beAgentCId = null;
    
    // The flow counts as ended only when there is exactly one next node and its type is END.
    boolean isFlowEnd = (nextNodeInfo != null) && (nextNodeInfo.size() == 1) && (nextNodeInfo.get(0).getNextNode() != null) && (nextNodeInfo.get(0).getNextNode().getNodeType() == WfpNodeType.END);
    
    // The being-agented ids are passed into every operator query below.
    beAgentCId = this.operateAgentDao.findBeAgentCIdByRequestId(requestParamData.getRequestId(), this.user.getTenantKey());
    
    List<OperateEntity> operators = null;
    List<OperateEntity> ccOperators = null;
    if (isFlowEnd)
    {
      // At the end node, operators are queried with separate arguments (3 and codes 100, 101), and
      // cc recipients with their own status list.
      operators = this.operateSelectDao.findAllUnOperateByCn(beAgentCId, 
        requestParamData.getRequestId(), 0L, Integer.valueOf(3), 
        Arrays.asList(new Integer[] { Integer.valueOf(100), Integer.valueOf(101) }), 
        new ArrayList(operateLogIds), this.user.getTenantKey());
      
      ccOperators = this.operateSelectDao.findAllUnOperateByCn(beAgentCId, 
        requestParamData.getRequestId(), 0L, null, 
        ccOperatorIsRemarks, new ArrayList(operateLogIds), this.user.getTenantKey());
    }
    else
    {
      // Before the end, one query fetches both groups by the combined status list, and its rows
      // are split by status code; rows with no status fall into neither group.
      List<OperateEntity> allUnOperateByCn = this.operateSelectDao.findAllUnOperateByCn(beAgentCId, requestParamData.getRequestId(), 0L, null, isRemarks, new ArrayList(operateLogIds), this.user.getTenantKey());
      
      operators = (List)allUnOperateByCn.stream().filter(e -> (e.getIsRemark() != null) && (operatorIsRemarks.contains(Integer.valueOf(e.getIsRemark().getCode())))).collect(Collectors.toList());
      
      ccOperators = (List)allUnOperateByCn.stream().filter(e -> (e.getIsRemark() != null) && (ccOperatorIsRemarks.contains(Integer.valueOf(e.getIsRemark().getCode())))).collect(Collectors.toList());
    }
    boolean hadOperator = !CollectionUtils.isEmpty(operators);
    
    // Waiting for a merge means no operator was found, the flow could move on, and the merge-node
    // flag is present and explicitly false.
    boolean needWaitMerge = (!hadOperator) && (this.runtimeData.isCanFlowToNextNode()) && (this.runtimeData.getCanFlowToMergeNode() != null) && (!this.runtimeData.getCanFlowToMergeNode().booleanValue());
    // With no operator and no merge to wait for, no log is changed.
    if ((!hadOperator) && (!needWaitMerge)) {
      return;
    }
    List<OperateEntity> allOperate = new ArrayList();
    allOperate.addAll(operators);
    allOperate.addAll(ccOperators);
    if (needWaitMerge)
    {
      // A merge wait is shown with localized text and the id "-1" in both the current and the
      // all-receivers fields.
      startRequestLog.setReceivedPersons(I18nUtil.getMsg(106517L, "等待合并", this.user));
      startRequestLog.setReceivedPersonIds("-1");
      startRequestLog.setAllReceivedPersons(I18nUtil.getMsg(106517L, "等待合并", this.user));
      startRequestLog.setAllReceivedPersonIds("-1");
    }
    else
    {
      // getPersonInfo fills the receiver fields from the chosen list; the all-receivers id field
      // then repeats the receiver ids.
      this.commentUtil.getPersonInfo(needCCRequestlog ? operators : allOperate, startRequestLog);
      startRequestLog.setAllReceivedPersonIds(startRequestLog.getReceivedPersonIds());
    }
    // One timestamp is shared by every log updated in this call.
    LocalDateTime currentDate = DateTimeUtil.getCurrentDate();
    List<RequestLogEntity> needUpdateRequestLogs = new ArrayList();
    startRequestLog.setUpdateTime(currentDate);
    needUpdateRequestLogs.add(startRequestLog);
    if (autoApproveOperateEntity.getStartVoteRequestLog() != null)
    {
      autoApproveOperateEntity.getStartVoteRequestLog().setUpdateTime(currentDate);
      // The vote log takes its receiver ids from the start log, so it matches whichever branch set
      // them.
      autoApproveOperateEntity.getStartVoteRequestLog().setReceivedPersonIds(startRequestLog.getReceivedPersonIds());
      autoApproveOperateEntity.getStartVoteRequestLog().setAllReceivedPersonIds(startRequestLog.getAllReceivedPersonIds());
      needUpdateRequestLogs.add(autoApproveOperateEntity.getStartVoteRequestLog());
    }
    // The cc log is updated only when it exists and at least one cc recipient was found; its
    // receivers are the cc recipients alone.
    if ((autoApproveOperateEntity.getStartCcRequestLog() != null) && (!CollectionUtils.isEmpty(ccOperators)))
    {
      autoApproveOperateEntity.getStartCcRequestLog().setUpdateTime(currentDate);
      this.commentUtil.getPersonInfo(ccOperators, autoApproveOperateEntity.getStartCcRequestLog());
      autoApproveOperateEntity.getStartCcRequestLog().setAllReceivedPersonIds(autoApproveOperateEntity.getStartCcRequestLog().getReceivedPersonIds());
      
      needUpdateRequestLogs.add(autoApproveOperateEntity.getStartCcRequestLog());
    }
    // The start log is always in the batch, and the vote and cc logs are added only when their
    // conditions were met.
    this.requestLogDao.batchUpdateRequestLog(needUpdateRequestLogs);
  }
}
