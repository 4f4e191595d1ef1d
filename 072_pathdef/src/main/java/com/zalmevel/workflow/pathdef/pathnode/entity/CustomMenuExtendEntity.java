/*
 * Extends the custom-button extension entity with the workflow and node it belongs to, the menu's
 * category and type, a display name and two loosely typed parameter holders. It only stores values
 * and declares no equals, hashCode or toString of its own, so those come from the superclass or
 * from Object.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuExtendEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 自定义按钮扩展配置设计
 */
public class CustomMenuExtendEntity extends WfpCustomMenuExtendEntity implements Serializable {


    /**
     * The primitive ids read 0 until set and, lacking ToStringSerializer, go to JSON as numbers.
     */
    private long workflowId;

    private long nodeId;

    /**
     * An int category kept beside the WfpMenuType enum; nothing here keeps the two consistent.
     */
    private int menuBigType;

    private WfpMenuType menuType;

    private String cusName;

    /**
     * Each list entry is an untyped map, and the getter returns the stored list itself, so changes
     * made through it affect this object.
     */
    private List<Map<String, Object>> operationTypeDto;

    /**
     * Open-ended extra parameters; no keys are required or checked here.
     */
    private Map<String, Object> otherParams;


    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public int getMenuBigType() {
        return menuBigType;
    }

    public void setMenuBigType(int menuBigType) {
        this.menuBigType = menuBigType;
    }

    public WfpMenuType getMenuType() {
        return menuType;
    }

    public void setMenuType(WfpMenuType menuType) {
        this.menuType = menuType;
    }

    public String getCusName() {
        return cusName;
    }

    public void setCusName(String cusName) {
        this.cusName = cusName;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public List<Map<String, Object>> getOperationTypeDto() {
        return operationTypeDto;
    }

    public void setOperationTypeDto(List<Map<String, Object>> operationTypeDto) {
        this.operationTypeDto = operationTypeDto;
    }
}
