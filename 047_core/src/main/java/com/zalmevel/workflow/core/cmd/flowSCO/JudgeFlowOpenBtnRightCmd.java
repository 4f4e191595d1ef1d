/*
 * Decides whether the enable button is shown for a request by combining its flow status, the
 * user's monitor permissions and the application's base settings fetched over RPC. Archived
 * requests never qualify. A cancelled request needs CANCEL_RESTART plus the revoke setting, and a
 * stopped one needs STOP_RESTART plus the stop setting.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;

import java.util.List;

/***
 * 判断流程的启用按钮权限
 */
public class JudgeFlowOpenBtnRightCmd extends AbstractCommand<Boolean> {
    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;
    List<RequestMonitorPermissionTypeEnum> monitorPermission;
    @RpcReference(group = "workflow_engine")
    WfpApplySetRest wfpApplySetRest;


    public JudgeFlowOpenBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, List<RequestMonitorPermissionTypeEnum> monitorPermission) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.monitorPermission = monitorPermission;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();

        // The base settings are fetched for the user before the archive check, so the RPC call
        // happens even when the result is false.
        WfpApplyBaseSetEntity baseSetConfig = wfpApplySetRest.getBaseSetSimpleConfig(this.userAuth.getUser());
        boolean useStop = BoolTransUtil.toBool(baseSetConfig.getUseStop());
        boolean useRevoke = BoolTransUtil.toBool(baseSetConfig.getUseRevoke());

        if (RequestFlowStatusEnum.isArchive(flowStatus)) {
            return false;
        }
        // Example: status CANCEL with CANCEL_RESTART and useRevoke true returns true. The same
        // case with useRevoke false falls through to the stop check, which fails because the
        // status is not STOP, so the result is false.
        if (monitorPermission.contains(RequestMonitorPermissionTypeEnum.CANCEL_RESTART) && RequestFlowStatusEnum.CANCEL == flowStatus) {
            //是否允许收回
            if (useRevoke) {
                return true;
            }
        }
        if (monitorPermission.contains(RequestMonitorPermissionTypeEnum.STOP_RESTART) && RequestFlowStatusEnum.STOP == flowStatus) {
            //是否允许终止
            if (useStop) {
                return true;
            }
        }
        // Any status other than CANCEL or STOP ends here with false.
        return false;
    }
}
