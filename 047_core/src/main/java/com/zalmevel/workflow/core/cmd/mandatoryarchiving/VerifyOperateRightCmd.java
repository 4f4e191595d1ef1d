/*
 * Verifies that the current user may submit the request before mandatory archiving. execute
 * applies three checks in order and throws a RequestFlowException at the first failure: missing
 * authority data, a request still being processed, or a user who is not an operator with a
 * submit-type remark state. Passing all three yields a successful operation result.
 */
package com.zalmevel.workflow.core.cmd.mandatoryarchiving;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.mandatoryarchiving.RequestMandatoryArchivingParamEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.exception.RequestFlowException;

/**
 * 验证操作者权限，仅验证操作者是否有提交的权限
 */
public class VerifyOperateRightCmd extends AbstractCommonCommand<RequestOperationResultEntity> {

    private RequestUserAuthorityDataEntity userAuth;
    private RequestMandatoryArchivingParamEntity archivingParamEntity;
    private RequestCommonEntity requestCommonEntity;

    public VerifyOperateRightCmd(RequestMandatoryArchivingParamEntity archivingParamEntity, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, WeaUser user) {
        this.archivingParamEntity = archivingParamEntity;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        // Null authority data is reported as a parameter error, unlike the later checks, which use
        // custom messages.
        if (userAuth == null) {
            throw new RequestFlowException("参数异常", RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
        }

        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();

        // The in-process check runs before the role check, so a user whose request is being
        // processed gets that message even without submit rights.
        if (userAuth.isProcessing()) {
            throw new RequestFlowException("流转中", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        // Both conditions must hold. For example, an OPERATOR whose isRemark value is not a submit
        // right under OperateRemarkEnum is still rejected, as is any authority type other than
        // OPERATOR.
        if(authType != RequestViewAuthorityTypeEnum.OPERATOR || !OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())){
            throw new RequestFlowException("操作者没有操作权限", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
      

        return RequestOperationResultEntity.initOperationResult(true);
    }
}
