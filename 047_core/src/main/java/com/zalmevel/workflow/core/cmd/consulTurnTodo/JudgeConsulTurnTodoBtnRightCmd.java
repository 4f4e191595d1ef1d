package com.zalmevel.workflow.core.cmd.consulTurnTodo;

import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * <p>标题: JudgeConsulTurnTodoBtnRightCmd</p>
 * <p>描述: 判断是否有征询转待办按钮显示权限</p>
 */
@SuppressWarnings("AlibabaServiceOrDaoClassShouldEndWithImpl")
public class JudgeConsulTurnTodoBtnRightCmd extends AbstractCommand<Boolean> {

    WfpNodeMenuEntity nodeMenu;

    RequestUserAuthorityDataEntity userAuth;

    RequestCommonEntity requestCommonEntity;

    /**
     * 构造函数
     * @param nodeMenu 节点菜单实体
     * @param userAuth 用户权限数据实体
     * @param requestCommonEntity 请求公共实体
     */
    public JudgeConsulTurnTodoBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth,
        RequestCommonEntity requestCommonEntity) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
    }

    /**
     * 判断是否有征询转待办按钮显示权限
     * @param commandContext 命令上下文
     * @return java.lang.Boolean
     *          true：有征询转待办按钮显示权限
     *          false：无征询转待办按钮显示权限
     */
    @Override
    public Boolean execute(CommandContext commandContext) {

        OperateRemarkEnum isRemark = userAuth.getIsRemark();
        // The flow status is read through the request's base info, so requestCommonEntity must
        // carry one.
        RequestFlowStatusEnum flowStatus = requestCommonEntity.getRequestBaseInfo().getFlowStatus();

        // 归档不显示
        if (RequestFlowStatusEnum.isArchive(flowStatus)) {
            return false;
        }

        // 征询待办接收人/征询待办接收人代理可以显示
        if (!(isRemark == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR
            || isRemark == OperateRemarkEnum.CONSULT_RECEIVE_OPERATOR_AGENT)) {
            return false;
        }

        return true;
    }
}
