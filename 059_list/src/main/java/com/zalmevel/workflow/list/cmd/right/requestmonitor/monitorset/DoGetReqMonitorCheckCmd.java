/*
 * Builds the operate buttons and the per-row permissions for the monitor settings table. Two
 * operates, edit then delete, become labelled table operates. For each given row, one permission
 * is added per operate, plus one checkbox permission. All of these come from two permission checks
 * made once per call, so every row gets the same rights. The results are stored on a
 * WeaTableAsyncPermission, which is returned even when the list is empty.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitorset;

import com.zalmevel.common.component.table.WeaTableAsyncPermission;
import com.zalmevel.common.component.table.operate.WeaTableOperate;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOperateEnum;
import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.right.monitorset.RequestMonitorSettingParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 方法描述：
 * <p>获取流程监控列表操作及复选框权限
 **/
public class DoGetReqMonitorCheckCmd extends AbstractCommand<WeaTableAsyncPermission> {
    /**
     * Rows to grant permissions for; only the size of this list matters, because no field of the
     * entities is read.
     */
    private List<RequestMonitorSettingParamEntity> monitorSettingParamList;
    
    @Autowired
    private RequestListAuthService authService;

    public DoGetReqMonitorCheckCmd(List<RequestMonitorSettingParamEntity> monitorSettingParaList,WeaUser user){
        this.monitorSettingParamList = monitorSettingParaList;
        this.user = user;
    }
    
    @Override
    public WeaTableAsyncPermission execute(CommandContext commandContext) {
        WeaTableAsyncPermission weaTableAsyncPermission = new WeaTableAsyncPermission();
        List<RequestListOperateEnum> operateEnumList = getMonitorSetOperateEnumList();
        List<WeaTableOperate> weaTableOperateList = getMonitorSetOperateList(operateEnumList);
        // With no rows, these immutable empty lists are what the result carries, while the operate
        // list is still filled.
        List<List<Permission>> permissionList = Collections.emptyList();
        List<Permission> checkBoxPermissionList = Collections.emptyList();
        if(!CollectionUtils.isEmpty(monitorSettingParamList)){
            permissionList = new ArrayList<>(monitorSettingParamList.size());
            checkBoxPermissionList = new ArrayList<>(monitorSettingParamList.size());
            // The edit and delete checks run once, outside the row loop, and only when there are
            // rows, which is why every row's rights are identical.
            boolean hasEditPermission = authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getCode(), WorkflowPermissionCode.WORKFLOW_MONITOR_SET_EDIT.getSubCode(),user);
            boolean hasDeletePermission = authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getCode(), WorkflowPermissionCode.WORKFLOW_MONITOR_SET_DELETE.getSubCode(),user);
            for (RequestMonitorSettingParamEntity monitorSettingParamEntity : monitorSettingParamList){
                // Entries follow the order of operateEnumList, so index 0 is edit and index 1 is
                // delete, matching the operates list set below; an operate with no case here adds
                // no entry and would shift later indexes.
                List<Permission> operatePermission = new ArrayList<>(operateEnumList.size());
                for(RequestListOperateEnum operateEnum : operateEnumList){
                    switch (operateEnum){
                        // 编辑权限
                        case MONITOR_SET_EDIT: {
                            operatePermission.add(new Permission(hasEditPermission));
                            break;
                        }
                        // 删除权限
                        case MONITOR_SET_DELETE: {
                            operatePermission.add(new Permission(hasDeletePermission));
                            break;
                        }
                        default:{
                            break;
                        }
                    }
                }
                // One permission list is appended per entity, keeping permissionList aligned by
                // index with the input rows; the checkbox entry added next passes true and the
                // negation of the delete right, so a user without delete gets Permission(true,
                // true).
                permissionList.add(operatePermission);
                //添加复选框权限
                checkBoxPermissionList.add(new Permission(true, !hasDeletePermission));
            }
        }
        weaTableAsyncPermission.setOperates(weaTableOperateList);
        weaTableAsyncPermission.setOperatesPermission(permissionList);
        weaTableAsyncPermission.setCheckBoxPermission(checkBoxPermissionList);
        return weaTableAsyncPermission;
    }
    
    /**
     * 获取流程监控操作list
     * @param operateEnumList
     * @return
     */
    private List<WeaTableOperate> getMonitorSetOperateList(List<RequestListOperateEnum> operateEnumList) {
        List<WeaTableOperate> weaTableOperateList = new ArrayList<>(operateEnumList.size());
        for(RequestListOperateEnum operateEnum : operateEnumList){
            // Each operate gets its key and a label looked up by label id, language and tenant,
            // with the enum's text also passed; the trailing 0 is the same for every operate.
            weaTableOperateList.add(new WeaTableOperate(operateEnum.getKey(), SystemEnv.getHtmlLabelName(operateEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(), operateEnum.getText()),0));
        }
        return weaTableOperateList;
    }
    
    /**
     * 获取流程监控操作枚举
     * @return
     */
    private List<RequestListOperateEnum> getMonitorSetOperateEnumList() {
        // Fixed order of edit, then delete; Arrays.asList gives a fixed-size list, and both loops
        // in execute rely on this order.
        return Arrays.asList(RequestListOperateEnum.MONITOR_SET_EDIT,RequestListOperateEnum.MONITOR_SET_DELETE);
    }
}
