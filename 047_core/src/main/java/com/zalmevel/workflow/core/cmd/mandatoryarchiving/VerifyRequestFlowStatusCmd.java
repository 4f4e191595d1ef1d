/*
 * Verifies that a request's flow status still allows mandatory archiving. execute reads the status
 * from the request base info and throws a RequestFlowException at the first blocking case, in this
 * order: missing input, already archived, stopped or cancelled, and a workflow that StopFlowUtil
 * reports as stopped. Otherwise it returns a successful operation result.
 */
package com.zalmevel.workflow.core.cmd.mandatoryarchiving;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.core.exception.RequestFlowException;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class VerifyRequestFlowStatusCmd extends AbstractCommonCommand<RequestOperationResultEntity>
{

    RequestCommonEntity requestCommonEntity;
    RequestMandatoryArchivingParamEntity paramEntity;

    @Autowired
    RequestInfoBaseDao requestInfoBaseDao;

    public VerifyRequestFlowStatusCmd(RequestMandatoryArchivingParamEntity paramEntity, RequestCommonEntity requestCommonEntity, WeaUser user)
    {
        this.requestCommonEntity = requestCommonEntity;
        this.paramEntity = paramEntity;
        // The user goes into the inherited user field and must be non-null by the time execute
        // runs.
        this.user = user;
    }

    /**
     * Supplies no business log context for this check.
     */
    public BizLogContext getLogContext()
    {
        return null;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext)
    {
        // A missing request, base info or user is reported as a parameter error before any status
        // is read.
        if (requestCommonEntity == null || requestCommonEntity.getRequestBaseInfo() == null || this.user == null)
        {
            throw new RequestFlowException("参数异常", RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
        }

        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();

        // Archived states are decided by RequestFlowStatusEnum.isArchive and give the message that
        // the request has already ended.
        if (RequestFlowStatusEnum.isArchive(flowStatus))
        {
            throw new RequestFlowException("已经是结束状态", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // STOP and CANCEL statuses are rejected separately, with the message that paused or
        // revoked requests cannot be force-archived.
        if (flowStatus == RequestFlowStatusEnum.STOP || flowStatus == RequestFlowStatusEnum.CANCEL)
        {
            throw new RequestFlowException("暂停撤销状态，不允许强制归档！", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // Tests the whole base info through StopFlowUtil, a separate test from the STOP status
        // above. The message is looked up by label id, with the Chinese text passed alongside.
        if (StopFlowUtil.isStop(requestCommonEntity.getRequestBaseInfo()))
        {
            throw new RequestFlowException(SystemEnv.getHtmlLabelName(175078L, "此流程已停用，不允许强制归档！"), RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        return RequestOperationResultEntity.initOperationResult(true);
    }


}
