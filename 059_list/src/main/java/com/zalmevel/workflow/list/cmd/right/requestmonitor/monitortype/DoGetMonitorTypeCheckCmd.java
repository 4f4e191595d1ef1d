/*
 * Builds the per-row permission data for a table of monitor categories: the operation column
 * entries, each row's enabled operations and each row's checkbox state. execute first resolves the
 * user's edit and delete rights and the in-use category ids into instance fields. The three
 * helpers then read those fields, so they only give correct results after that step. An empty or
 * null list returns a result with nothing set.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype;

import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.util.BridgeServiceUtil;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitortype.RequestMonitorTypeEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.dao.requestmonitor.RequestMonitorTypeDao;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * @说明：监控类别列表的操作及多选框权限
 */
public class DoGetMonitorTypeCheckCmd extends AbstractCommand<WeaTableAsyncPermission> {
    /**
     * Rows as shown in the table; every per-row output list follows their order, with one entry
     * per row.
     */
    private List<RequestMonitorTypeEntity> monitorTypeList;

    @Autowired
    RequestMonitorTypeDao monitorTypeDao;

    /**
     * Holds the in-use ids returned by the DAO; it stays null until execute loads it, and both row
     * helpers call indexOf on it.
     */
    private List<Long> inUseMonitorType;

    @Autowired
    private RequestListAuthService authService;

    /**
     * Both flags start false and are overwritten by execute before the helpers run.
     */
    boolean hasEditPermission=false;

    boolean hasDeletePermission=false;


    public DoGetMonitorTypeCheckCmd(List<RequestMonitorTypeEntity> monitorTypeList,WeaUser user) {
        this.monitorTypeList = monitorTypeList;
        this.user=user;
    }

    @Override
    public WeaTableAsyncPermission execute(CommandContext commandContext) {
        WeaTableAsyncPermission weaTableAsyncPermission = new WeaTableAsyncPermission();
        // For a null or empty list, no permission or DAO call is made, and the result comes back
        // without operates, operate permissions or checkbox permissions.
        if (!CollectionUtils.isEmpty(monitorTypeList)) {

            hasEditPermission=authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_EDIT.getCode(),
                    WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_EDIT.getSubCode(), user);

            hasDeletePermission=authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_DELETE.getCode(),
                    WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_DELETE.getSubCode(), user);

            // Row ids are deduplicated and checked in one query, using the same tenant, module and
            // bridge-service scope as DoGetInUseMonitorTypeCmd.
            inUseMonitorType = monitorTypeDao.getInUseMonitorType(monitorTypeList.stream().map(e -> e.getId()).distinct().collect(Collectors.toList()),
                    user.getTenantKey(), ModuleUtil.getModule(), BridgeServiceUtil.getBridgeServiceEnum());

            // The operate list and each row's permission pair are both ordered edit then delete,
            // so they line up by position.
            List<WeaTableOperate> operateList = this.getMonitorTypeOperateList(user);
            List<List<Permission>> operatePermissionList = this.getMonitorTypeOperatePermissionList(monitorTypeList);
            List<Permission> checkboxPermissionList = this.getCheckBoxPermissionList(monitorTypeList);

            weaTableAsyncPermission.setOperates(operateList);
            weaTableAsyncPermission.setOperatesPermission(operatePermissionList);
            weaTableAsyncPermission.setCheckBoxPermission(checkboxPermissionList);

        }
        return weaTableAsyncPermission;
    }

    /**
     * 获取多选框权限
     */
    private List<Permission> getCheckBoxPermissionList(List<RequestMonitorTypeEntity> monitorTypeList) {
        // The second Permission argument is true when the row's id is in use or delete permission
        // is missing. With in-use ids [2] and delete granted, rows 1 and 2 give false and true;
        // without delete permission every row gives true.
        int size = monitorTypeList.size();
        List<Permission> permissionList = new ArrayList<>(size);
        for (RequestMonitorTypeEntity requestMonitorTypeEntity : monitorTypeList) {
            // 已被引用的监控类别或无删除权限时不允许勾选，其他都允许勾选
            permissionList.add(new Permission(true,
                    inUseMonitorType.indexOf(requestMonitorTypeEntity.getId()) > -1 || !hasDeletePermission));
        }
        return permissionList;
    }


    /**
     * 获取操作权限
     */
    private List<List<Permission>> getMonitorTypeOperatePermissionList(List<RequestMonitorTypeEntity> monitorTypeList) {
        List<List<Permission>> operatePermissionList = new ArrayList<>(monitorTypeList.size());
        for (RequestMonitorTypeEntity requestMonitorTypeEntity : monitorTypeList) {
            List<Permission> operatePermissions = new ArrayList<>();
            Permission editPermission = new Permission(hasEditPermission);
            // Delete is enabled only for a row that is not in use while delete permission is held,
            // whereas edit depends on the permission alone. With in-use ids [2] and both rights,
            // row 1 gets edit and delete, while row 2 gets only edit.
            Permission deletePermission = new Permission(inUseMonitorType.indexOf(requestMonitorTypeEntity.getId())<0  && hasDeletePermission);

            operatePermissions.add(editPermission);
            operatePermissions.add(deletePermission);

            operatePermissionList.add(operatePermissions);
        }
        return operatePermissionList;
    }


    /**
     * 列表操作列字符
     */
    private List<WeaTableOperate> getMonitorTypeOperateList(WeaUser user) {
        // Entry names come from the label service in the user's language and tenant, falling back
        // to each enum's own text. The third argument is 0 for edit and 1 for delete.
        RequestListOperateEnum editOperate = RequestListOperateEnum.MONITOR_TYPE_EDIT;
        RequestListOperateEnum deleteOperate = RequestListOperateEnum.MONITOR_TYPE_DELETE;

        WeaTableOperate weaTableOperateEdit = new WeaTableOperate(editOperate.getKey(),
                SystemEnv.getHtmlLabelName(editOperate.getLabelId().longValue(), user.getLanguageId(), user.getTenantKey(), editOperate.getText()), 0);
        WeaTableOperate weaTableOperateDelete = new WeaTableOperate(deleteOperate.getKey(),
                SystemEnv.getHtmlLabelName(deleteOperate.getLabelId().longValue(), user.getLanguageId(), user.getTenantKey(), deleteOperate.getText()), 1);

        List<WeaTableOperate> operates = new ArrayList<>();
        operates.add(weaTableOperateEdit);
        operates.add(weaTableOperateDelete);

        return operates;
    }


}
