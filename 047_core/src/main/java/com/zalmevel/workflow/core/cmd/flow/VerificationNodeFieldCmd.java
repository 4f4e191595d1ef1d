/*
 * Checks the current node's form field values against the node's conformance rules before the flow
 * continues. It first asks the remote conformance service whether the node has a check configured;
 * if not, it returns true straight away. When a check is configured and the operation is a real
 * submit (not test mode and not triggered by a robot exception), it gathers all form values, the
 * system context values with the request name added, and the node's users who have not yet
 * operated, then sends them for full verification. A failed verification, or an exception during
 * it, stamps the flow log end date and throws a RequestFlowException of type
 * VALID_FORM_FIELD_DATA. For robot-exception triggers carrying an original comment id, the
 * remark's business id is moved to the current comment instead.
 */
package com.zalmevel.workflow.core.cmd.flow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.ApiTriggerSourceEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.dto.conformance.NodeFieldVerificationDto;
import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestRuntimeDataEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceResultEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cmd.RequestFlowCommonCommand;
import com.zalmevel.workflow.core.cmd.common.GetAllUnOperateByNodeCmd;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.form.util.WfcContextUtil;
import com.zalmevel.workflow.core.util.form.SysContextValueUtil;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.ConformanceSetRest;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 校验节点表单字段值
 **/
public class VerificationNodeFieldCmd extends RequestFlowCommonCommand<Boolean> {

    Logger logger = LoggerFactory.getLogger(VerificationNodeFieldCmd.class);

    /**
     * The remote conformance service is used three ways here: a quick check of whether the node
     * has rules, the full verification, and moving a remark's business id.
     */
    @RpcReference(group = "workflow_engine")
    ConformanceSetRest conformanceSetRest;

    @Autowired
    WfcContextUtil wfcContextUtil;

    @Autowired
    SysContextValueUtil sysContextValueUtil;

