/*
 * Returns true only when the authority type is OPERATOR and isRemark is OPERATED; every other pair
 * returns false.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 阅批( 执行操作) 申诉权限
 * 服务器端判断是否有申诉按钮权限
 */
public class JudgeAppealBtnRightCmd extends AbstractCommand<Boolean> {
    private RequestUserAuthorityDataEntity userAuth;

    public JudgeAppealBtnRightCmd(RequestUserAuthorityDataEntity userAuth) {
        this.userAuth = userAuth;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        // Comparing enums with == means null values simply give false instead of throwing.
        if (authType == RequestViewAuthorityTypeEnum.OPERATOR && isRemark == OperateRemarkEnum.OPERATED) {
            return true;
        }
        return false;
    }
}
