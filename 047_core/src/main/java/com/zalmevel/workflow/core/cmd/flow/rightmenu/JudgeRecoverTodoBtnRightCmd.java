/*
 * Decides whether the recover-to-do button is shown for an operation on a parallel branch. Only
 * operations with a fork mark greater than 0 are considered. For those, the workflow path
 * definition is loaded if the request does not yet hold it, with its parallel shunt config
 * attached, and stored back on the request's base info. The current node must then be a parallel
 * shunt, the remark states must match, and the operate DAO must report a positive count for the
 * fork. Storing the path on the shared request entity is a side effect that later commands on the
 * same request reuse.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpPathConfig;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.WfpPathEntity;
import com.zalmevel.workflow.common.entity.shunt.WfpParallelShuntConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.core.util.flow.RequestSelectNextFlowUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.pathdef.api.rest.shunt.WfpParallelShuntConfigRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 恢复待办
 */
public class JudgeRecoverTodoBtnRightCmd extends AbstractCommand<Boolean> {

    private RequestUserAuthorityDataEntity userAuth;
    private RequestCommonEntity requestCommonEntity;
    @Autowired
    RequestRejectUtil requestRejectUtil;
    @Autowired
    OperateSelectDao operateSelectDao;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    @RpcReference(group = "workflow_engine")
    private WfpParallelShuntConfigRest wfpParallelShuntConfigRest;

    public JudgeRecoverTodoBtnRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
        this.requestCommonEntity = requestCommonEntity;
    }

    /**
     * 恢复待办按钮展示条件：
     * <p>
     * 1、当前操作属于并行分支（forkMark大于0），且当前节点为并行分流；
     * <p>
     * 2、上一次的处理方式有提交权限，当前操作已处理；
     * <p>
     * 3、当前操作不是父分支下的意见征询后操作；
     * <p>
     * 4、并行分支中存在已处理的操作。
     */

    @Override
    public Boolean execute(CommandContext commandContext) {
        OperateEntity currentOperate = userAuth.getCurrentOperate();
        // Without a current operation there is nothing to recover, so the button is hidden.
        if (userAuth == null || currentOperate == null) {
            return false;
        }
        //并行节点处理
        //判断当前节点的父分支是否有结束标志    root_fork_number
        if (currentOperate.getForkMark() > 0) {
            //走并行的判断
            WfpPathEntity wfpPath = requestCommonEntity.getRequestBaseInfo().getWfpPath();
            // The path is built lazily and stored back on the request's base info, so later checks
            // on the same request skip the remote calls; the shunt config is attached alongside
            // the base ext config.
            if (wfpPath == null) {
                wfpPath = wfpPathRest.buildPathEntity(requestCommonEntity.getWorkflowId(), WfpPathConfig.BASE_EXT, user);
                WfpParallelShuntConfigEntity parallelShuntConfig = wfpParallelShuntConfigRest.getParallelShuntConfig(requestCommonEntity.getWorkflowId(), user.getUserId());
                wfpPath.setWfpParallelShuntConfig(parallelShuntConfig);
                requestCommonEntity.getRequestBaseInfo().setWfpPath(wfpPath);

            }
            // The parallel check uses the current node from the request entity, not the node held
            // in the authority data.
            boolean isParallel = RequestSelectNextFlowUtil.isParallel(wfpPath, requestCommonEntity.getUserCurrentNode().getBaseInfo());
            //校验上一个节点操作状态，父节点下被意见征询操作过的不显示恢复待办
            boolean isCanRecall = isParallel && OperateRemarkEnum.isSubmitRight(currentOperate.getPreIsRemark()) && OperateRemarkEnum.isDoneRemark(currentOperate.getIsRemark().getCode())
                    && !OperateRemarkEnum.isRootConsulAfterRemark(currentOperate.getIsRemark());
            // All four conditions must hold; for example, a previous remark with submit right but
            // a current remark that is not done gives false.
            if (!isCanRecall) {
                return false;
            }
            //父分支结束标志为大于0
            int forkIsDone = operateSelectDao.forkIsDone(requestCommonEntity.getRequestId(), currentOperate.getForkMark(),user.getTenantKey());
            if (forkIsDone > 0) {
                return true;
            } else {
                return false;
            }
        }
        // Operations with a fork mark of 0 or less never get the button.
        return false;
    }
}
