/*
 * Runs a batch manual delegation through three commands in a fixed order, each tagged
 * MANUAL_AGENT: CheckBatchParamCmd validates the parameters, PackageBatchParamCmd expands them
 * into per-request operate entities, and BatchExecuteCmd carries them out. A non-null check result
 * or an empty package ends the run early with a ready-made result. Exceptions are caught, logged
 * with the request ids and turned into a generic error result, so they are not propagated to
 * callers.
 */
package com.zalmevel.workflow.core.services.impl;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiRequestOperateParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.openApi.OpenApiWfAgentParamEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.core.cmd.flow.openapi.BatchExecuteCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.CheckBatchParamCmd;
import com.zalmevel.workflow.core.cmd.flow.openapi.PackageBatchParamCmd;
import com.zalmevel.workflow.core.constant.publicApi.RequestPAResultMsgEnum;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultEntity;
import com.zalmevel.workflow.core.entity.publicApi.RequestPAResultMessageEntity;
import com.zalmevel.workflow.core.services.RequestBatchPAService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.publicApi.RequestPAParseResultUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 批量手动委托
 *
 */
public class RequestBatchPAServiceImpl extends WeaService implements RequestBatchPAService {

    private final static Logger logger = LoggerFactory.getLogger(RequestBatchPAServiceImpl.class);


    @Override
    public RequestPAResultEntity batchManualAgent(OpenApiWfAgentParamEntity batchParamEntity) {
        try {

            // A non-null result from the check means validation failed and already holds the
            // reply, so it is returned as is; null means proceed.
            RequestPAResultEntity result = commandExecutor.execute(new CheckBatchParamCmd(RequestOperateTypeEnum.MANUAL_AGENT, batchParamEntity, user));

            if (result != null) {
                return result;
            }
            List<OpenApiRequestOperateParamEntity> operateParamEntities = commandExecutor.execute(new PackageBatchParamCmd(RequestOperateTypeEnum.MANUAL_AGENT, batchParamEntity, user));

            // A null or empty list both count as nothing to delegate and yield a PARAM_ERROR
            // result with a localized message.
            if (CollectionUtils.isEmpty(operateParamEntities)) {
                return RequestPAParseResultUtil.packageResult(RequestPAResultMsgEnum.PARAM_ERROR, I18nUtil.getMsg(239098L,"委托流程为空",user));
            }
            return  commandExecutor.execute(new BatchExecuteCmd(RequestOperateTypeEnum.MANUAL_AGENT, operateParamEntities, user));

        } catch (Exception e) {
            //批量没有返回某一个流程失败的信息，打印日志
            logger.error("-----> 批量手动委托异常：requestIds = {}", batchParamEntity == null ? null: JSON.toJSONString(batchParamEntity.getRequestIds()), e);
            return errorResult();
        }
    }


    /**
     * Builds the catch-all reply: only the message part is set, with errcode "500" and a
     * system-error text localized for the current user.
     */
    private RequestPAResultEntity errorResult() {
        RequestPAResultEntity result = new RequestPAResultEntity();
        RequestPAResultMessageEntity msg = new RequestPAResultMessageEntity();
        result.setMessage(msg);
        msg.setErrcode("500");
        msg.setErrmsg(I18nUtil.getMsg(180709L, "系统异常", user));
        return result;
    }
}
