package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 判断完成待办，某一条待办的权限
 */
public class JudgeFinishTodoBtnRightCmd extends AbstractCommand<Boolean> {

    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;
    @Autowired
    RequestRejectUtil requestRejectUtil;

    public JudgeFinishTodoBtnRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        OperateEntity currentOperate = userAuth.getCurrentOperate();
        if (userAuth == null || currentOperate == null) {
            return false;
        }
        //该节点是否是分流
        WfpPathEntity wfpPath = requestCommonEntity.getRequestBaseInfo().getWfpPath();
        // The parallel check uses the path from the request base info and the current node's base
        // info from the request entity, not from the authority data.
        boolean isParallelShunt = RequestSelectNextFlowUtil.isParallel(wfpPath, requestCommonEntity.getUserCurrentNode().getBaseInfo());
        // Example: a parallel node whose current operate has a remark without submit rights gives
        // false, and so does a non-parallel node whatever the remark.
        return isParallelShunt && OperateRemarkEnum.isSubmitRight(currentOperate.getIsRemark());
    }
}
