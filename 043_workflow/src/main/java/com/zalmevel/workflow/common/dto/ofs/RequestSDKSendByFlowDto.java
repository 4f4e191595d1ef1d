/*
 * Bundles a workflow event with the request entity it concerns and a map of custom properties into
 * one Serializable object, filled by setters and read by getters. No field is checked or
 * defaulted, so any of the three may be null.
 */
package com.zalmevel.workflow.common.dto.ofs;

import com.zalmevel.workflow.common.constant.event.WorkflowEvent;
import com.zalmevel.workflow.common.entity.core.flow.WorkflowRequestEntityInterface;

import java.io.Serializable;
import java.util.Map;

public class RequestSDKSendByFlowDto implements Serializable {

    /**
     * Fixed serialization version; changing it makes data written with the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 3906701748786012435L;
    // 事件类型
    private WorkflowEvent eventType;
    // 请求实体
    private WorkflowRequestEntityInterface requestEntity;
    // 自定义属性
    private Map<String,Object> customPropertiesMap;

    public WorkflowEvent getEventType() {
        return eventType;
    }

    public void setEventType(WorkflowEvent eventType) {
        this.eventType = eventType;
    }

    public WorkflowRequestEntityInterface getRequestEntity() {
        return requestEntity;
    }

    public void setRequestEntity(WorkflowRequestEntityInterface requestEntity) {
        this.requestEntity = requestEntity;
    }

    /**
     * Returns the stored map itself, so changes made through it show in this object.
     */
    public Map<String, Object> getCustomPropertiesMap() {
        return customPropertiesMap;
    }

    public void setCustomPropertiesMap(Map<String, Object> customPropertiesMap) {
        this.customPropertiesMap = customPropertiesMap;
    }

    @Override
    public String toString() {
        return "RequestSDKSendByFlowDto{" +
                "eventType=" + eventType +
                ", requestEntity=" + requestEntity +
                ", customPropertiesMap=" + customPropertiesMap +
                '}';
    }
}
