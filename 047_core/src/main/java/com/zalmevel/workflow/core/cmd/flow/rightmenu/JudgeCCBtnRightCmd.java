/*
 * Decides whether the current user may see the forward button on a request, using only the
 * authority data passed in at construction. A look-up node rules it out first. Otherwise only an
 * operator whose remark is node operator or node operator agent gets true.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 判断转发权限
 *
 */
public class JudgeCCBtnRightCmd extends AbstractCommand<Boolean> {

    private RequestUserAuthorityDataEntity userAuth;

    public JudgeCCBtnRightCmd(RequestUserAuthorityDataEntity userAuth) {
        this.userAuth = userAuth;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        //LOOK_UP节点没有转发功能
        if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {
            return false;
        }else  if (authType == RequestViewAuthorityTypeEnum.OPERATOR) {
                // Example: authType OPERATOR with remark NODE_OPERATOR_AGENT yields true, while an
                // operator with any other remark yields false.
                return  (isRemark == OperateRemarkEnum.NODE_OPERATOR || isRemark == OperateRemarkEnum.NODE_OPERATOR_AGENT);
        }else {
            return false;
        }
    }
}
