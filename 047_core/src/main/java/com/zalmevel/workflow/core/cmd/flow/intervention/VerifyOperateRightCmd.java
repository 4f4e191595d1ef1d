/*
 * Checks that the current user may perform an intervention on a request. It throws
 * RequestFlowException for each refusal and returns a true operation result otherwise. The user's
 * authority data must be present and must not be processing. The user must be an OPERATOR whose
 * remark marks a designated intervener. For overtime and exception interventions, the remark must
 * also be the matching designated-intervener value or its agent variant; any other intervene type
 * needs only the general check.
 */
package com.zalmevel.workflow.core.cmd.flow.intervention;

import com.zalmevel.workflow.common.constant.core.flow.InterveneTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowExceptionTypeEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestOperationResultEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestParamDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.exception.RequestFlowException;

/**
 * @DESCRIPTION: 验证操作者（干预）对象
 */
public class VerifyOperateRightCmd extends AbstractCommonCommand<RequestOperationResultEntity> {
    /**
     * The caller supplies this authority data; a null value is refused in execute.
     */
    private RequestUserAuthorityDataEntity userAuth;
    private RequestParamDataEntity requestParam;
    private RequestCommonEntity requestCommonEntity;
    public VerifyOperateRightCmd(RequestParamDataEntity requestParam,RequestUserAuthorityDataEntity userAuth,RequestCommonEntity requestCommonEntity, WeaUser user) {
        super();
        this.requestParam = requestParam;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business log context is supplied for this command.
        return null;
    }

    @Override
    public RequestOperationResultEntity execute(CommandContext commandContext) {
        //权限数据为空时参数异常
        if(userAuth==null){
            // A missing authority object is reported as a parameter exception, unlike the refusals
            // below, which carry custom messages.
            throw new RequestFlowException("参数异常", RequestFlowExceptionTypeEnum.REQUEST_PARAM_EXCEPTION);
        }

        RequestViewAuthorityTypeEnum  authType = userAuth.getAuthType();
        //是否流转中
        if( userAuth.isProcessing()){
            // A request that is processing for this user is refused before the authority type or
            // remark is examined.
            throw new RequestFlowException("流转中", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }

        OperateRemarkEnum isRemark = userAuth.getIsRemark();

        // Both conditions must hold. Any other authority type, or an operator whose remark is not
        // a designated-intervener value, falls through to the refusal in the else branch.
        if( authType == RequestViewAuthorityTypeEnum.OPERATOR && OperateRemarkEnum.isDesignatedIntervener(isRemark)){
            //超时干预
            if(requestParam.getInterveneType()==InterveneTypeEnum.OVERTIME_INTERVENE.getCode() && (OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER!=isRemark && OperateRemarkEnum.OVERTIME_DESIGNATED_INTERVENER_AGENT!=isRemark )){
                throw new RequestFlowException("超时干预不满足isremark条件", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }
            //异常干预
            if(requestParam.getInterveneType()==InterveneTypeEnum.EXCEPTION_INTERVENE.getCode() && (OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER != isRemark && OperateRemarkEnum.EXCEPTION_DESIGNATED_INTERVENER_AGENT!=isRemark)){
                throw new RequestFlowException("异常干预不满足isremark条件", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
            }
        }else {
            // The message says the operator has no operate right; it covers every case that failed
            // the general check.
            throw new RequestFlowException("操作者没有操作权限", RequestFlowExceptionTypeEnum.CUSTOM_EXCEPTION_MSG);
        }
        // The result is true only after every check above has passed without throwing.
        return RequestOperationResultEntity.initOperationResult(true);
    }


}