    public VerificationNodeFieldCmd(RequestRuntimeDataEntity runtimeData) {
        super(runtimeData);
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestParamDataEntity paramDataEntity = runtimeData.getRequestParamData();
        long requestId = runtimeData.getRequestId();
        WeaUser currentUser = runtimeData.getUser();
        // A negative requestId falls back to the base info's id, and every later call uses the
        // resolved id.
        if (requestId < 0) {
            //requestId无效时 取请求基本信息中的requestId
            requestId = runtimeData.getRequestBaseInfo().getRequestId();
        }
        WeaUser paramUser = runtimeData.getUser();
        // With userId 0, paramUser is replaced by the user loaded from the base info's userId;
        // paramUser is used only to read form values, while currentUser stays for the service
        // calls.
        if (currentUser.getUserId() == 0L) {
            //当前userId为0时 用请求基本信息中的用户替代
            paramUser = OrgUtil.getUser(runtimeData.getRequestBaseInfo().getUserId());
        }
        long workflowId = runtimeData.getRequestBaseInfo().getWorkflowId();
        long nodeId = paramDataEntity.getUserCurrentNodeId();
        // The quick check runs outside the try block, so an exception from it propagates instead
        // of being logged.
        ConformanceResultEntity conformanceResultEntity = conformanceSetRest.quickVerificationNodeField(nodeId, currentUser);
        // validResult starts as whether checking is configured at all; false skips straight to
        // returning true.
        boolean validResult = conformanceResultEntity.isOpenNodeCheck();
        //有配置的时候 才进行校验
        if (validResult) {
            boolean isTest = paramDataEntity.isTest();
            RequestLogEntity requestLog = this.runtimeData.getRequestLog();
            // businessId is the current log's comment id, or 0 when there is no log; it is the id
            // the verification result is recorded against.
            long businessId = 0L;
            if (requestLog != null) {
                businessId = requestLog.getCommentId();
            }
            runtimeData.getUserCurrentNode();
            Map<String, Object> allRequestMap = paramDataEntity.getAllRequestParams();
            // Stays 0 when no original comment id was sent, which also disables the
            // robot-exception update below.
            long oldBusinessId = 0L;

            //请求参数中传入的原签字意见id
            if (allRequestMap != null && allRequestMap.get("operateCommentId") != null) {
                oldBusinessId = DataTransUtil.getLongValue(allRequestMap.get("operateCommentId"));
            }
            // True only while the submit verification runs, so the catch block can tell whether an
            // exception came from it.
            boolean verifying = false;
            try {
                String src = paramDataEntity.getSrc();
                RequestOperateTypeEnum requestOperateTypeEnum = RequestOperateTypeEnum.getOperateType(src);
                /**
                 * 只有提交才会进行校验 && 不是测试模式 && 不是机器人异常触发的提交
                 */
                if ((requestOperateTypeEnum == RequestOperateTypeEnum.SUBMIT) && (!isTest)
                        && (paramDataEntity.getApiTriggerSource() != ApiTriggerSourceEnum.ROBOT_EXCEPTION)) {
                    verifying = true;
                    // Form values are read as paramUser, the possibly substituted user.
                    List<WfFieldValueEntity> requestData = wfcContextUtil.getAllContextValue(requestId, paramUser);
                    Map<SystemContext, WfFieldValueEntity> systemContexts = runtimeData.getSystemContext();
                    // System context values already in the runtime data are reused; otherwise
                    // every SystemContext value is loaded.
                    if (systemContexts == null) {
                        systemContexts = sysContextValueUtil.getMoreSystemContextValue(requestId, Arrays.asList(SystemContext.values()), workflowId, currentUser);
                    }

                    // One shared entry holding the request name is stored under both WORKFLOW_NAME
                    // and REQ_REQUEST_NAME, overriding whatever those keys held.
                    if (systemContexts != null) {
                        WfFieldValueEntity requestNameFieldValue = new WfFieldValueEntity();
                        requestNameFieldValue.setName(SystemContext.WORKFLOW_NAME.getLaebel());
                        requestNameFieldValue.setRealValue(runtimeData.getRequestBaseInfo().getRequestName());
                        systemContexts.put(SystemContext.WORKFLOW_NAME, requestNameFieldValue);
                        systemContexts.put(SystemContext.REQ_REQUEST_NAME, requestNameFieldValue);
                    }
                    // Users at this node who have not operated yet are sent to the service along
                    // with the form data.
                    List<WeaUser> allUnOperatorList = CommandExecutorUtil.execute(new GetAllUnOperateByNodeCmd(requestId, currentUser, nodeId));
                    NodeFieldVerificationDto nodeFieldVerificationDto = getNodeFieldVerificationDto(paramDataEntity, workflowId);
                    ConformanceResultEntity conformanceResult = conformanceSetRest.verificationNodeField(requestId, nodeId, businessId, requestData,
                            systemContexts, allUnOperatorList, nodeFieldVerificationDto, currentUser);
                    // Failure counts only when the full result still reports checking as open and
                    // verification as false; a result with checking closed passes.
                    if (conformanceResult.isOpenNodeCheck() && !conformanceResult.isVerificationResult()) {
                        validResult = false;
                    }
                    // Reset so that an exception in the robot-exception update below does not fail
                    // validation.
                    verifying = false;

                }
                // Runs for robot-exception triggers whether or not the submit branch ran; e.g.
                // original comment id 12 and current log comment id 34 call update(34, 12).
                if ((paramDataEntity.getApiTriggerSource() == ApiTriggerSourceEnum.ROBOT_EXCEPTION) && (oldBusinessId > 0)) {
                    conformanceSetRest.updateRemarkVerificationBusinessId(businessId, oldBusinessId, currentUser);
                }
            } catch (Exception e) {
                logger.error("err", e);
                // Exceptions during verification fail the check; exceptions elsewhere in the try
                // are only logged.
                if (verifying) {
                    validResult = false;
                }
            }

            if (!validResult) {
                // The end date is stamped before throwing so the flow log is closed on the failure
                // path too.
                this.flowLog.setEndDate(LocalDateTime.now());
                throw new RequestFlowException(RequestFlowExceptionTypeEnum.VALID_FORM_FIELD_DATA);
            }
        }

        flowLog.setEndDate(LocalDateTime.now());
        return true;
    }

    /**
     * Builds the extra verification input from the workflow id and the isMobile request parameter;
     * a null map, empty map or missing key gives false.
     */
    private NodeFieldVerificationDto getNodeFieldVerificationDto(RequestParamDataEntity paramDataEntity, long workflowId) {
        NodeFieldVerificationDto nodeFieldVerificationDto = new NodeFieldVerificationDto();
        boolean isMobile = false;
        Map<String, Object> isMobileMap = paramDataEntity.getAllRequestParams();
        if(isMobileMap != null &&isMobileMap.size()>0){
            if(isMobileMap.get("isMobile")!=null){
                // The value is cast straight to boolean, so it has to be stored as a Boolean.
                isMobile =  (boolean)isMobileMap.get("isMobile");
            }
        }
        nodeFieldVerificationDto.setMobile(isMobile);
        nodeFieldVerificationDto.setWorkflowId(workflowId);
        return nodeFieldVerificationDto;
    }
}
