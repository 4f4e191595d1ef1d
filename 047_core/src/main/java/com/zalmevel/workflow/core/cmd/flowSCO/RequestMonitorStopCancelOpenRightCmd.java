/*
 * Works out whether the current user may stop, cancel or reopen a workflow request, returning a
 * DTO whose three flags start false and are only ever switched to true. It returns early on
 * missing input, on an archived request, or on a request sitting at a start node. It then reads
 * the stop and revoke switches from the base apply settings and the menu of the workflow's
 * creation node, from which the creator can gain rights. With isCheck false, rights then follow
 * from the switches and the request status alone; with isCheck true, each right also needs its
 * entry in monitorPermission.
 */
package com.zalmevel.workflow.core.cmd.flowSCO;

import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.core.flow.RequestFlowStatusEnum;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.CurrentNodeEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.WfBaseParamEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpNodeMenuEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.entity.operate.WfcVerifyStopCancelOpenResultDto;
import com.zalmevel.workflow.core.dao.flow.CurrentNodeDao;
import com.zalmevel.workflow.core.dao.flow.RequestInfoBaseDao;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpApplySetRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpLoadNodeConfigRest;
import com.zalmevel.workflow.pathdef.api.rest.pathnode.WfpNodeRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestMonitorStopCancelOpenRightCmd extends AbstractCommand<WfcVerifyStopCancelOpenResultDto> {

    /**
     * Permission types granted to the caller. They are only consulted when isCheck is true, and a
     * null list in that mode yields no rights.
     */
    List<RequestMonitorPermissionTypeEnum> monitorPermission;
    Long requestId;
    /**
     * Selects the mode: false grants rights from settings and status only, while true also
     * requires the permission list.
     */
    boolean isCheck;
    @Autowired
    RequestInfoBaseDao requestInfoBaseDao;
    @Autowired
    CurrentNodeDao currentNodeDao;
    @RpcReference(group = "workflow_engine")
    WfpLoadNodeConfigRest loadNodeConfigRest;
    @RpcReference(group = "workflow_engine")
    WfpNodeRest nodeRest;
    @RpcReference(group = "workflow_engine")
    WfpApplySetRest wfpApplySetRest;

    public RequestMonitorStopCancelOpenRightCmd(List<RequestMonitorPermissionTypeEnum> monitorPermission, WeaUser user, Long requestId, boolean isCheck) {
        this.monitorPermission = monitorPermission;
        this.user = user;
        this.requestId = requestId;
        this.isCheck = isCheck;
    }

    @Override
    public WfcVerifyStopCancelOpenResultDto execute(CommandContext commandContext) {
        // Registers the request id as the sharding key before the DAO lookups below, which read by
        // that id.
        RequestShardingTableUtil.addSharingKey(requestId);
        Map<String, Object> map = new HashMap<>();
        WfcVerifyStopCancelOpenResultDto dto = new WfcVerifyStopCancelOpenResultDto();
        dto.setRequestId(requestId);
        dto.setCancelRight(false);
        dto.setOpenRight(false);
        dto.setStopRight(false);
        // All flags are still false, so returning here means no right at all. A null
        // monitorPermission only blocks in check mode.
        if ((monitorPermission == null && isCheck) || user == null || requestId == null) {
            return dto;
        }
        RequestBaseInfoEntity requestBaseInfoEntity = requestInfoBaseDao.findByRequestId(requestId, user.getTenantKey());
        RequestFlowStatusEnum flowStatus = requestBaseInfoEntity.getFlowStatus();
        // Creator of the request, compared further down with the current user's id to decide
        // whether the creation node's menu applies.
        long groupid = requestBaseInfoEntity.getCreator();
        //当前节点
        List<CurrentNodeEntity> currentNode = currentNodeDao.findByRequestId(requestId, user.getTenantKey());
        List<WfpNodeType> currentNodeTypes = currentNode.stream().map(CurrentNodeEntity::getNodeType).collect(Collectors.toList());
        // An archived request, or one whose current nodes include a start node, gets no right. For
        // example, a request sitting at its start node returns all false even for its creator.
        if (RequestFlowStatusEnum.isArchive(flowStatus) || currentNodeTypes.contains(WfpNodeType.START)) {
            return dto;
        }
        WfBaseParamEntity wfBaseParam = new WfBaseParamEntity();
        // The menu is loaded for the workflow's creation node, not for the current node, so the
        // creator's stop and cancel items are the ones configured there.
        WfpNodeBaseEntity createNodeBaseInfo = nodeRest.getCreateNodeBaseInfo(requestBaseInfoEntity.getWorkflowId(), user.getUserId());
        wfBaseParam.setWorkflowId(requestBaseInfoEntity.getWorkflowId());
        wfBaseParam.setNodeId(createNodeBaseInfo.getId());
        WfpApplyBaseSetEntity baseSetConfig = wfpApplySetRest.getBaseSetSimpleConfig(user);
        // These two switches gate every grant below; with useStop false, neither stopRight nor the
        // stop-based openRight can be set.
        boolean useStop = BoolTransUtil.toBool(baseSetConfig.getUseStop());
        boolean useRevoke = BoolTransUtil.toBool(baseSetConfig.getUseRevoke());
        Map<String, Object> nodeMenuInFoMap = loadNodeConfigRest.getNodeMenuInFoMap(wfBaseParam, user.getUserId());
        // A null map or a missing nodeMenus entry skips the creator path, leaving only the
        // mode-based checks below.
        if(nodeMenuInFoMap!=null&&nodeMenuInFoMap.get("nodeMenus")!=null){
            List<WfpNodeMenuEntity> nodeMenus = (List<WfpNodeMenuEntity>)nodeMenuInFoMap.get("nodeMenus");
            // Only the creator gains rights from the menu. Example: creator 1001, user 1001, a
            // STOP menu, useStop true and a status that is neither cancel, draft nor stop gives
            // stopRight true.
            if (groupid == user.getUserId().longValue()) {
                for (WfpNodeMenuEntity nodeMenu : nodeMenus) {
                    WfpMenuType menutype = nodeMenu.getMenutype();
                    if (menutype == WfpMenuType.STOP && useStop && RequestFlowStatusEnum.CANCEL != flowStatus && RequestFlowStatusEnum.DRAFT != flowStatus && RequestFlowStatusEnum.STOP != flowStatus) {
                        dto.setStopRight(true);

                    }
                    // Unlike stop, cancel is not excluded for a stopped request, so a creator with
                    // a CANCEL menu can still cancel a stopped request.
                    if (menutype == WfpMenuType.CANCEL && useRevoke && RequestFlowStatusEnum.CANCEL != flowStatus && RequestFlowStatusEnum.DRAFT != flowStatus) {
                        dto.setCancelRight(true);

                    }
                }
            }
        }
        // From here on flags are only set to true, so rights granted by the creator menu above are
        // kept in either mode.
        if (!isCheck) {
            // Outside check mode, any request that passed the early exits gets rights from the
            // switches and status alone. Example: status STOP with useStop true gives openRight
            // but not stopRight.
            if (useStop) {
                if (RequestFlowStatusEnum.CANCEL != flowStatus && RequestFlowStatusEnum.DRAFT != flowStatus && RequestFlowStatusEnum.STOP != flowStatus) {
                    dto.setStopRight(true);
                }
                if (RequestFlowStatusEnum.STOP == flowStatus) {
                    dto.setOpenRight(true);
                }
            }
            if (useRevoke) {
                if (RequestFlowStatusEnum.CANCEL != flowStatus && RequestFlowStatusEnum.DRAFT != flowStatus) {
                    dto.setCancelRight(true);
                }
                // openRight can come from either switch: a cancelled request reopens under
                // useRevoke, and a stopped one under useStop.
                if (RequestFlowStatusEnum.CANCEL == flowStatus) {
                    dto.setOpenRight(true);
                }

            }
            return dto;

        } else {
            // In check mode each right also needs its permission type. STOP_RESTART covers both
            // stop and reopen after stop, and CANCEL_RESTART covers both cancel and reopen after
            // cancel.
            if (monitorPermission != null) {
                if ( monitorPermission.contains(RequestMonitorPermissionTypeEnum.STOP_RESTART)&&useStop) {
                    if (RequestFlowStatusEnum.CANCEL != flowStatus && RequestFlowStatusEnum.DRAFT != flowStatus && RequestFlowStatusEnum.STOP != flowStatus) {
                        dto.setStopRight(true);
                    }
                    if (RequestFlowStatusEnum.STOP == flowStatus) {
                        dto.setOpenRight(true);
                    }
                }
                if ( monitorPermission.contains(RequestMonitorPermissionTypeEnum.CANCEL_RESTART)&&useRevoke) {
                    if (RequestFlowStatusEnum.CANCEL != flowStatus&&RequestFlowStatusEnum.DRAFT != flowStatus) {
                        dto.setCancelRight(true);
                    }
                    if (RequestFlowStatusEnum.CANCEL==flowStatus) {
                        dto.setOpenRight(true);
                    }
                }
            }
        }
        return dto;
    }
}
