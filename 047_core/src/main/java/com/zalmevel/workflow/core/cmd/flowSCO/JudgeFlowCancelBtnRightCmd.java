/*
 * Decides whether the cancel button is shown for a request. It returns false outside the WORKFLOW
 * module, then loads the request's current nodes through CurrentNodeDao. It grants the button only
 * when the flow is not archived, no current node is a start node, the user is the creator or holds
 * CANCEL_RESTART monitor permission, and the status is neither CANCEL nor DRAFT.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestCommonEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

/***
 * 判断流程的作废按钮权限
 */
public class JudgeFlowCancelBtnRightCmd extends AbstractCommand<Boolean> {
    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;
    List<RequestMonitorPermissionTypeEnum> monitorPermission;
    /**
     * Spring-injected DAO used to list the request's current nodes within the user's tenant.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;

    public JudgeFlowCancelBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, List<RequestMonitorPermissionTypeEnum> monitorPermission) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.monitorPermission = monitorPermission;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
        long creator = requestBaseInfo.getUserId();
        ModuleType moduleType = ModuleUtil.getModuleType();
        // This check runs before the DAO query, so other modules get false without touching the
        // database.
        if (moduleType != ModuleType.WORKFLOW) {
            return false;
        }
        // The request id comes from userAuth here, while status and creator come from
        // requestCommonEntity.
        List<CurrentNodeEntity> byRequestId = currentNodeDao.findByRequestId(userAuth.getRequestId(), userAuth.getUser().getTenantKey());
        List<WfpNodeType> currentNodeTypes = byRequestId.stream().map(CurrentNodeEntity::getNodeType).collect(Collectors.toList());
        //当流程不是归档状态并且不包含开始节点时候
        if (!RequestFlowStatusEnum.isArchive(flowStatus) && !currentNodeTypes.contains(WfpNodeType.START)) {
            // Example: a monitor holding CANCEL_RESTART, on a non-archived request whose current
            // nodes include no START node and whose status is neither CANCEL nor DRAFT, gets true
            // even without being the creator; the creator of a DRAFT request gets false.
            if (userAuth.getUser().getUserId() == creator || monitorPermission.contains(RequestMonitorPermissionTypeEnum.CANCEL_RESTART)) {
                if (RequestFlowStatusEnum.CANCEL != flowStatus
                        && RequestFlowStatusEnum.DRAFT != flowStatus) {
                    return true;
                }
            }
        }
        return false;
    }
}
