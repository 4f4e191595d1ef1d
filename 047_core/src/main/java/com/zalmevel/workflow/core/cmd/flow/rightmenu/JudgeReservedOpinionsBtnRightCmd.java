/*
 * Decides whether the keep-handling-opinion button is shown. It returns true only when the
 * authority data, current node and current operation are all present, the request is not
 * processing, the node type is VOTE and the current operation's remark has submit right. Each
 * failed check returns false at once, and nothing is fetched remotely.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.core.flow.OperateEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.WfpNodeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flow.OperateSelectDao;
import com.zalmevel.workflow.core.util.flow.RequestRejectUtil;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @Description 保留处理意见按钮权限
 */
public class JudgeReservedOpinionsBtnRightCmd extends AbstractCommand<Boolean> {

    private RequestUserAuthorityDataEntity userAuth;

    private RequestCommonEntity requestCommonEntity;
    @Autowired
    RequestRejectUtil requestRejectUtil;
    @Autowired
    OperateSelectDao operateSelectDao;
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    public JudgeReservedOpinionsBtnRightCmd(RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.userAuth = userAuth;
        this.user = userAuth.getUser();
        this.requestCommonEntity = requestCommonEntity;
    }

    /**
     * 传阅节点展示 保留处理意见 的条件：
     * 1. 不在处理中；
     * 2. 当前节点为传阅节点；
     * 3. 当前操作有提交权限。
     */
    @Override
    public Boolean execute(CommandContext commandContext) {

        OperateEntity currentOperate = userAuth.getCurrentOperate();
        WfpNodeEntity userCurrentNode = userAuth.getUserCurrentNode();

        // If any of the three pieces is missing, the answer is false.
        if (userAuth == null || userCurrentNode == null || currentOperate == null) {
            return false;
        }
        /*
         * 这里并没有做有权限的判断，需要在外部做权限判断
         */
        if(userAuth.isProcessing()){
            return false;
        }
        //当前节点必须是传阅节点
        if(userCurrentNode.getNodeType()!=WfpNodeType.VOTE){
            return false;
        }
        // Submit right is judged from the current operation's own remark, not from the remark held
        // in the authority data.
        boolean submitRight = OperateRemarkEnum.isSubmitRight(currentOperate.getIsRemark());
        if(submitRight){
            return true;
        }else{
            return false;
        }
    }
}
