/*
 * Decides whether the circulate button is shown for an overtime request. Look-up nodes always
 * return false. Otherwise it returns true only when the user's remark on the request is node
 * operator or node-operator agent. The node menu and request entity are stored but not read by
 * this check.
 */
package com.zalmevel.workflow.core.cmd.overtime;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 传阅
 */
public class JudgeCirculateOvertimeBtnRightCmd extends AbstractCommand<Boolean> {

    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;

    public JudgeCirculateOvertimeBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //查看节点
        if(userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP){
            return false;
        }
        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        // Other remarks, such as designated interveners or already-operated agents, do not get the
        // button.
        return isRemark == OperateRemarkEnum.NODE_OPERATOR || isRemark == OperateRemarkEnum.NODE_OPERATOR_AGENT;
    }
}
