/*
 * Replaces the whole definition of one request monitor setting. The old share rows are read first,
 * so their create times and permission values survive. Every row, monitor user, scope and workflow
 * link of the monitor is then deleted through sub-commands. New rows are built for each workflow
 * id × target × source, with the workflow list chosen by the old and new workflow scope types. The
 * setting and its users, scopes and, for sourceSubType 1, workflow links are added back. The
 * command ends by syncing the monitor menu for the tenant and notifying the bridged engine.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.mybatis.permission.model.PermissionShareBean;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionSourceTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTargetTypeEnum;
import com.zalmevel.workflow.common.constant.right.RequestMonitorPermissionTypeEnum;
import com.zalmevel.workflow.common.entity.bridge.BridgeEditWfMonitorSetParamDto;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingVoEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.Command;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.AbstractReqMonitorPermissionCmd;
import com.zalmevel.workflow.list.cmd.right.requestmonitor.DoDeleteRequestMonitorPermissionCmd;
import com.zalmevel.workflow.pathdef.api.rest.path.WfpPathRest;
import com.zalmevel.workflow.sysmenu.cmd.ApproveMonitorMenuSyncCmd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

public class DoUpdateMonitorSetCmd  extends AbstractReqMonitorPermissionCmd<Boolean> {
    /**
     * Injected over RPC; lists company and personal workflows and expands them to all versions.
     */
    @RpcReference(group = "workflow_engine")
    private WfpPathRest wfpPathRest;

    /**
     * Spring-injected; sends the end-of-edit notice to the bridged engine service.
     */
    @Autowired
    private BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Holds the new settings. getMonitorSettingId selects the existing monitor, and the target,
     * source and permission fields drive row building.
     */
    private RequestMonitorSettingParamEntity monitorSetEntity;

    public DoUpdateMonitorSetCmd(RequestMonitorSettingParamEntity monitorSetEntity, WeaUser user) {
        this.monitorSetEntity = monitorSetEntity;
        this.user = user;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
        // Reads the setting before any delete; its old workflowSetType decides how the workflow
        // list is built below.
        long monitorId = this.monitorSetEntity.getMonitorSettingId();
        // 获取编辑前的监控流程设置类型
        RequestMonitorSettingVoEntity requestMonitorSettingById = requestMonitorSetDao.getRequestMonitorSettingById(monitorId, user.getTenantKey(), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());

        // 获取编辑前的权限列表
        List<PermissionShareBean> permissionShareBeanList = getPermissionShareBeanList(monitorId);
        // Must run before the delete commands, which remove these rows together with their create
        // times and permission values. When a workflow has several rows, the first one is kept as
        // that workflow's template.
        Map<Long, PermissionShareBean> permissionShareBeanMap = permissionShareBeanList.stream().collect(Collectors.toMap(PermissionShareBean::getSourceSubId, bean -> bean, (bean1, bean2) -> bean1));

        // 编辑前的流程id
        List<Long> oldPermissionWfList = permissionShareBeanList.stream().map(PermissionShareBean::getSourceSubId).distinct().collect(Collectors.toList());

        // 删除基本信息对应的权限信息
        CommandExecutorUtil.execute(new DoDeleteRequestMonitorPermissionCmd(Collections.singletonList(monitorId), user));
        // 删除基本信息对应的监控人
        CommandExecutorUtil.execute(new DoDeleteReqMonitorUserSetCmd(Collections.singletonList(monitorId), user));
        // 删除基本信息对应的监控范围
        CommandExecutorUtil.execute(new DoDeleteReqMonitorScopeSetCmd(Collections.singletonList(monitorId), user));
        // 删除基本信息对应的监控流程
        CommandExecutorUtil.execute(new DoDeleteReqMonitorWfidCmd(Collections.singletonList(monitorId), user));

        List<Long> workflowIdList = new ArrayList<>();
        // If the old setting's workflowSetType is 0 and the new sourceSubType is 1, the list
        // becomes every company and every all-personal workflow, expanded to all of its versions
        // through the REST service.
        if (requestMonitorSettingById.getWorkflowSetType()==0&&this.monitorSetEntity.getSourceSubType()==1) {
            // 编辑前为全部流程，则权限类型范围生效的流程id存储企业和个人下的所有流程
            List<WfpBaseInfoEntity> allWfpBaseList = wfpPathRest.getBaseInfoByBelongType(WfpBelongType.COMPANY, user.getUserId(), new HashMap<>());
            allWfpBaseList.addAll(wfpPathRest.getBaseInfoByBelongType(WfpBelongType.ALL_PERSONAL, user.getUserId(), new HashMap<>()));

            List<Long> allWfpIdList = allWfpBaseList.stream().map(WfpBaseInfoEntity::getId).collect(Collectors.toList());
            // 包含版本的所有流程id
            workflowIdList.addAll(wfpPathRest.getAllVersionWfId(allWfpIdList, user.getUserId()));
        } else {
            // With sourceSubType 0, -1 is added unless an old -1 row exists. Old rows for 10 and
            // 11 give [-1, 10, 11]. When -1 already exists it comes in through the old ids, so it
            // appears only once.
            if (this.monitorSetEntity.getSourceSubType()==0&&oldPermissionWfList.indexOf(-1L) == -1) {
                workflowIdList.add(-1L);
            }
            workflowIdList.addAll(oldPermissionWfList);
        }

        List<PermissionShareBean> newPermissionBeanList = new ArrayList<>();
        // 目标类型
        RequestMonitorPermissionTargetTypeEnum targetType = RequestMonitorPermissionTargetTypeEnum.getTargetTypeByKeyId(this.monitorSetEntity.getTargetType());
        // 范围类型
        RequestMonitorPermissionSourceTypeEnum sourceType = RequestMonitorPermissionSourceTypeEnum.getRequestMonitorSourceType(this.monitorSetEntity.getSourceType(), this.monitorSetEntity.getSourceSubType()==0);
        // 权限类型
        int permissionType = RequestMonitorPermissionTypeEnum.getMonitorPermissionTypeValue4TypeId(this.monitorSetEntity.getPermissionTypeList());

        // The old all-workflow row serves as the fallback template for workflows that had no row
        // of their own.
        PermissionShareBean allPathBean = permissionShareBeanMap.get(-1L);
        for (Long workflowId : workflowIdList) {
            PermissionShareBean oldPermissionBean = permissionShareBeanMap.get(workflowId);
            // One row per workflow id × target × source, so 3 workflow ids, 2 targets and no
            // sources (which becomes [-1]) give 6 rows.
            for (Long targetId : monitorSetEntity.getTargetValue()) {
                List<Long> sourceIdList = monitorSetEntity.getSourceValue();
                if (CollectionUtils.isEmpty(sourceIdList)) {
                    // An empty or null source list is replaced by [-1], so every target still gets
                    // a row.
                    sourceIdList = Collections.singletonList(-1L);
                }
                for (Long sourceId : sourceIdList) {
                    PermissionShareBean permissionShareBean = createPermissionShareBean(targetType.getTypeId(), targetId, sourceType.getTypeid(), sourceId, workflowId, monitorId, permissionType, user.getUserId(), user.getTenantKey());
                    // A workflow with no old row copies the create time of the -1 row when it
                    // exists. If neither row exists, the new permission value applies and the
                    // create time is left as createPermissionShareBean set it.
                    if (oldPermissionBean == null) {
                        if (allPathBean != null) {
                            permissionShareBean.setCreateTime(allPathBean.getCreateTime());
                            // 若为保留原启设置
                            permissionShareBean.setPermissionType(monitorSetEntity.getPermissionSetType() == 0 ?
                                    permissionType :
                                    allPathBean.getPermissionType());
                        } else {
                            permissionShareBean.setPermissionType(permissionType);
                        }
                    } else {
                        // When permissionSetType is 0 the new value replaces the old one. Any
                        // other value keeps the old row's permission value.
                        permissionShareBean.setCreateTime(oldPermissionBean.getCreateTime());
                        // 若为保留原启设置
                        permissionShareBean.setPermissionType(monitorSetEntity.getPermissionSetType() == 0 ?
                                permissionType :
                                oldPermissionBean.getPermissionType());
                    }
                    // Same fixed target role level as the rows written by the detail update
                    // command.
                    permissionShareBean.setTargetRoleLevel(4);
                    newPermissionBeanList.add(permissionShareBean);
                }
            }
        }
        // The rows are written before the setting, users and scopes are added back.
        this.permissionShareService.add(newPermissionBeanList);
        // 新增基本信息
        CommandExecutorUtil.execute(new DoAddReqMonitorSetCmd(monitorSetEntity, true, user));
        // 新增基本信息对应的监控人
        CommandExecutorUtil.execute(new DoAddReqMonitorUserSetCmd(monitorId, monitorSetEntity.getTargetValue(), user));
        // 新增基本信息对应的监控范围
        CommandExecutorUtil.execute(new DoAddReqMonitorScopeSetCmd(monitorId, sourceType, monitorSetEntity.getSourceValue(), user));
        // 新增基本信息对应的监控流程
        if (this.monitorSetEntity.getSourceSubType()==1) {
            // Workflow links are stored only for sourceSubType 1; otherwise the monitor has none,
            // because the earlier delete removed them.
            CommandExecutorUtil.execute(new DoAddReqMonitorWfidCmd(monitorId, workflowIdList, user));
        }

        // 同步菜单信息
        CommandExecutorUtil.execute((Command) new ApproveMonitorMenuSyncCmd(Collections.singletonList(user.getTenantKey()), user));

        BridgeEditWfMonitorSetParamDto bridgeEditWfMonitorSetParamDto =
                new BridgeEditWfMonitorSetParamDto();
        // The notice carries only the monitor id. It is sent last, after the rows, links and menu
        // sync.
        bridgeEditWfMonitorSetParamDto.setMonitorId(monitorId);
        bridgeWfEngineServiceDispatchUtil.editWfMonitorSetEnd(BridgeServiceUtil.getBridgeServiceEnum(),
                bridgeEditWfMonitorSetParamDto);
        return true;
    }
    /**
     * Same example-bean query as in the detail update command, returning every share row of this
     * monitor for the tenant.
     */
    private List<PermissionShareBean> getPermissionShareBeanList(long monitorId) {
        PermissionShareBean permissionShareBean = new PermissionShareBean();
        permissionShareBean.setPermissionId("wfc_monitor");
        permissionShareBean.setTableName("wfc_requestbase");
        permissionShareBean.setModuleId("wfc_monitor");
        permissionShareBean.setPermissionConfigSourceId(DataTransUtil.getLongValue(ModuleUtil.getModule()));
        permissionShareBean.setPermissionConfigId(monitorId);
        permissionShareBean.setTenantKey(user.getTenantKey());
        return this.permissionShareService.findPermission(permissionShareBean);
    }
}
