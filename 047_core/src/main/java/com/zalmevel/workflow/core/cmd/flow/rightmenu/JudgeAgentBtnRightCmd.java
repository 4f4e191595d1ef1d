/*
 * Decides whether the agent button is shown. Both constructors keep only the request base info,
 * and the first one reads it from the full request entity. Any of these returns false: opened from
 * a to-do as an agent, still processing, on a look-up node, or a stopped flow. Only an OPERATOR
 * whose isRemark is exactly NODE_OPERATOR returns true.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.stopflow.StopFlowUtil;

/**
 * 服务器端判断是否有代理按钮权限
 */
public class JudgeAgentBtnRightCmd extends AbstractCommand<Boolean> {
    private RequestUserAuthorityDataEntity userAuth;
    private RequestBaseInfoEntity requestBaseInfoEntity;

    /**
     * requestCommonEntity must be non-null, because its base info is read at once.
     */
    public JudgeAgentBtnRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.requestBaseInfoEntity = requestCommonEntity.getRequestBaseInfo();
    }

    public JudgeAgentBtnRightCmd(RequestUserAuthorityDataEntity userAuth, RequestBaseInfoEntity requestBaseInfoEntity) {
        this.userAuth = userAuth;
        this.requestBaseInfoEntity = requestBaseInfoEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        if (userAuth.isOpenFromTodoByAgenter()) {//待办代理进来的不能显示
            return false;
        }
        if (userAuth.isProcessing()) {
            return false;
        }
        if (userAuth.getUserCurrentNode().getNodeType() == WfpNodeType.LOOK_UP) {//监控节点不能显示
            return false;
        }
        // This check runs after the node checks, so a stopped flow is rejected even for a node
        // operator.
        if (StopFlowUtil.isStop(requestBaseInfoEntity)) {//流程已经终止
            return false;
        }
        // This is an exact match on NODE_OPERATOR rather than a broader submit-right test, so
        // other isRemark values are always rejected.
        if (authType == RequestViewAuthorityTypeEnum.OPERATOR && userAuth.getIsRemark() == OperateRemarkEnum.NODE_OPERATOR) {
            return true;
        }
        return false;
    }
}
