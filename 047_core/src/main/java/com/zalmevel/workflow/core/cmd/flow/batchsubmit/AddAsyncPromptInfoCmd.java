/*
 * Saves the failure message of an asynchronous flow operation in the cache so it can be shown to
 * the user later. execute runs addPromptInfo and always returns true. Nothing is stored when the
 * operation succeeded, when it was not asynchronous, or when there is no authority data or current
 * node. The cached value is the operation's exception flow log serialized as JSON. Without one, it
 * is a general-tip log built from the message that BatchOperateUtil derives.
 */
package com.zalmevel.workflow.core.cmd.flow.batchsubmit;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.security.json.JSON;
import com.zalmevel.workflow.common.constant.core.flow.FlowExTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.errormsg.FlowExMainPromptEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.BatchOperateUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class AddAsyncPromptInfoCmd extends AbstractCommand<Boolean> {

    private static Logger logger = LoggerFactory.getLogger(AddAsyncPromptInfoCmd.class);

    /**
     * Cache the failure message is written to.
     */
    @Autowired
    BaseCache baseCache;

    private RequestOperationResultEntity operationResult;
    private RequestUserAuthorityDataEntity authData;
    /**
     * Only failed asynchronous operations are cached; a synchronous caller is assumed to get its
     * error in the direct response.
     */
    private boolean isAsync;


    public AddAsyncPromptInfoCmd(RequestOperationResultEntity operationResult, RequestUserAuthorityDataEntity authData, boolean isAsync,WeaUser user){
        this.operationResult = operationResult;
        this.authData = authData;
        this.isAsync = isAsync;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // addPromptInfo catches every Throwable, so a cache or serialization failure never changes
        // this result.
        addPromptInfo(operationResult,authData,isAsync);
        return true;
    }

    /**异步提交存入返回前端的信息
     * @param operationResult
     * @param authData
     * @param isAsync
     */
    private void addPromptInfo(RequestOperationResultEntity operationResult, RequestUserAuthorityDataEntity authData, boolean isAsync) {
        try {
            //只处理异常情况
            if(operationResult.isStatus()){
                return;
            }
            //非异步不存入
            if (!isAsync){
                return;
            }
            // Both checks are needed because the key below uses the current node's id.
            if(authData == null || authData.getUserCurrentNode() == null){
                return;
            }
            WfpNodeEntity userCurrentNode = authData.getUserCurrentNode();
            //构建键值
            String errorMsgCacheKey = authData.getRequestId() + "_" + userCurrentNode.getId() + "_" + user.getUserId() + "_" + user.getTenantKey();
            String errorMsg = "";
            // An existing exception flow log is preferred; otherwise a general-tip entry is built
            // from the text BatchOperateUtil.getErrorMsg returns for this result and user.
            if (operationResult.getExceptionFlowLog() != null){
                errorMsg = JSON.parseObjectToString(operationResult.getExceptionFlowLog());
            }else {
                RequestFlowLogEntity requestFlowLogEntity = getRequestFlowLogEntity(operationResult, BatchOperateUtil.getErrorMsg(operationResult, user));
                errorMsg = JSON.parseObjectToString(requestFlowLogEntity);
            }
            // A later failure for the same request, node, user and tenant is written under the
            // same key.
            baseCache.set("WORKFLOW_CORE","FLOW_MSG_KEY", errorMsgCacheKey, errorMsg);
        }catch (Throwable e){
            // Errors are only logged, so the operation's own outcome is never masked by a failure
            // to store the message.
            logger.error("addPromptInfo err", e);
        }
    }

    /**
     * Builds a general-tip log entry whose title is the given error text.
     */
    private RequestFlowLogEntity getRequestFlowLogEntity(RequestOperationResultEntity operationResult, String errorMsg) {
        RequestFlowLogEntity requestFlowLogEntity = new RequestFlowLogEntity();
        requestFlowLogEntity.setMsgTitle(errorMsg);
        FlowExMainPromptEntity flowExMainPrompt = new FlowExMainPromptEntity();
        // GENERAL_TIP marks this as a plain message, since no detailed exception log exists for
        // it.
        flowExMainPrompt.setFlowExType(FlowExTypeEnum.GENERAL_TIP);
        requestFlowLogEntity.setFlowExMainPrompt(flowExMainPrompt);
        // The shared constant is left as it is; this request's error text travels in msgTitle.
        RequestFlowExceptionTypeEnum flowException = RequestFlowExceptionTypeEnum.FLOW_ERROR_COMMON;
        requestFlowLogEntity.setFlowExceptionType(flowException);
        return requestFlowLogEntity;
    }
}
