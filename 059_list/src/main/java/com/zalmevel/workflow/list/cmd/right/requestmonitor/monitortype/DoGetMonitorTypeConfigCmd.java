/*
 * Reports whether the current user may add, edit and delete monitor categories, with one
 * permission-set check per action using that action's code and sub code. The three answers are
 * independent and come back together in one result object. The edit and delete checks are the same
 * ones DoGetMonitorTypeCheckCmd uses to enable row operations.
 */
package com.zalmevel.workflow.list.cmd.right.requestmonitor.monitortype;

import com.zalmevel.workflow.common.constant.pathdef.WorkflowPermissionCode;
import com.zalmevel.workflow.common.dto.list.monitortype.RequestMonitorTypeConfigRst;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.list.services.RequestListAuthService;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @说明：获取监控类别的新增、编辑、删除权限
 */
public class DoGetMonitorTypeConfigCmd extends AbstractCommand<RequestMonitorTypeConfigRst> {

    /**
     * Injected rather than passed to the constructor, which only sets the inherited user that
     * every check reads.
     */
    @Autowired
    private RequestListAuthService authService;

    public DoGetMonitorTypeConfigCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public RequestMonitorTypeConfigRst execute(CommandContext commandContext) {
        RequestMonitorTypeConfigRst monitorTypeConfigRst = new RequestMonitorTypeConfigRst();

        // The add right is read only here; the table permission command resolves edit and delete
        // but never add.
        monitorTypeConfigRst.setHasAddPermission(
                authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_ADD.getCode(),
                        WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_ADD.getSubCode(), user));

        monitorTypeConfigRst.setHasEditPermission(
                authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_EDIT.getCode(),
                        WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_EDIT.getSubCode(), user));

        monitorTypeConfigRst.setHasDeletePermission(
                authService.checkPermissionSet(WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_DELETE.getCode(),
                        WorkflowPermissionCode.WORKFLOW_MONITOR_TYPE_SET_DELETE.getSubCode(), user));

        return monitorTypeConfigRst;
    }
}
