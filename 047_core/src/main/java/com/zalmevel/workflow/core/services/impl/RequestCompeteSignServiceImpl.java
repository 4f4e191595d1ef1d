/*
 * Tries to win the compete-sign claim on a request node before an operation goes on. The request
 * id, node id and an already-claimed flag are read from paramMap, and any that are missing are
 * filled from paramEntity. The method returns null when the caller may go on, and returns a failed
 * result carrying the request's names when the claim command reports false. After a successful
 * claim it marks the inputs as claimed, so a later call with the same inputs skips the command.
 */
package com.zalmevel.workflow.core.services.impl;

import com.zalmevel.workflow.common.constant.core.flow.RequestOperateTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestFlowLogEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperateBaseParamEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.cmd.flow.operator.RequestOperateCompeteSignCmd;
import com.zalmevel.workflow.core.cmd.flow.requestInfo.GetRequestBaseInfoCmd;
import com.zalmevel.workflow.core.services.RequestCompeteSignService;
import com.zalmevel.workflow.core.util.flow.I18nUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RequestCompeteSignServiceImpl extends WeaService implements RequestCompeteSignService {
    private static final Logger logger = LoggerFactory.getLogger(RequestCompeteSignServiceImpl.class);

    @Override
    public RequestOperationResultEntity competeSign(RequestOperateBaseParamEntity paramEntity, Map<String, Object> paramMap, RequestOperateTypeEnum operateType, RequestFlowLogEntity logEntity) {
        // With no input at all, null is returned, which is the same value as a successful claim.
        if (paramEntity == null && paramMap == null) {
            return null;
        }

        // A null paramMap is replaced by a local empty map so lookups work; the "isCSigned" write
        // at the end then goes to that local map, not to the caller.
        paramMap = Optional.ofNullable(paramMap).orElse(new HashMap<>(1));
        long requestId = DataTransUtil.getLongValue(paramMap.get("requestId"));
        long nodeId = DataTransUtil.getLongValue(paramMap.get("userCurrentNodeId"));
        try {
            boolean isCSigned = "true".equals(DataTransUtil.null2String(paramMap.get("isCSigned")));
            String src = null;
            if (paramEntity != null) {
                // A request id of zero or less counts as missing, while the node id is replaced
                // only when it equals -1 exactly.
                if (requestId <= 0) {
                    requestId = paramEntity.getRequestId();
                }
                if (nodeId == -1) {
                    nodeId = paramEntity.getUserCurrentNodeId();
                }
                src = paramEntity.getSrc();
                // The claimed flag is true if either the map or the entity says so.
                if (!isCSigned) {
                    isCSigned = paramEntity.getIsCSigned();
                }
            }

            // An explicit operateType wins; src is used only when no type was given.
            if (operateType == null && StringUtils.isNotEmpty(src)) {
                operateType = RequestOperateTypeEnum.getOperateType(src);
            }

            // When a claim is already held, no new claim is attempted.
            if (isCSigned) {
                return null;
            }

            // The log entity is passed to the claim command only when present; the command's
            // result is unboxed as boolean.
            Boolean cSignFlag = logEntity == null
                    ? (boolean) commandExecutor.execute(new RequestOperateCompeteSignCmd(requestId, nodeId, user, operateType))
                    : (boolean) commandExecutor.execute(new RequestOperateCompeteSignCmd(requestId, nodeId, user, operateType, logEntity));
            if (!cSignFlag) {
                // The same numeric key serves as both the i18n message key and the label id of the
                // failure result.
                RequestOperationResultEntity result = RequestOperationResultEntity.initOperationResult(false);
                result.setResultMessage(I18nUtil.getMsg(236385L, "此流程正在由其余人竞签，请稍后再试", user));
                result.setLabelId(236385);
                result.setRequestId(requestId);
                // If no base info is found, the name fields stay unset, but the failure result is
                // still returned.
                RequestBaseInfoEntity baseInfo = commandExecutor.execute(new GetRequestBaseInfoCmd(requestId, user));
                if (baseInfo != null) {
                    result.setRequestNameTitle(baseInfo.getRequestNameTitle());
                    result.setRequestName(baseInfo.getRequestName());
                    result.setRequestNameHtml(baseInfo.getRequestNameHtml());
                }
                return result;
            }
            // Both inputs are marked as claimed so later steps in the same operation do not claim
            // again.
            if (paramEntity != null) {
                paramEntity.setIsCSigned(true);
            }
            paramMap.put("isCSigned", "true");
        } catch (Throwable e) {
            logger.error("-----> 竞签逻辑异常：requestId = {},nodeId = {}", requestId, nodeId, e);
        }
        return null;
    }

}
