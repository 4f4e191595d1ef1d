package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.intunifytodo.server.config.api.remote.BatchOperateService;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateInDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.BatchOperateOutDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.dto.SubmitResultDTO;
import com.zalmevel.intunifytodo.server.config.api.remote.enums.BatchOperateEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestDeleteTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestLogTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.batch.BatchSubmitRequestEntity;
import com.zalmevel.workflow.common.entity.core.flow.BatchRequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.core.flow.intUnify.IntUnifyRequestParamEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.flow.CalculateManualCcReceiverCmd;
import com.zalmevel.workflow.core.cmd.flow.DeleteRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestCommonDataCmd;
import com.zalmevel.workflow.core.cmd.flow.LoadRequestOperateEventDataCmd;
import com.zalmevel.workflow.core.cmd.flow.ManualCCRequestCmd;
import com.zalmevel.workflow.core.cmd.flow.RemarkSubmitCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyDeleteRightCmd;
import com.zalmevel.workflow.core.cmd.flow.authority.VerifyRemarkSubmitRightCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.GetFeedBackConfigCmd;
import com.zalmevel.workflow.core.cmd.flow.feedback.UpdateBeAgentNeedWfBackCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.view.GetCurrentNodeEntityCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.services.RequestRuntimeService;
import com.zalmevel.workflow.core.services.RequestTakeBackService;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.intunifytodo.IntUnifyTodoUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestRuntimeServiceImpl extends WeaService implements RequestRuntimeService {
  private static Logger logger = LoggerFactory.getLogger(RequestRuntimeServiceImpl.class);


  @Autowired
  private WorkflowExeEventDispatch flowExeEventDispatch;

  @Autowired
  RequestCommonUtil requestCommonUtil;

  @RpcReference(group = "workflow_engine")
  WfpPathRest wfpPathRest;

  @RpcReference(group = "intcenter")
  BatchOperateService unifyBatchOperateService;


  /**
   * 删除
   *
   * @param requestParamData
   * @return
   */
  @Override
  public RequestOperationResultEntity deleteRequest(Map<String, Object> requestParamData) {
    RequestOperationResultEntity requestOperationResultEntity = new RequestOperationResultEntity();
    String intUnifyRequestsStr = JSON.toJSONString(requestParamData.get("intUnifyRequests"));
    String requestIds = DataTransUtil.null2String(requestParamData.get("requestIds"));
    BatchSubmitRequestEntity batchSubmitRequest =
        BatchOperateUtil.getBatchSubmitRequestEntity(intUnifyRequestsStr);
    List<IntUnifyRequestParamEntity> intUnifyRequests = batchSubmitRequest.getIntUnifyRequests();
    String[] reqIds = BatchOperateUtil.getRequestIdsArr(intUnifyRequests,
        batchSubmitRequest.getSdkRequests(), requestIds);
    int total = reqIds.length + (intUnifyRequests == null ? 0 : intUnifyRequests.size());
    long operateId = IdGenerator.generate();
    boolean showActionFlowTip = false;
    BatchRequestOperationResultEntity batchRequestOperationResultEntity =
        new BatchRequestOperationResultEntity(total);

    // 0 和 3 按逻辑删除处理，1 为完全删除
    int deleteType =
        DataTransUtil.getIntValue(DataTransUtil.null2String(requestParamData.get("deleteType")), 0);
    RequestOperateTypeEnum operateType = null;
    if (deleteType == 0 || deleteType == 3) {
      operateType = RequestOperateTypeEnum.LOGIC_DELETE;
    }else if(deleteType == 1){
      operateType = RequestOperateTypeEnum.COMPLETE_DELETE;
    }

    if (reqIds.length > 0) {
      for (String reqId : reqIds) {
        RequestShardingTableUtil.addSharingKey(DataTransUtil.getLongValue(reqId));

        RequestBaseInfoEntity baseInfo = requestCommonUtil
            .getRequestByRequestId(DataTransUtil.getLongValue(reqId), user.getTenantKey());
        String requestName = baseInfo == null ? "" : baseInfo.getRequestNameHtml();


        int isNoCheck = DataTransUtil
            .getIntValue(DataTransUtil.null2String(requestParamData.get("isNoCheck")), 0);
        if (0 == isNoCheck) {
          Map<String, Object> rightParamData = new HashMap<>();
          rightParamData.put("requestId", reqId);
          rightParamData.put("isMonitor", requestParamData.get("isMonitor"));
          rightParamData.put("deleteType", requestParamData.get("deleteType"));
          WeaResult deleteRight =
              commandExecutor.execute(new VerifyDeleteRightCmd(rightParamData, user));
          if (!deleteRight.isStatus()) {
            //如果没有删除权限直接跳过
            logger.info(reqId + "无删除权限:" + deleteRight.getMsg());
            Object e = deleteRight.getData();
            if (e == null) {
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(), user);
              continue;
            }
            if (e instanceof RequestFlowException) {
              RequestFlowException flowException = (RequestFlowException) e;
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  flowException.getExceptionType().getLabel(),
                  flowException.getExceptionType().getDesc(), user);
            } else {
              //如果没有删除权限直接跳过
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getLabel(),
                  RequestFlowExceptionTypeEnum.NO_REQUEST_OPERATE_PERMISSION.getDesc(), user);
            }
            continue;
          }
        }
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        try {
          operateEventData = new RequestOperateEventDataEntity();
          Map<String, Object> params = new HashMap<>();
          long requestId = DataTransUtil.getLongValue(reqId);

          operateEventData = commandExecutor.execute(new LoadRequestOperateEventDataCmd(requestId, user));
          List<WfpNodeEntity> currentNodeList = commandExecutor.execute(new GetCurrentNodeEntityCmd(requestId, user, 0L, false, operateEventData));
          operateEventData.setReqCurrentNodes(currentNodeList);
          operateEventData.setOperateType(operateType);
          operateEventData.setData(requestParamData);
          operateEventData.getListenerRunningData().setOperateId(operateId);
          operateEventData.setBathOperate(reqIds.length > 1);
          flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_START, operateEventData, requestParamData);

          params.put("requestId", requestId);
          params.put("deleteType", RequestDeleteTypeEnum.getRequestDeleteTypeEnum(deleteType));
          requestOperationResultEntity =
              commandExecutor.execute(new DeleteRequestCmd(params, user, operateEventData));
          if (requestOperationResultEntity.isStatus()) {
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.DELETE_END, operateEventData, requestParamData);
            batchRequestOperationResultEntity.success();
          } else {
            batchRequestOperationResultEntity.fail(reqId, requestName,
                requestOperationResultEntity.getResultType().getLabel(),
                requestOperationResultEntity.getResultType().getDesc(), user);
          }
        } catch (Exception e) {
          logger.error("-----> 删除流程异常：requestId = {}", reqId, e);
          requestOperationResultEntity.setStatus(false);
          requestOperationResultEntity.setResultType(RequestOperationResultTypeEnum.FAIL_SHOW_ERROR_MSG);
          if (e instanceof RequestFlowException) {
            RequestFlowException flowException = (RequestFlowException) e;
            requestOperationResultEntity.setExceptionFlowLog(operateEventData.getFlowLog());
            requestOperationResultEntity.setResultMessage(flowException.getMessage());
            if (requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType() ==
                RequestFlowExceptionTypeEnum.EXE_LISTENER_EXCEPTION) {
              batchRequestOperationResultEntity.fail(reqId, requestName, -1, requestOperationResultEntity.getExceptionFlowLog().getMsgTitle(), user);
            } else {
              batchRequestOperationResultEntity.fail(reqId, requestName,
                  requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getLabel(),
                  requestOperationResultEntity.getExceptionFlowLog().getFlowExceptionType().getDesc(), user);
            }

            if (baseInfo != null) {
              boolean isPathEditAuth =
                  wfpPathRest.judgePathEditAuth(baseInfo.getWorkflowId(), user.getUserId());
              if (isPathEditAuth) {
                RequestFlowLogEntity exceptionFlowLog =
                    requestOperationResultEntity.getExceptionFlowLog();
                if (exceptionFlowLog != null) {
                  FlowExMainPromptEntity flowExMainPrompt =
                      exceptionFlowLog.getFlowExMainPrompt();
                  if (flowExMainPrompt != null) {
                    flowExMainPrompt.setModifySetRight(isPathEditAuth);
                  }
                }
              }
            }
          } else {
            requestOperationResultEntity.setResultMessage(e.getMessage());
            batchRequestOperationResultEntity.fail(reqId, requestName,
                requestOperationResultEntity.getResultType().getLabel(),
                requestOperationResultEntity.getResultType().getDesc(), user);
          }
        }
        if (!showActionFlowTip && operateEventData.getListenerRunningData().isShowActionFlowTip()) {
          showActionFlowTip = true;
        }
      }
      batchRequestOperationResultEntity.getExpandParam().put("showActionFlowTip", showActionFlowTip);
      batchRequestOperationResultEntity.getExpandParam().put("operateId", String.valueOf(operateId));
    }
    if (!CollectionUtils.isEmpty(intUnifyRequests)) {
      // 统一待办
      batchDeleteUnify(intUnifyRequests, batchRequestOperationResultEntity);
    }

    requestOperationResultEntity.getExpandParam().put("deleteResult", batchRequestOperationResultEntity);

    return requestOperationResultEntity;
  }

  /**
   * 调用统一待办批量删除接口.
   */
  private void batchDeleteUnify(List<IntUnifyRequestParamEntity> intUnifyRequests,
                                BatchRequestOperationResultEntity batchRequestOperationResultEntity
  ) {
    try {
      List<BatchOperateInDTO> batchOperateInDTOS =
          IntUnifyTodoUtil.transUnifyRequestParam(intUnifyRequests, user);
      BatchOperateOutDTO batchOperateOutDTO = unifyBatchOperateService.batchSynchronizeOperate(
          user.getTenantKey(), batchOperateInDTOS, BatchOperateEnum.DELETE);
      if (batchOperateOutDTO != null) {
        List<SubmitResultDTO> unifySubmitResult = batchOperateOutDTO.getSubmitResult();
        if (!CollectionUtils.isEmpty(unifySubmitResult)) {
          for (SubmitResultDTO submitResultDTO : unifySubmitResult) {
            if (submitResultDTO != null) {
              long requestId = DataTransUtil.getLongValue(submitResultDTO.getRequestId());
              if (submitResultDTO.isStatus()) {
                batchRequestOperationResultEntity.success();
              } else {
                batchRequestOperationResultEntity.fail(String.valueOf(requestId),
                    submitResultDTO.getRequestName(), submitResultDTO.getResultMessage(),
                    submitResultDTO.getModule(), submitResultDTO.getDatasrc(),
                    submitResultDTO.getSysCode(), user.getUserId());
              }
            }
          }
        }
      }
    } catch (Exception e) {
      logger.error("batchDeleteUnifyErr", e);
      batchRequestOperationResultEntity.getExpandParam().put("batchDeleteUnifyErr", e.getMessage() + " ");
    }

  }


  /**
   * 撤回流程
   *
   * @param params
   * @return
   */
  @Override
  public WeaResult<Object> withDrawRequest(Map<String, Object> params) {
    RequestTakeBackService takeBackService = ServiceUtil.getService(RequestTakeBackServiceImpl.class, user);
    return takeBackService.withDrawRequest(params);
  }

  /**
   * 批注服务
   *
   * @param requestParamData
   * @return
   */
  @Override
  public RequestOperationResultEntity annotation(RequestParamDataEntity requestParamData) {

    boolean operateRight =
        commandExecutor.execute(new VerifyRemarkSubmitRightCmd(requestParamData, user));
    if (!operateRight) {
      return RequestOperationResultEntity.noOperateRightResult();
    }

    LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    long requestId = requestParamData.getRequestId();
    long workflowId = requestParamData.getWorkflowId();
    long nodeId = requestParamData.getUserCurrentNodeId();
    RequestOperateTypeEnum requestOperateTypeEnum =
        RequestOperateTypeEnum.getOperateType(requestParamData.getSrc());
    if ("false".equals(
        DataTransUtil.null2String(requestParamData.getAllRequestParams().get("isReadOnly")))) {
      RequestParamDataEntity requestParamDataEntity = new RequestParamDataEntity();
      BeanUtils.copyProperties(requestParamData, requestParamDataEntity);
      requestParamDataEntity.setSrc(RequestOperateTypeEnum.SAVE.getSrc());
      requestParamDataEntity.setIsCSigned(true);
      saveRequest(requestParamDataEntity);
    }

    commandExecutor.execute(new GetFeedBackConfigCmd(requestParamData, user, RequestLogTypeEnum.getAnnotationLogType(
        OperateRemarkEnum.getOperateRemark(requestParamData.getIsRemark()))));

    RequestOperationResultEntity requestOperationResultEntity = null;
    try {
      FlowTransBeforeCmd
          flowTransBeforeCmd = FlowTransBeforeCmd
          .init(requestId, workflowId, nodeId, user, requestOperateTypeEnum, currentDateTime,
              requestParamData);
      RequestOperationLogEntity operationLogEntity =
          commandExecutor.execute(flowTransBeforeCmd);
      requestOperationResultEntity = commandExecutor
          .execute(new RemarkSubmitCmd(requestParamData, user, currentDateTime, operationLogEntity));

      if (requestOperationResultEntity.isStatus()) {
        RequestOperationLogEntity requestOperationLogEntity
            = commandExecutor.execute(new FlowTransAfterCmd(operationLogEntity, user,
            operationLogEntity.getOperateLogId()));
        RequestOperateEventDataEntity operateEventData = new RequestOperateEventDataEntity();
        operateEventData.setRequestId(requestId);
        operateEventData.setWorkflowId(workflowId);
        operateEventData.setOperateType(RequestOperateTypeEnum.ANNOTATION);
        operateEventData.setUser(user);
        operateEventData.setOperateModifyData(operationLogEntity.getOperateModifyData());
        flowExeEventDispatch
            .dispatch(WorkflowOperateEventType.WF_LIST_MAKEDATATOTEMP, operateEventData, requestParamData.getAllRequestParams());
        WorkflowEvent eventType = operationLogEntity.getOperateType() == RequestOperateTypeEnum.INSTRUCTION ?
            WorkflowOperateEventType.CIRCULATE_ANNOTATION_END : WorkflowOperateEventType.COPY_ANNOTATION_END;
        flowExeEventDispatch.dispatch(eventType, operateEventData, requestParamData.getAllRequestParams());

        commandExecutor
            .execute(
                new UpdateBeAgentNeedWfBackCmd(requestParamData, user,
                    requestOperationLogEntity.getOperateModifyData()));
      }
    } finally {
      // 移除操作修改数据
      OperateDataCacheUtil
          .removeOperateModifyData(requestId);
    }
    return requestOperationResultEntity;
  }

  /**
   * 手动抄送
   *
   * @param requestParamData
   * @return
   */
  @Override
  public RequestOperationResultEntity manualCC(Map<String, Object> requestParamData) {

    LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();

    long requestId =
        DataTransUtil
            .getLongValue(DataTransUtil.null2String(requestParamData.get("requestId")));
    long workflowId = DataTransUtil
        .getLongValue(DataTransUtil.null2String(requestParamData.get("workflowId")));
    long nodeId =
        DataTransUtil
            .getLongValue(DataTransUtil.null2String(requestParamData.get("userCurrentNodeId")));
    RequestCompeteSignServiceImpl requestCompeteSignServiceImpl = ServiceUtil.getService(RequestCompeteSignServiceImpl.class,user);
    RequestOperationResultEntity csResult = requestCompeteSignServiceImpl.competeSign(
        null,
        requestParamData,
        RequestOperateTypeEnum.MANUAL_CC,
        null);
    if (csResult != null) {
      return csResult;
    }

    RequestCommonEntity requestCommonEntity = CommandExecutorUtil
        .execute(new LoadRequestCommonDataCmd(requestId, nodeId, user));
    RequestOperationResultEntity archiveHistoryOperationResul =
        RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo(), user);
    if (!archiveHistoryOperationResul.isStatus()) {
      return archiveHistoryOperationResul;
    }

    //构建事件所需参数
    RequestOperateEventDataEntity operateEventData = RequestOperateEventDataEntity
        .init(requestId, user, RequestOperateTypeEnum.MANUAL_CC);
    flowExeEventDispatch.dispatch(WorkflowOperateEventType.COPY_START, operateEventData, requestParamData);
    RequestOperationResultEntity result = null;
    try {
      RequestOperationLogEntity operationLogEntity = commandExecutor
          .execute(FlowTransBeforeCmd.init(requestId, workflowId, nodeId, user, RequestOperateTypeEnum.MANUAL_CC,
              currentDateTime, requestParamData));

      List<OperatorInfoEntity> receiverInfo = commandExecutor.execute(
          new CalculateManualCcReceiverCmd(requestParamData, user,
              requestCommonEntity));

      long batchNumber = IdGenerator.generate();
      requestParamData.put("batchNumber", batchNumber);
      result = commandExecutor.execute(
          new ManualCCRequestCmd(requestParamData, user, currentDateTime,
              receiverInfo));
      if (!result.isStatus()) {
        return result;
      }
      commandExecutor.execute(new FlowTransAfterCmd(operationLogEntity, user, batchNumber));

      operateEventData.setOperateModifyData(operationLogEntity.getOperateModifyData());
      Map expandParam = result.getExpandParam();
      if (expandParam != null) {
        requestParamData.put("requestLog", expandParam.get("requestLog"));
      }
      flowExeEventDispatch.dispatch(WorkflowOperateEventType.COPY_END, operateEventData, requestParamData);
    } finally {
      // 移除操作修改数据
      OperateDataCacheUtil
          .removeOperateModifyData(requestId);
    }

    return result;
  }

}
