/*
 * Holds six nullable Boolean switches for a module's card and node-list settings, with the field
 * initializers acting as the base defaults. Two static factories build or repair instances:
 * getWeaFormConfig returns a fresh preset used when a form is created, and getModuleCardConfig
 * turns a null or partly filled instance into a fully filled one. Because every setter accepts
 * null, callers that unbox these values should pass the object through getModuleCardConfig first.
 */
package com.zalmevel.workflow.common.entity.formdef.external;

import java.io.Serializable;

/**
 * 模块对应的组件配置参数
 */
public class ModuleCardPathConfig implements Serializable {

    // 节点列表字段显示 true-显示系统字段 false-显示表单字段
    private Boolean nodeListShowSysField = true;
    // 节点列表配置布局 true-显示配置布局 false-不显示配置布局
    private Boolean nodeListShowLayoutConfig = false;

    // 节点设置隐藏可编辑表单 true-显示隐藏可编辑表单 false-不显示隐藏可编辑表单
    private Boolean nodeShowAllowModifyForm = false;

    // true-新建流程 false-不显示新建流程
    private Boolean allowWfEntranceCreate = true;

    // true-更改版本 false-不显示更改版本
    private Boolean allowChangeForm = true;

    // 开启关联流程配置
    private Boolean enableWfRelateMatter = true;

    /**
     * Returns the same field as getNodeListShowSysField; the value is null if a caller set null
     * explicitly.
     */
    public Boolean isNodeListShowSysField() {
        return nodeListShowSysField;
    }

    public void setNodeListShowSysField(Boolean nodeListShowSysField) {
        this.nodeListShowSysField = nodeListShowSysField;
    }

    public Boolean getNodeListShowLayoutConfig() {
        return nodeListShowLayoutConfig;
    }

    public void setNodeListShowLayoutConfig(Boolean nodeListShowLayoutConfig) {
        this.nodeListShowLayoutConfig = nodeListShowLayoutConfig;
    }

    /**
     * Reads the same field as getNodeShowAllowModifyForm, so both accessors always agree.
     */
    public Boolean isNodeShowAllowModifyForm() {
        return nodeShowAllowModifyForm;
    }

    public void setNodeShowAllowModifyForm(Boolean nodeShowAllowModifyForm) {
        this.nodeShowAllowModifyForm = nodeShowAllowModifyForm;
    }

    public Boolean getNodeListShowSysField() {
        return nodeListShowSysField;
    }

    public Boolean getNodeShowAllowModifyForm() {
        return nodeShowAllowModifyForm;
    }

    public Boolean getAllowWfEntranceCreate() {
        return allowWfEntranceCreate;
    }

    public void setAllowWfEntranceCreate(Boolean allowWfEntranceCreate) {
        this.allowWfEntranceCreate = allowWfEntranceCreate;
    }

    public Boolean getAllowChangeForm() {
        return allowChangeForm;
    }

    public void setAllowChangeForm(Boolean allowChangeForm) {
        this.allowChangeForm = allowChangeForm;
    }

    public Boolean getEnableWfRelateMatter() {
        return enableWfRelateMatter;
    }

    public void setEnableWfRelateMatter(Boolean enableWfRelateMatter) {
        this.enableWfRelateMatter = enableWfRelateMatter;
    }

    /**
     * 获取创建微表单的时候默认配置
     */
    public static ModuleCardPathConfig getWeaFormConfig() {
        // Differs from the field initializers only in the first two values: system fields hidden
        // (false instead of true) and layout config shown (true instead of false); the other four
        // match the defaults.
        ModuleCardPathConfig moduleCardPathConfig = new ModuleCardPathConfig();
        moduleCardPathConfig.setNodeListShowSysField(false);
        moduleCardPathConfig.setNodeListShowLayoutConfig(true);
        moduleCardPathConfig.setNodeShowAllowModifyForm(false);
        moduleCardPathConfig.setAllowWfEntranceCreate(true);

        moduleCardPathConfig.setAllowChangeForm(true);
        moduleCardPathConfig.setEnableWfRelateMatter(true);
        return moduleCardPathConfig;
    }

    /**
     * 获取模块卡片节点配置
     */
    public static ModuleCardPathConfig getModuleCardConfig(ModuleCardPathConfig moduleCardPathConfig){
        // On null input, builds a new instance whose values equal the field initializers and
        // returns it at once, since nothing is left to fill.
        if (null == moduleCardPathConfig) {
            moduleCardPathConfig = new ModuleCardPathConfig();
            moduleCardPathConfig.setNodeListShowSysField(true);
            moduleCardPathConfig.setNodeListShowLayoutConfig(false);
            moduleCardPathConfig.setNodeShowAllowModifyForm(false);
            moduleCardPathConfig.setAllowWfEntranceCreate(true);

            moduleCardPathConfig.setAllowChangeForm(true);
            moduleCardPathConfig.setEnableWfRelateMatter(true);
            return moduleCardPathConfig;
        }

        // Each check fills only a null field, so explicit values are kept: an input with
        // allowChangeForm=false and nodeListShowSysField=null comes back with allowChangeForm
        // false and nodeListShowSysField true.
        if (null == moduleCardPathConfig.getNodeListShowSysField()) {
            moduleCardPathConfig.setNodeListShowSysField(true);
        }

        if (null == moduleCardPathConfig.getNodeListShowLayoutConfig()) {
            moduleCardPathConfig.setNodeListShowLayoutConfig(false);
        }

        if (null == moduleCardPathConfig.getNodeShowAllowModifyForm()) {
            moduleCardPathConfig.setNodeShowAllowModifyForm(false);
        }

        if (null == moduleCardPathConfig.getAllowWfEntranceCreate()) {
            moduleCardPathConfig.setAllowWfEntranceCreate(true);
        }

        if (null == moduleCardPathConfig.getAllowChangeForm()) {
            moduleCardPathConfig.setAllowChangeForm(true);
        }

        if (null == moduleCardPathConfig.getEnableWfRelateMatter()) {
            moduleCardPathConfig.setEnableWfRelateMatter(true);
        }

        // Returns the argument itself, mutated in place rather than copied, so every holder of
        // that reference sees the filled values.
        return moduleCardPathConfig;
    }

}
