/*
 * Collects the inputs for copying a print template from an old target id to a new one. An optional
 * field mapping serves cross-form copies, and newFormId and customParams carry further values. The
 * constructors seed the common fields, and setters fill in the rest.
 */
package com.zalmevel.workflow.common.entity.printrelate;

import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.Map;

/**
 * 复制打印模板参数
 */
public class PrintTempCopyCondition implements Serializable {
    //是否为异表单模式
    private boolean isDifferentForm = false;
    //新目标数据id
    private Long newTargetId;
    //原目标数据id
    private Long oldTargetId;
    //字段映射
    private Map<String, String> fieldMappingMap;
    //所属模块。默认为workflow流程
    private ModuleSource module = ModuleSource.workflow;
    //自定义参数
    private Map<String, Object> customParams;

    /**
     * Keeps the declared defaults: isDifferentForm false and module workflow.
     */
    public PrintTempCopyCondition() {
    }

    /**
     * 简单构造
     */
    public PrintTempCopyCondition(boolean isDifferentForm, Long newTargetId, Long oldTargetId) {
        // Leaves fieldMappingMap, customParams and newFormId null and module at workflow.
        this.isDifferentForm = isDifferentForm;
        this.newTargetId = newTargetId;
        this.oldTargetId = oldTargetId;
    }

    /**
     * 带字段映射的构造
     */
    public PrintTempCopyCondition(boolean isDifferentForm, Long newTargetId, Long oldTargetId, Map<String, String> fieldMappingMap) {
        this.isDifferentForm = isDifferentForm;
        this.newTargetId = newTargetId;
        this.oldTargetId = oldTargetId;
        // Stores the caller's map reference itself, so later changes to that map are visible here.
        this.fieldMappingMap = fieldMappingMap;
    }

    public boolean isDifferentForm() {
        return isDifferentForm;
    }

    /**
     * With isDifferentForm and setDifferentForm, bean tools such as Jackson see the property as
     * differentForm, not isDifferentForm.
     */
    public void setDifferentForm(boolean differentForm) {
        isDifferentForm = differentForm;
    }

    public Long getNewTargetId() {
        return newTargetId;
    }

    public void setNewTargetId(Long newTargetId) {
        this.newTargetId = newTargetId;
    }

    public Long getOldTargetId() {
        return oldTargetId;
    }

    public void setOldTargetId(Long oldTargetId) {
        this.oldTargetId = oldTargetId;
    }

    public Map<String, String> getFieldMappingMap() {
        return fieldMappingMap;
    }

    public void setFieldMappingMap(Map<String, String> fieldMappingMap) {
        this.fieldMappingMap = fieldMappingMap;
    }

    public ModuleSource getModule() {
        return module;
    }

    public void setModule(ModuleSource module) {
        this.module = module;
    }

    public Map<String, Object> getCustomParams() {
        return customParams;
    }

    public void setCustomParams(Map<String, Object> customParams) {
        this.customParams = customParams;
    }

    /**
     * No constructor takes this value, so it stays null unless the setter is called.
     */
    private Long newFormId;

    public Long getNewFormId() {
        return newFormId;
    }

    public void setNewFormId(Long newFormId) {
        this.newFormId = newFormId;
    }
}
