/*
 * Turns a throwable raised while submitting one request into a failed
 * RequestOperationResultEntity. execute first tries to load the request's base info through the
 * batch RPC bean. It then picks a message and label: the custom-exception pair by default, the RPC
 * pair when no provider is found (also asking the list service to recover the request from its
 * temporary status), or a fixed wait-and-check message for network errors. The static
 * getSubmitExceptionResult builds the final result and can also be called on its own.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.utils.WeaverDubboSentinelUtil;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.dto.list.WflCommonRtnDTO;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcBatchOperateRest;
import com.zalmevel.workflow.list.api.rest.ofs.WflSendFlowRest;

import java.util.Collections;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DealSdkErrResultCmd extends AbstractCommand<RequestOperationResultEntity> {

    private static final Logger logger = LoggerFactory.getLogger(DealSdkErrResultCmd.class);
    /**
     * The error being classified; when it is null or not an Exception, the default
     * custom-exception message and label are kept.
     */
    private Throwable e;
    private RequestParamDataEntity requestParamData;
    private WfcBatchOperateRest batchRpcBean;
    /**
     * Passed unchanged to the list service's recovery call and to its log lines.
     */
    private int module;
    private WeaUser user;

    /**
     * Injected by the RPC framework rather than the constructor, and used only for the no-provider
     * recovery call.
     */
    @RpcReference(group = "workflow")
    private WflSendFlowRest wflSendFlowRest;

    public DealSdkErrResultCmd(Throwable e, RequestParamDataEntity requestParamData,
        WfcBatchOperateRest batchRpcBean, int module, WeaUser user) {
        this.e = e;
        this.requestParamData = requestParamData;
        this.batchRpcBean = batchRpcBean;
        this.module = module;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        Map<Long, RequestBaseInfoEntity> requestBaseInfo = null;
        try {
            // A failed lookup is only logged so that an error result is still returned;
            // requestBaseInfo then stays null and the result falls back to the id as its name.
            requestBaseInfo = batchRpcBean.getRequestBaseInfo(
                Collections.singletonList(requestParamData.getRequestId()), user);
        } catch (Throwable e2) {
            logger.error("getRequestBaseInfo err", e2);
        }
        // Default pair, kept when e matches neither RPC check below.
        String msg = RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG.getDesc();
        int labelId = RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG.getLabel();
        if (e != null && e instanceof Exception) {
            // The no-provider check runs before the network check, so an error matching both gets
            // the RPC message and triggers the recovery call.
            if (WeaverDubboSentinelUtil.isRpcNoProviderException(e)) {
                msg = RequestFlowExceptionTypeEnum.RPC_EXCEPTION.getDesc();
                labelId = RequestFlowExceptionTypeEnum.RPC_EXCEPTION.getLabel();
                // Recovery is best effort: any throwable from the call or its logging is logged
                // here, and the error result is still built afterwards.
                try {
                    logger.info("---->回刷sdk流程列表start,requestId:{},module:{},tk:{},userId:{}",
                        requestParamData.getRequestId(), module,  user.getTenantKey(),  user.getUserId());
                    WflCommonRtnDTO<Boolean> booleanWflCommonRtnDTO = wflSendFlowRest
                        .recoverValidFromTempStatus(DataTransUtil.null2String(requestParamData.getRequestId()),
                            module, user.getTenantKey(), user.getUserId());
                    logger.info("---->回刷sdk流程列表end,requestId:{},module:{},tk:{},userId:{},status:{}",
                        requestParamData.getRequestId(), module,  user.getTenantKey(),  user.getUserId(),  booleanWflCommonRtnDTO.getRtnData());

                } catch (Throwable e2) {
                    logger.error("recoverValidFromTempStatus requestId:{},module:{},err",
                        requestParamData.getRequestId(), module, e2);
                }
            } else if (WeaverDubboSentinelUtil.isRpcNetWorkException(e)) {
                // Tells the user that the submission is taking long and to check the flow list
                // later; the label id is paired with this text.
                msg = "流程提交耗时较久，可稍后在流程列表中确认是否提交成功。";
                labelId = 237666;
            }
        }

        // The map is read with the same id that was queried, so a missing entry yields null just
        // like a failed lookup.
        return getSubmitExceptionResult(
            requestBaseInfo == null ? null : requestBaseInfo.get(requestParamData.getRequestId()),
            requestParamData.getRequestId(), msg, labelId);

    }

    /**
     * 获取异常的结果
     *
     * @param requestBaseInfo
     * @return
     */
    public static RequestOperationResultEntity getSubmitExceptionResult(
        RequestBaseInfoEntity requestBaseInfo, long requestId, String msg, int labelId) {
        // initOperationResult(false) marks the result as failed; the fields set below fill in its
        // details.
        RequestOperationResultEntity requestOperationResult =
            RequestOperationResultEntity.initOperationResult(false);
        requestOperationResult.setRequestId(requestId);
        requestOperationResult.setResultMessage(msg);
        // Example: for request 1001 with no base info, the request name becomes "1001" and the
        // data is null.
        if (requestBaseInfo != null) {
            requestOperationResult.setRequestName(requestBaseInfo.getRequestName());
        } else {
            logger.info("requestId:{}--> requestBase is null!", requestId);
            requestOperationResult.setRequestName(String.valueOf(requestId));
        }
        requestOperationResult.setLabelId(labelId);

        // Data carries the base info entity itself, or null when none was found.
        requestOperationResult.setData(requestBaseInfo);
        return requestOperationResult;
    }

}
