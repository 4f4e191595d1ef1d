/*
 * Decides whether the current user may use a create-flow menu button. Three checks run in order
 * and stop at the first failure. The user must be an operator on the current request, the menu
 * must have a create-flow setting, and the user must have create authority on the workflow that
 * setting targets. Each refusal is logged, and any exception during the checks also yields false.
 */
package com.zalmevel.workflow.core.cmd.customCreateFlow;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.OperatorInfoRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeCreateflowAndMsgRest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JudgeCreateFlowBtnRightCmd extends AbstractCommand<Boolean> {
    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;

    private static Logger log= LoggerFactory.getLogger(JudgeCreateFlowBtnRightCmd.class);
    @RpcReference(group = "workflow_engine")
    private OperatorInfoRest operatorInfoRest;

    @RpcReference(group = "workflow_engine")
    WfpNodeCreateflowAndMsgRest createflowAndMsgRest;
    public JudgeCreateFlowBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        //是否流程参与人
        try{
            // Only participants in the current request pass this check. Others are refused before
            // any remote call is made.
            if (!userAuth.isFlowOperator()) {
                log.error("~~~~tmk~~userid:"+userAuth.getUser().getUserId()+",非流程:"+requestCommonEntity.getRequestId()+"参与人");
                return false;
            }
            // The menu id selects the setting, and its triWfid is the workflow whose create
            // authority is checked next.
            WfpCustomMenuCreateFlowEntity customMenuCreateFlow = createflowAndMsgRest.getCusCreateFlowSetByMenuId(nodeMenu.getId(), userAuth.getUser().getUserId());
            if(customMenuCreateFlow==null){
                log.error("~~~~tmk~~menuId:"+ nodeMenu.getId()+" 新建流程设置不存在");
                return false;
            }
            // The result is a boxed Boolean. A null here fails when it is unboxed in the if below,
            // and the catch then turns that into false.
            Boolean createPermission = operatorInfoRest.verifyUserCreateAuthority(
                    userAuth.getUser().getUserId(),
                    customMenuCreateFlow.getTriWfid());
            // A denial is only logged here, and the same value is returned below in either case.
            if (!createPermission){
                log.error("~~~~tmk~~userid:"+userAuth.getUser().getUserId()+",无流程:"+customMenuCreateFlow.getTriWfid()+"创建权限");
            }
            return  createPermission;
        }catch (Exception e){
            log.error("err",e);
            return false;
        }

    }
}
