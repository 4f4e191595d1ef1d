/*
 * Decides whether a custom button configured on a node may be shown to the current user. It
 * rejects requests still being processed, then validates only the first configured action. The
 * configuration each action type needs must be present, and unlisted types are refused.
 * Intervention actions also need a monitor intervene permission fetched over RPC, and a failed
 * call counts as no permission. Finally the user must be an operator whose remark grants submit
 * rights.
 */
package com.zalmevel.workflow.core.cmd.flow.rightmenu;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.OperateRemarkEnum;
import com.zalmevel.workflow.common.constant.core.view.RequestViewAuthorityTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuActionType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuActionEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.NodeUtil;
import com.zalmevel.workflow.list.api.rest.right.WflRequestMonitorRest;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JudgeCustomBtnRightCmd extends AbstractCommand<Boolean> {
    private final Logger  log = LoggerFactory.getLogger(this.getClass());
    private RequestUserAuthorityDataEntity userAuth;
    private WfpNodeMenuEntity nodeMenu;
    @RpcReference(group = "workflow_engine")
    WflRequestMonitorRest wflRequestMonitorRest;

    /**
     * Copies the user from the authority data into the inherited user field, which the monitor
     * permission lookup reads.
     */
    public JudgeCustomBtnRightCmd(RequestUserAuthorityDataEntity userAuth,WfpNodeMenuEntity nodeMenu) {
        this.userAuth = userAuth;
        this.nodeMenu = nodeMenu;
        this.user = userAuth.getUser();
    }
    @Override
    public Boolean execute(CommandContext commandContext) {
        if (userAuth.isProcessing()) {
            return false;
        }
        List<WfpCustomMenuActionEntity> customMenuActionEntityList =  nodeMenu.getCustomMenuActionEntityList();
        if (customMenuActionEntityList == null || customMenuActionEntityList.size() == 0){
            return false;
        }
        // Only the first action in the list decides the outcome, and later entries are not
        // examined here.
        WfpCustomMenuActionEntity customMenuAction = customMenuActionEntityList.get(0);
        WfpMenuActionType actionType = customMenuAction.getActionType();
        switch (actionType){
            // Submit-to-next needs no extra configuration and goes straight on to the permission
            // checks below.
            case  SUBMIT_TO_NEXT:
                break;
            case  FLOW:
                if(customMenuAction.getWfpCustomMenuSubmitEntity() == null){
                    log.info(" -----> judgeCustomBtn：requestId = {}，customMenuSubmit is empty",userAuth.getRequestId());
                    return  false;
                }
                long targetNodeId =  customMenuAction.getWfpCustomMenuSubmitEntity().getTargetNodeid();
                // Rejects only when the target is not a free node and its id is not positive, so
                // an id that NodeUtil.isFree accepts passes regardless of sign. Example: a
                // non-free target of 0 is refused.
                if( !NodeUtil.isFree(targetNodeId) && targetNodeId<=0){
                    log.info("-----> judgeCustomBtn：requestId = {}，customMenuSubmit targetNodeId:{} error",userAuth.getRequestId(),targetNodeId);
                    return false;
                }
                break;
            case INTERVENTION:
                if(customMenuAction.getCustomMenuInterventionEntity() == null){
                    log.info("-----> judgeCustomBtn：requestId = {}，customMenuIntervention is empty",userAuth.getRequestId());
                    return false;
                }
                long targetId =  customMenuAction.getCustomMenuInterventionEntity().getTargetNodeId();
                // Applies the same target rule as FLOW, this time to the intervention entity's
                // target node.
                if( !NodeUtil.isFree(targetId) && targetId<=0){
                    log.info("-----> judgeCustomBtn：requestId = {}，customMenuIntervention targetNodeId:{} error",userAuth.getRequestId(),targetId);
                    return false;
                }
                break;
            case  SELECT_FLOW:
                // Select-flow requires at least one configured flow choice, and both null and
                // empty lists are refused.
                if(CollectionUtils.isEmpty(customMenuAction.getCustomMenuSelectFLowEntities())){
                    log.info("-----> judgeCustomBtn：requestId = {}，customMenuSelectFLow is empty",userAuth.getRequestId());
                    return false;
                }
                break;
            // Any action type not listed above is refused.
            default:
                return false;

        }
        if (customMenuAction .getActionType() == WfpMenuActionType.INTERVENTION){
            boolean hasRight = false;
            try {
                // Exceptions from the remote permission call are logged and leave hasRight false,
                // so a failing service hides the button.
                hasRight  =  wflRequestMonitorRest.hasMonitorPermission(userAuth.getRequestId(), user.getUserId(), RequestMonitorPermissionTypeEnum.INTERVENE);
            } catch (Exception e) {
                log.error("-----> judgeCustomBtn：requestId = {}，hasMonitorPermission err",userAuth.getRequestId() ,e);
            }
            if (!hasRight) {
                return false;
            }
        }
        RequestViewAuthorityTypeEnum authType = userAuth.getAuthType();
        // Passing the action checks is not enough, because the user must also be an operator whose
        // remark passes OperateRemarkEnum.isSubmitRight.
        if (authType == RequestViewAuthorityTypeEnum.OPERATOR && OperateRemarkEnum.isSubmitRight(userAuth.getIsRemark())) {
            return true;
        }else {
            return false;
        }
    }
}
