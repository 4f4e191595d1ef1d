/*
 * After submit, approval, reject, reject-apply and TAK reply events finish, updates the mobile
 * interaction status of the form data behind a request. It first resolves the workflow id, the
 * user, the form data id and the employee, each through a fallback chain. It then calls the
 * MobileInteractService supplied by MobileInteractUtil. A missing data id is the only case that
 * returns a failed result. The outcome of the status change itself only appears in the log.
 */
package com.zalmevel.workflow.core.cfg.delegate.impl;

import com.zalmevel.common.form.data.field.MobileInteractService;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowExeEventListenerResult;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.cfg.delegate.WorkflowExeListener;
import com.zalmevel.workflow.core.cfg.delegate.annotaion.WorkflowRequestListener;
import com.zalmevel.workflow.core.util.form.MobileInteractUtil;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 提交、审批等流程事件后，修改移动交互状态
 *
 */
@WorkflowRequestListener(operateEvent = {
        WorkflowOperateEventType.SUBMIT_END, WorkflowOperateEventType.APPROVAL_END, WorkflowOperateEventType.REJECT_END, WorkflowOperateEventType.REJECTAPPLY_END, WorkflowOperateEventType.TAK_REPLY_END
})
public class FieldMobileInteractListener implements WorkflowExeListener {
    private static Logger logger = LoggerFactory.getLogger(FieldMobileInteractListener.class);

    // Provides both the data id lookup and the MobileInteractService used below.
    @Autowired
    private MobileInteractUtil mobileInteractUtil;

    @Override
    public WorkflowExeEventListenerResult notify(WorkflowEvent eventType, WorkflowRequestEntityInterface requestEntity, Map<String, Object> customPropertiesMap) {
        WorkflowExeEventListenerResult listenerResult = new WorkflowExeEventListenerResult();
        //查询数据id
        long workflowId = requestEntity.getWorkflowId();
        // The request's own workflow id is used first; base info fills it in only when that id is
        // zero or below and base info exists.
        if (workflowId <= 0 && null != requestEntity.getRequestBaseInfo()) {
            workflowId = requestEntity.getRequestBaseInfo().getWorkflowId();
        }
        // User fallback order: the request's user, then the current user on the request, then
        // OrgUtil's current user.
        WeaUser user = requestEntity.getUser();
        if (null == user) {
            user = requestEntity.getCurrentUser();
        }
        if (null == user) {
            user = OrgUtil.getCurrentUser();
        }
        // A data id of zero or below means no form data was found, so the listener fails with the
        // message "未查到数据ID" and skips the status change.
        long dataId = mobileInteractUtil.getDataIdByRequestId(requestEntity.getRequestId(), workflowId, user);
        if (dataId <= 0) {
            listenerResult.setExeResult(false);
            listenerResult.setMsgContent("未查到数据ID");
            return listenerResult;
        }
        //查询处理人员
        SimpleEmployee employee = null;
        // The employee starts as null, so the lookup by user id runs whenever a user was resolved.
        if (null == employee && null != user) {
            employee = OrgUtil.getSimpleEmployeeById(user.getUserId());
        }
        // If there is no user, or the lookup by id returns null, the employee falls back to
        // OrgUtil's current employee.
        if (null == employee) {
            employee = OrgUtil.getCurrentSimpleEmployee();
        }
        MobileInteractService mobileInteractService = mobileInteractUtil.getMobileInteractService();
        boolean success = false;
        // If no service is available, success stays false and no status is changed.
        if (null != mobileInteractService) {
            // The module source comes from ModuleUtil, and null is passed as the third argument.
            success = mobileInteractService.modifyMobileInteractStatus(ModuleUtil.getModuleType().getFormModuleSource(), dataId, null, employee);
        }
        // The employee id is logged as null when no employee could be resolved.
        logger.info("requestid:{} dataId:{} employeeId:{} success:{}", requestEntity.getRequestId(), dataId, null == employee ? null : employee.getId(), success);
        // True even when success is false; only a missing data id produces a failed result.
        listenerResult.setExeResult(true);
        return listenerResult;
    }
}
