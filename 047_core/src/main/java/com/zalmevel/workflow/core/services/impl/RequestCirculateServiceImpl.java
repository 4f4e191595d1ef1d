/*
 * Carries out circulation of a workflow request to extra receivers, and its recall, for the
 * current user and command executor inherited from WeaService. doCirculate checks that the caller
 * is a flow operator and loads the request. It applies the node's default comment and refuses
 * archived history data. It then wraps receiver calculation, operator saving and log writing
 * between a start and an end event, and between the before and after transition commands.
 * doCirculateBack wraps a single recall command in its own start and end events. The remaining
 * methods build the circulate dialog config, the recall search and list, and the circulate button
 * check by delegating to commands.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperationResultTypeEnum;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.receiver.ReceiverRangeSceneEnum;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateEventDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateBackParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.CirculateConfigEntity;
import com.zalmevel.workflow.common.entity.core.flow.circulate.RequestCirculateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.entity.nodeoperator.OperatorInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.circulate.WfpNodeCirculateSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeEventDispatch;
import com.zalmevel.workflow.core.cmd.circulate.DoCirculateBackCmd;
import com.zalmevel.workflow.core.cmd.circulate.GetCirculateBackListDataCmd;
import com.zalmevel.workflow.core.cmd.circulate.GetCirculateBackSearchAdCmd;
import com.zalmevel.workflow.core.cmd.circulate.GetCirculateSetConfigCmd;
import com.zalmevel.workflow.core.cmd.circulate.GetNodeCirculateConfigCmd;
import com.zalmevel.workflow.core.cmd.circulate.JudgeCirculateBtnRightCmd;
import com.zalmevel.workflow.core.cmd.circulate.SaveOperatorInfoCmd;
import com.zalmevel.workflow.core.cmd.circulate.SetDefaultCommentCmd;
import com.zalmevel.workflow.core.cmd.comment.RequestCommentReceiverCmd;
import com.zalmevel.workflow.core.cmd.common.GetReceiverRangeInfoCmd;
import com.zalmevel.workflow.core.cmd.common.ReceiverRangeIsAllowAll;
import com.zalmevel.workflow.core.cmd.flow.SaveRequestLogCommonCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransAfterCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.FlowTransBeforeCmd;
import com.zalmevel.workflow.core.cmd.flow.operatelog.InitOperationLodParamCmd;
import com.zalmevel.workflow.core.cmd.limitreceiver.GetLimitReceiverInfoCmd;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogEntity;
import com.zalmevel.workflow.core.entity.flow.operationlog.RequestOperationLogParamEntity;
import com.zalmevel.workflow.core.services.RequestCirculateService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestAuthUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonBaseUtil;
import com.zalmevel.workflow.core.util.flow.RequestFlowUtil;
import com.zalmevel.workflow.core.util.flow.RequestOperateUtil;
import com.zalmevel.workflow.core.util.flow.operate.OperateDataCacheUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class RequestCirculateServiceImpl extends WeaService implements RequestCirculateService {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    RequestAuthUtil authUtil;
    @Autowired
    RequestCommonBaseUtil commonBaseUtil;
    @Autowired
    private WorkflowExeEventDispatch flowExeEventDispatch;
    @Autowired
    RequestOperateUtil requestOperateUtil;

    @Autowired
    RequestFlowUtil requestFlowUtil;

    /**
     * Builds the circulate dialog config from the settings command, then adds the request's
     * receiver range for the CIRCULATE scene, the user-level allow-all flag and the receiver limit
     * keyed only by workflow id; the settings result must be non-null since setters are called on
     * it.
     */
    @Override
    public CirculateConfigEntity getCirculateConfig(RequestBaseParamEntity requestBaseParam) {

        CirculateConfigEntity circulateConfig = commandExecutor.execute(new GetCirculateSetConfigCmd(requestBaseParam, user));
        RequestReceiverRangInfoEntity receiverRangInfo = commandExecutor.execute(new GetReceiverRangeInfoCmd(requestBaseParam, user, ReceiverRangeSceneEnum.CIRCULATE));
        circulateConfig.setRangeFilter(receiverRangInfo);
        Boolean allowAll = commandExecutor.execute(new ReceiverRangeIsAllowAll(user));
        circulateConfig.setAllowAll(allowAll);
        // 获取限制接收人信息
        WfpLimitReceiverRpcDTO wfpLimitReceiverRpcDTO = commandExecutor.execute(new GetLimitReceiverInfoCmd(requestBaseParam.getWorkflowId(), user));
        circulateConfig.setLimitReceiverConfig(wfpLimitReceiverRpcDTO);
        return circulateConfig;
    }


    @Override
    public RequestOperationResultEntity doCirculate(RequestCirculateParamEntity circulateParam) {
        // The result starts as a failure and is only marked successful at the very end, so the
        // rights check, the archive check and any caught exception all report failure.
        RequestOperationResultEntity requestOperationResult = RequestOperationResultEntity.initOperationResult(false);
        //1 构建参数
        RequestViewParamEntity viewParam = new RequestViewParamEntity();
        viewParam.setRequestId(circulateParam.getRequestId());
        // Authorization is checked against the node the user says they are acting on, not just the
        // request.
        viewParam.setUserSpecifiedNodeId(circulateParam.getUserCurrentNodeId());
        //2 获取请求操作权限
        RequestUserAuthorityDataEntity userAuth = authUtil.verifyRequest(viewParam, user);
        // Callers who are not flow operators get FAIL_NO_OPERATED_RIGHT before anything is loaded
        // or any event is dispatched.
        if (!userAuth.isFlowOperator()) {
            requestOperationResult.setResultType(RequestOperationResultTypeEnum.FAIL_NO_OPERATED_RIGHT);
            return requestOperationResult;
        }
        try {
            //3 流程基本信息
            RequestCommonEntity requestCommonEntity = commonBaseUtil.loadRequestCommonEntity(userAuth);
            // The node circulate settings are fetched first because SetDefaultCommentCmd needs
            // them to fill the default comment into circulateParam before the log parameters are
            // built from it.
            WfpNodeCirculateSetEntity wfpNodeCirculateSet = commandExecutor.execute(new GetNodeCirculateConfigCmd(requestCommonEntity, userAuth));
            commandExecutor.execute(new SetDefaultCommentCmd(circulateParam, requestCommonEntity, userAuth, wfpNodeCirculateSet));

            // Archived history data returns that command's own result before the start event, so
            // no circulate events fire; the finally block still clears the cache.
            RequestOperationResultEntity archiveHistoryOperationResul = RequestShardingTableUtil.isArchiveHistoryData(requestCommonEntity.getRequestBaseInfo(), user);
            if (!archiveHistoryOperationResul.isStatus()) {
                //归档历史表，提示用户出错了
                return archiveHistoryOperationResul;
            }
            // The same event data object goes to both the start and the end dispatch; modify data
            // from the transition log is added to it before the end event.
            RequestOperateEventDataEntity requestData = RequestOperateEventDataEntity.init(circulateParam.getRequestId(), user, RequestOperateTypeEnum.CIRCULATE);
            requestData.setRequestBaseInfo(requestCommonEntity.getRequestBaseInfo());
            flowExeEventDispatch.dispatch(WorkflowOperateEventType.CIRCULATE_START, requestData, circulateParam.getAllRequestParams());

            // Built after the default comment is set, so the operation log sees the final comment.
            RequestOperationLogParamEntity operationLogParam = commandExecutor.execute(new InitOperationLodParamCmd(circulateParam, requestCommonEntity, userAuth));
            //1、 流转之前事件处理
            RequestOperationLogEntity requestOperationLog = commandExecutor.execute(new FlowTransBeforeCmd(operationLogParam, user));
            //计算出需要发送的人员
            List<OperatorInfoEntity> operatorInfos = requestOperateUtil.calculateReceiver(circulateParam.getReceiveOperatorInfos(), user, circulateParam.getIsopen());
            //对数据进行过滤
            requestFlowUtil.operatorFilter(operatorInfos, requestCommonEntity, user, true, RequestOperateTypeEnum.CIRCULATE);
            // One batch number is stored on the common entity before SaveOperatorInfoCmd and
            // FlowTransAfterCmd, so the saved operators and the after-transition log share it.
            requestCommonEntity.setBatchNumber(IdGenerator.generate());

            //日志ID
            Long requestLogId = IdGenerator.generate();

            commandExecutor.execute(new SaveOperatorInfoCmd(userAuth, requestCommonEntity, operatorInfos, circulateParam, requestLogId));

            RequestLogEntity requestLog = new RequestLogEntity();
            requestLog.setId(requestLogId);
            // The receiver command returns the log entity it filled, so the reference is replaced
            // before the log is saved.
            requestLog = commandExecutor.execute(new RequestCommentReceiverCmd(operatorInfos, requestLog));
            commandExecutor.execute(new SaveRequestLogCommonCmd(requestCommonEntity, circulateParam, userAuth, requestLog));
            //3、 流转之后事件处理
            commandExecutor.execute(new FlowTransAfterCmd(requestOperationLog, user, requestCommonEntity.getBatchNumber()));
            requestData.setOperateModifyData(requestOperationLog.getOperateModifyData());
            // allRequestParams may be null; the saved log is only exposed under "requestLog" for
            // end-event listeners when the map exists.
            if (circulateParam.getAllRequestParams() != null) {
                circulateParam.getAllRequestParams().put("requestLog", requestLog);
            }
            flowExeEventDispatch.dispatch(new WorkflowEvent[]{WorkflowOperateEventType.CIRCULATE_END}, requestData, circulateParam.getAllRequestParams());

            requestOperationResult.setStatus(true);
            requestOperationResult.setResultType(RequestOperationResultTypeEnum.SUCCESS_SILENT_REFRESH);
        } catch (Exception e) {
            logger.error("err", e);
            return requestOperationResult;
        } finally {
            // Runs on every exit after the rights check, including the archive return and
            // exceptions, so cached modify data for this request id is cleared.
            OperateDataCacheUtil.removeOperateModifyData(circulateParam.getRequestId());
        }
        return requestOperationResult;
    }

    @Override
    public RequestOperationResultEntity doCirculateBack(CirculateBackParamEntity circulateBackParam) {
        // Event data is assembled by hand here; the operate type is set to CIRCULATE on both the
        // event data and the recall parameters, which DoCirculateBackCmd also receives.
        RequestOperateEventDataEntity requestData = new RequestOperateEventDataEntity();
        requestData.setRequestId(circulateBackParam.getRequestId());
        requestData.setOperateType(RequestOperateTypeEnum.CIRCULATE);
        requestData.setUser(user);
        circulateBackParam.setOperateType(RequestOperateTypeEnum.CIRCULATE);
        flowExeEventDispatch.dispatch(WorkflowOperateEventType.CIRCULATE_BACK_START, requestData, circulateBackParam.getExpendParams());
        RequestOperationResultEntity operationResult = commandExecutor.execute(new DoCirculateBackCmd(circulateBackParam, user, requestData));
        // The end event is dispatched whatever the recall result, so listeners must check status
        // themselves.
        flowExeEventDispatch.dispatch(WorkflowOperateEventType.CIRCULATE_BACK_END, requestData, circulateBackParam.getExpendParams());
        if (!operationResult.isStatus()) {
            // On failure any message from the command is replaced by two localized pieces joined
            // together, with the given text passed as a default for each id.
            operationResult.setResultMessage(I18nUtil.getMsg(57698L, "传阅", user) + I18nUtil.getMsg(87582L, "收回失败", user));
        }
        return operationResult;
    }


    @Override
    public WeaSearchCondition getCirculateBackSearchAd(Map<String, Object> requestParam) {
        // The CIRCULATE operate type is passed so these recall commands work on circulation
        // records.
        return commandExecutor.execute(new GetCirculateBackSearchAdCmd(requestParam, user, RequestOperateTypeEnum.CIRCULATE));
    }

    @Override
    public WeaTable getCirculateBackListData(Map<String, Object> queryParam) {
        return commandExecutor.execute(new GetCirculateBackListDataCmd(queryParam, user, RequestOperateTypeEnum.CIRCULATE));
    }

    @Override
    public boolean judgeCirculateBtnRight(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, Map<String, Object> params) {
        // The node circulate settings are loaded the same way as in doCirculate, then
        // JudgeCirculateBtnRightCmd decides from the menu, authority, request and params whether
        // the button is allowed.
        WfpNodeCirculateSetEntity wfpNodeCirculateSet = commandExecutor.execute(new GetNodeCirculateConfigCmd(requestCommonEntity, userAuth));
        return commandExecutor.execute(new JudgeCirculateBtnRightCmd(nodeMenu, userAuth, requestCommonEntity, wfpNodeCirculateSet, params));
    }

}
