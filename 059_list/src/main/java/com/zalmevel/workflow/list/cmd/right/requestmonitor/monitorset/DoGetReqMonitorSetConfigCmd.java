/*
 * Collects, into one RequestMonitorSetConfigEntity, the flags the monitor settings page needs for
 * the current user. It reads subcompany support for the tenant and the stop and revoke switches
 * from the workflow base setup. It also checks whether data detach applies, whether the user is a
 * system admin, and the add, edit and delete permissions. Each flag comes from its own call, and a
 * new entity is built on every execution.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSetConfigEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.base.cfg.WflCommonConfig;
import com.zalmevel.workflow.list.base.util.pathdef.WflPathDefCommonUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorSettingDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 流程监控设置 - 基本配置信息cmd
 */
public class DoGetReqMonitorSetConfigCmd extends AbstractCommand<RequestMonitorSetConfigEntity> {
    @Autowired
    private WflPathDefCommonUtil wflPathDefCommonUtil;

    @Autowired
    private RequestListAuthService authService;

    @Autowired
    RequestMonitorSettingDao settingDao;

    @Autowired
    private WflCommonConfig wflCommonConfig;

    public DoGetReqMonitorSetConfigCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public RequestMonitorSetConfigEntity execute(CommandContext commandContext) {
        RequestMonitorSetConfigEntity monitorSetConfigEntity = new RequestMonitorSetConfigEntity();


        //当前tenantKey下是否支持子公司设置
        monitorSetConfigEntity.setEnableSubCompany(OrgConfig.getSubCompService().isSubCompanySupport(user.getTenantKey()));

        // The base setup must be non-null for this user, because its stop and revoke values are
        // read directly and turned into booleans by BoolTransUtil.
        WfpApplyBaseSetEntity baseSetConfig = wflPathDefCommonUtil.getBaseSetSimpleConfig(user);

        //增加流程中止开关获取
        monitorSetConfigEntity.setEnableRequestStop(BoolTransUtil.toBool(baseSetConfig.getUseStop()));
        //增加流程撤销开关获取
        monitorSetConfigEntity.setEnableRequestCancel(BoolTransUtil.toBool(baseSetConfig.getUseRevoke()));

        // Detach is reported only in the workflow module; the && short-circuits, so the org detach
        // check is skipped in any other module.
        boolean detachable = ModuleUtil.getModule() == ModuleType.WORKFLOW.getType() && OrgUtil.isDetachable(user.getTenantKey());
        monitorSetConfigEntity.setWfDetachable(detachable);
        monitorSetConfigEntity.setSysAdminRoleUser(OrgUtil.isAdminByE10(user.getUserId(),user.getTenantKey()));
        // Add, edit and delete each use the same permission check as the table permission command,
        // each with its own code and sub code pair.
        monitorSetConfigEntity.setHasAddPermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_ADD.getCode(),
                WorkflowPermissionCode.WORKFLOW_MONITOR_SET_ADD.getSubCode(),user));
        monitorSetConfigEntity.setHasEditPermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getCode(),
                WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getSubCode(), user));
        monitorSetConfigEntity.setHasDeletePermission(authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getCode(),
                WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getSubCode(), user));
        // Sign right support is reported as true for every user and tenant.
        monitorSetConfigEntity.setSupportSignRight( true);
        return monitorSetConfigEntity;
    }
}
