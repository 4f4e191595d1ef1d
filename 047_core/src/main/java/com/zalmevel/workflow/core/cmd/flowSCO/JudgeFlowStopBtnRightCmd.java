/*
 * Decides whether the stop button is shown for a request. Outside the WORKFLOW module it returns
 * false. Otherwise it loads the request's current nodes and grants the button only when the flow
 * is not archived, no current node is a start node, the user is the creator or holds STOP_RESTART
 * monitor permission, and the status is not CANCEL, DRAFT or STOP.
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
 * 判断流程的终止按钮权限
 */
public class JudgeFlowStopBtnRightCmd extends AbstractCommand<Boolean> {
    WfpNodeMenuEntity nodeMenu;
    RequestUserAuthorityDataEntity userAuth;
    RequestCommonEntity requestCommonEntity;
    List<RequestMonitorPermissionTypeEnum> monitorPermission;
    /**
     * Spring-injected DAO giving the request's current nodes, looked up by request id and the
     * user's tenant key.
     */
    @Autowired
    CurrentNodeDao currentNodeDao;

    public JudgeFlowStopBtnRightCmd(WfpNodeMenuEntity nodeMenu, RequestUserAuthorityDataEntity userAuth, RequestCommonEntity requestCommonEntity, List<RequestMonitorPermissionTypeEnum> monitorPermission) {
        this.nodeMenu = nodeMenu;
        this.userAuth = userAuth;
        this.requestCommonEntity = requestCommonEntity;
        this.monitorPermission = monitorPermission;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        userAuth.getIsRemark();
        RequestBaseInfoEntity requestBaseInfo = requestCommonEntity.getRequestBaseInfo();
        RequestFlowStatusEnum flowStatus = requestBaseInfo.getFlowStatus();
        long creator = requestBaseInfo.getUserId();
        ModuleType moduleType = ModuleUtil.getModuleType();
        // Checked before querying nodes, so non-workflow modules return false without a DAO call.
        if (moduleType != ModuleType.WORKFLOW) {
            return false;
        }
        List<CurrentNodeEntity> byRequestId = currentNodeDao.findByRequestId(userAuth.getRequestId(), userAuth.getUser().getTenantKey());
        // Only node types are kept; one START entry among several current nodes is enough to deny.
        List<WfpNodeType> currentNodeTypes = byRequestId.stream().map(CurrentNodeEntity::getNodeType).collect(Collectors.toList());
        //当流程不是归档状态并且不包含开始节点时候
        if (!RequestFlowStatusEnum.isArchive(flowStatus) && !currentNodeTypes.contains(WfpNodeType.START)) {
            if (userAuth.getUser().getUserId() == creator || monitorPermission.contains(RequestMonitorPermissionTypeEnum.STOP_RESTART)) {
                // Unlike the cancel check, STOP is also excluded, so an already stopped request
                // never offers stop again. Example: the creator of a non-archived request with
                // status STOP gets false, while the same creator with a status outside CANCEL,
                // DRAFT and STOP gets true.
                if (RequestFlowStatusEnum.CANCEL != flowStatus
                        && RequestFlowStatusEnum.DRAFT != flowStatus
                        && RequestFlowStatusEnum.STOP != flowStatus) {
                    return true;
                }
            }
        }
        return false;
    }
}
