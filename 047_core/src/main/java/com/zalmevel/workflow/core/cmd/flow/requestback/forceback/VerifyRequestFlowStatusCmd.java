/*
 * Rejects a forced take-back when the request's state forbids it. execute checks three conditions
 * in order: the request is stopped according to StopFlowUtil, the flow status is STOP or CANCEL,
 * or the request is historical archive data. The first matching condition throws
 * RequestFlowException with a localized message. If none matches, a new successful result is
 * returned. Nothing is written to the request by this command.
 */
package com.zalmevel.workflow.core.cmd.flow.requestback.forceback;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestTakeBackParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.flow.I18nUtil;
import com.zalmevel.workflow.core.util.flow.RequestCommonUtil;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 请求流程状态校验
 */
public class VerifyRequestFlowStatusCmd extends AbstractCommonCommand<RequestOperationResultEntity> {

    private RequestTakeBackParamEntity takeBackParam;
    private RequestCommonEntity requestCommonEntity;
    @Autowired
    private RequestCommonUtil requestCommonUtil;

    public VerifyRequestFlowStatusCmd(RequestTakeBackParamEntity takeBackParam,
        RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.takeBackParam = takeBackParam;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // Result starts as a failure and gets a message before each throw; the success path
        // returns a separate new result instead.
        RequestOperationResultEntity resultEntity = RequestOperationResultEntity.initOperationResult(false);

        // 获取流程状态
        RequestFlowStatusEnum flowStatus = this.requestCommonEntity.getRequestBaseInfo().getFlowStatus();

        // 如果该请求已停用,不允许强制收回
        if (StopFlowUtil.isStop(this.requestCommonEntity.getRequestBaseInfo())) {

            resultEntity.setResultMessage(
                SystemEnv.getHtmlLabelName(175077L, "此流程已停用，不允许强制收回"));
            throw new RequestFlowException(
                SystemEnv.getHtmlLabelName(175077L, "此流程已停用，不允许强制收回"),
                RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
        // 暂停，撤销状态不允许强制收回
        if (flowStatus == RequestFlowStatusEnum.STOP || flowStatus == RequestFlowStatusEnum.CANCEL) {
            resultEntity.setResultMessage("暂停，撤销状态不允许强制收回");

            // The exception text is built through I18nUtil with the current user, using a label
            // id, a default text with a {0} slot and an extra argument.
            throw new RequestFlowException(
                I18nUtil.getMsg(181840L, "{0}不允许强制收回", this.user, "暂停、撤销状态&181841"),
                RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // 历史归档数据不允许强制收回
        if (RequestShardingTableUtil.isArchiveHistoryData(this.requestCommonEntity.getRequestBaseInfo())) {
            resultEntity.setResultMessage(
                I18nUtil.getMsg(181842L, "该流程是历史归档数据，不允许{0}", this.user, "强制收回&58981"));
            throw new RequestFlowException(
                I18nUtil.getMsg(181842L, "该流程是历史归档数据，不允许{0}", this.user, "强制收回&58981"),
                RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
        // 校验通过，可以收回
        return RequestOperationResultEntity.initOperationResult(true);
    }

    /**
     * No business log context is provided for this command.
     */
    public BizLogContext getLogContext() {
        return null;
    }
}
