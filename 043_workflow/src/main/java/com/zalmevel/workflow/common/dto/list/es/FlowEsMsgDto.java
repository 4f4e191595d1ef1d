/*
 * Serializable message for flow events that holds a request ID, two user objects, an execution
 * event type, an operate event type, a queue name, a list of modified user IDs and a map of custom
 * parameters. The class has no logic: the sender sets fields through setters and the receiver
 * reads them back, so both sides must agree on what each field and each map key means. It defines
 * no toString, so printing it gives only the class name and hash code.
 */
package com.zalmevel.workflow.common.dto.list.es;

import com.zalmevel.workflow.common.constant.event.WorkflowExeEventType;
import com.zalmevel.workflow.common.constant.event.WorkflowOperateEventType;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FlowEsMsgDto implements Serializable {

    private Long requestId;

    /**
     * The two user fields are kept separately and the class never relates them, so either one may
     * be set without the other.
     */
    private WeaUser user;

    private WeaUser currentUser;

    private WorkflowExeEventType eventType;

    private WorkflowOperateEventType operateType;

    private String flowEventQueueName;

    private List<Long> modifyUserIds;

    /**
     * Values are typed as Object, so readers must cast them, and a wrong cast fails only at
     * runtime with a ClassCastException.
     */
    private Map<String,Object> cusParamsMap;

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    public WeaUser getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(WeaUser currentUser) {
        this.currentUser = currentUser;
    }

    public WorkflowExeEventType getEventType() {
        return eventType;
    }

    public void setEventType(WorkflowExeEventType eventType) {
        this.eventType = eventType;
    }

    public WorkflowOperateEventType getOperateType() {
        return operateType;
    }

    public void setOperateType(WorkflowOperateEventType operateType) {
        this.operateType = operateType;
    }

    public String getFlowEventQueueName() {
        return flowEventQueueName;
    }

    public void setFlowEventQueueName(String flowEventQueueName) {
        this.flowEventQueueName = flowEventQueueName;
    }

    public List<Long> getModifyUserIds() {
        return modifyUserIds;
    }

    public void setModifyUserIds(List<Long> modifyUserIds) {
        this.modifyUserIds = modifyUserIds;
    }

    public Map<String, Object> getCusParamsMap() {
        return cusParamsMap;
    }

    public void setCusParamsMap(Map<String, Object> cusParamsMap) {
        this.cusParamsMap = cusParamsMap;
    }
}
