/*
 * Carries the parameters of a custom workflow-creation request on top of RequestBaseParamEntity: a
 * workflow id string, a menu id, a button label, a field-mapping id and a menu permission flag.
 * Each value is read and written through a plain getter and setter with no checks or copying.
 */
package com.zalmevel.workflow.core.entity.flow.customCreateFlow;

import com.zalmevel.workflow.common.entity.core.flow.RequestBaseParamEntity;

public class CustomCreateFlowEntity extends RequestBaseParamEntity {

    private String createWorkflowId;
    /**
     * menuId and fieldMappingId are primitive longs, so an unset value reads as 0 rather than
     * null, and callers cannot tell "not given" from an id of 0.
     */
    private long menuId;
    private String buttonName;
    private long fieldMappingId;
    /**
     * Starts as true, so isMenuPermission returns true until setMenuPermission(false) is called.
     */
    private boolean menuPermission = true;//菜单权限是否禁用及显示

    public String getCreateWorkflowId() {
        return createWorkflowId;
    }

    public void setCreateWorkflowId(String createWorkflowId) {
        this.createWorkflowId = createWorkflowId;
    }

    public long getMenuId() {
        return menuId;
    }

    public void setMenuId(long menuId) {
        this.menuId = menuId;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public long getFieldMappingId() {
        return fieldMappingId;
    }

    public void setFieldMappingId(long fieldMappingId) {
        this.fieldMappingId = fieldMappingId;
    }

    public boolean isMenuPermission() {
        return menuPermission;
    }

    public void setMenuPermission(boolean menuPermission) {
        this.menuPermission = menuPermission;
    }
}
