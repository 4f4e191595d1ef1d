/*
 * Decides whether the append-remark button is shown by returning false at the first failed check.
 * The user must not be processing and must be able to view the request. The flow must not be
 * stopped or cancelled, the user must be an OPERATOR, and the user must not be doing the request.
 * Finally, isRemark must be null or count as done right. Passing all checks returns true.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestViewParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 阅批( 执行操作) 批注权限
 * 服务器端判断是否有批注按钮 权限
 */
public class JudgeAppendRemarkBtnRightCmd extends AbstractCommand<Boolean> {
    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;
    private RequestViewParamEntity viewParam;
    @Autowired
    private OperateDao operateDao;

    public JudgeAppendRemarkBtnRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, RequestViewParamEntity viewParam) {
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.viewParam = viewParam;
        this.user = userAuth.getUser();
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        if (userAuth.isProcessing()) {
            return false;
        }
        if (!userAuth.isCanView()) {
            return false;
        }
        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
        // Only STOP and CANCEL block the button; every other flow status goes on to the authority
        // checks.
        if (flowStatus == RequestFlowStatusEnum.STOP || flowStatus == RequestFlowStatusEnum.CANCEL) {
            return false;
        }
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        if (authType != RequestViewAuthorityTypeEnum.OPERATOR) {
            return false;
        }

        boolean isDoing = userAuth.isDoing();
        OperateRemarkEnum isRemark = userAuth.getIsRemark();

        // A null isRemark passes this check. For example, an operator who is not doing the request
        // and has a null isRemark gets true.
        if (isDoing || (isRemark != null && !OperateRemarkEnum.isDoneRight(isRemark))) {
            return false;
        }
        return true;
    }
}
