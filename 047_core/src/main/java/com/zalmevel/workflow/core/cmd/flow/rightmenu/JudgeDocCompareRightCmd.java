package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class JudgeDocCompareRightCmd extends AbstractCommand<Boolean> {
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;
    private RequestViewParamEntity viewParam;

    /**
     * Copies the user from the authority data into the inherited user field.
     */
    public JudgeDocCompareRightCmd(RequestUserAuthorityDataEntity userAuth,RequestCommonEntity requestCommonEntity,RequestViewParamEntity viewParam) {
        this.userAuth = userAuth;
        this.requestCommonEntity =requestCommonEntity;
        this.viewParam =viewParam;
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        /**
         * 规则：
         *  1.该流程正在处理中则无权限
         *  2.需具备查看权限
         *  3.需具备提交权限或属于待办类的操作状态
         */
        //检查是否有正在运行的task
        if (userAuth.isProcessing()) {
            return false;
        }
        if(!userAuth.isCanView()){
            return false;
        }
        if (!OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())
                && !(OperateRemarkEnum.getTodoAffectFlowRemark().contains(userAuth.getIsRemark().getCode()))
                && !(OperateRemarkEnum.getTodoNoSubmitRemark().contains(userAuth.getIsRemark().getCode()))
                && !(OperateRemarkEnum.getTodoNoSubmitRemarkAgent().contains(userAuth.getIsRemark().getCode()))
                && !(OperateRemarkEnum.getTodoCcSubmitRemark().contains(userAuth.getIsRemark().getCode()))
                && !(OperateRemarkEnum.getTodoCcSubmitRemarkAgent().contains(userAuth.getIsRemark().getCode()))
                && !(OperateRemarkEnum.getAgentToDoIsRemark().contains(userAuth.getIsRemark().getCode()))) {
            return false;
        }
        return true;
    }
}
