/*
 * Grants the share permissions described by one stored monitor setting to each monitoring user
 * over each monitored scope for each requested workflow. execute reads the setting, its user rows
 * and its scope rows by monitorId within the caller's tenant. It widens the given workflow ids to
 * all their versions and folds the setting's permission flags into one combined permission value.
 * It then builds one share bean per user, scope and workflow combination and saves them in a
 * single add call. When the setting's workflow range type is 1, it also runs
 * DoAddReqMonitorWfidCmd with the same widened workflow ids.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorScopeSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingVoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorUserSetEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.AbstractReqMonitorPermissionCmd;
import com.zalmevel.workflow.list.services.impl.RequestMonitorServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Description: 根据监控设置添加权限分享</p>
 */
public class DoAddReqMonitorDetailCmd extends AbstractReqMonitorPermissionCmd<Boolean> {

    /**
     * Id of the monitor setting whose users, scopes and flags are read; it is also passed to every
     * share bean built and to the workflow id sync command.
     */
    private long monitorId;
    /**
     * Workflow ids from the caller. execute replaces this list with the all-version ids returned
     * by wfpPathRest, so the log line and the nested command both see the widened list.
     */
    private List<Long> workflowIdList;
    /**
     * Remote path service in the workflow_engine group; here it is called only to expand workflow
     * ids to every version.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;
    private final Logger logger = LoggerFactory.getLogger(RequestMonitorServiceImpl.class);

    public DoAddReqMonitorDetailCmd(long monitorId, List<Long> workflowIdList, WeaUser weaUser) {
        this.monitorId = monitorId;
        this.workflowIdList = workflowIdList;
        this.user = weaUser;
    }

    /**
     * The setting must exist for this tenant, module and bridge service, because its fields are
     * read without a null check; on completion the method always returns true.
     */
    @Override
    public Boolean execute(CommandContext commandContext) {
        // 获取对应权限设置
        RequestMonitorSettingVoEntity monitorSettingVoEntity = this.requestMonitorSetDao.getRequestMonitorSettingById(monitorId, user.getTenantKey(),
                ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());
        // 获取对应的关联数据，用户数据以及对应的权限设置
        List<RequestMonitorUserSetEntity> requestMonitorUserSetList = this.requestMonitorSetDao.getRequestMonitorUserSetList(Collections.singletonList(monitorId), user.getTenantKey());
        List<RequestMonitorScopeSetEntity> requestMonitorScopeSetList = this.requestMonitorSetDao.getRequestMonitorScopeSetList(Collections.singletonList(monitorId), user.getTenantKey());
        // 获取对应的流程id列表
        workflowIdList = this.wfpPathRest.getAllVersionWfId(workflowIdList, user.getUserId());
        // The widened ids must already be in place before the loops below and before
        // DoAddReqMonitorWfidCmd, so that the shares and the synced workflow list cover the same
        // versions.
        List<PermissionShareBean> newPermissionList = new ArrayList<>();
        List<Integer> permissionTypeList = new ArrayList<>();
        // Set type 0 means the individual flags decide, and a flag adds its permission type id
        // only when it equals exactly 1. Any other set type stores only the NO_PERMISSION id, and
        // the flags are ignored.
        if (monitorSettingVoEntity.getPermissionSetType() == 0) {
            if (monitorSettingVoEntity.getCanview() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.VIEW.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getIntervene() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.INTERVENE.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getCandelete() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.DELETE.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getForceDrawBack() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.FORCE_DRAWBACK.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getForceArchiving() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.FORCE_ARCHIVING.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getStopRestart() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.STOP_RESTART.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getCancelRestart() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.CANCEL_RESTART.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getAddSignAssist() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.ADD_SIGN_ASSIST.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getEditSign() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.EDIT_SIGN.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getViewEditSignLog() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.VIEW_EDIT_SIGN_LOG.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getTriggerSubReq() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.TRIGGER_SUB_REQ.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getAddOperator() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.ADD_OPERATOR.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getMinusOperator() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.MINUS_OPERATOR.getPermissionTypeId());
            }
            if (monitorSettingVoEntity.getEditFormData() == 1) {
                permissionTypeList.add(RequestMonitorPermissionTypeEnum.EDIT_FORM_DATA.getPermissionTypeId());
            }
        } else {
            permissionTypeList.add(RequestMonitorPermissionTypeEnum.NO_PERMISSION.getPermissionTypeId());
        }
        // The collected type ids are folded into one int by the enum helper, so every bean built
        // below carries the same value. With set type 0 and no flag equal to 1, an empty list is
        // passed in.
        int permissionType = RequestMonitorPermissionTypeEnum.getMonitorPermissionTypeValue4TypeId(permissionTypeList);
        // Cross product: with 2 user rows, 3 scope rows and 4 workflow ids, 2 × 3 × 4 = 24 beans
        // are built. If any of the three lists is empty, no bean is built.
        for (RequestMonitorUserSetEntity requestMonitorUserSetEntity : requestMonitorUserSetList) {
            // The target type and scope type come from the setting, not from the rows, so all
            // beans share them; only targetId and sourceId vary per row.
            int targetType = monitorSettingVoEntity.getTargetType();
            long targetId = requestMonitorUserSetEntity.getTargetId();
            for (RequestMonitorScopeSetEntity requestMonitorScopeSetEntity : requestMonitorScopeSetList) {
                int sourceType = monitorSettingVoEntity.getScopeType();
                long sourceId = requestMonitorScopeSetEntity.getScopeId();
                for (Long workflowId : this.workflowIdList) {
                    // 授权
                    PermissionShareBean permissionShareBean = this.createPermissionShareBean(targetType, targetId, sourceType, sourceId, workflowId, monitorId, permissionType, user.getUserId(), user.getTenantKey());
                    // Every bean gets target role level 4, set after it is created by the
                    // inherited helper.
                    permissionShareBean.setTargetRoleLevel(4);
                    newPermissionList.add(permissionShareBean);
                }
            }
        }
        // The add call is skipped when the cross product produced nothing.
        if (newPermissionList.size() > 0) {
            this.permissionShareService.add(newPermissionList);
        }
        // 流程范围设置类型为1时，同步流程id
        if (monitorSettingVoEntity.getWorkflowSetType() == 1) {
            // Runs the workflow id sync through the command executor with the widened list; for
            // any other range type, no workflow ids are synced by this command.
            CommandExecutorUtil.execute(new DoAddReqMonitorWfidCmd(monitorId, workflowIdList, user));
        }

        logger.info("添加权限数据：monitorId:{}, workflowIdList: {}", monitorId, workflowIdList);
        return true;
    }
}
