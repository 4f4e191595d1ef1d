/*
 * Holds a full comparison-data configuration to be saved: file source lists, types and forms for
 * the base side and the compare side, plus module, settings, workflow, node, menu, tenant and
 * extension fields. saveDocCompareSourceSettings takes it and answers with a
 * CompareSourceSettingsResponse that carries only a settings id. Every field is a plain mutable
 * property with no checks, so any of them is null unless the caller sets it.
 */
package com.zalmevel.doc.client.compare.entity.request;

import com.zalmevel.doc.client.compare.entity.DocCompareSourceFileSetting;
import com.zalmevel.doc.client.compare.entity.DocCompareSourceForm;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 比对数据设置
 *
 **/

public class CompareSourceSettingsRequest implements Serializable {

    /**
     * Fixes the serialization version so that instances written by one build of this class can be
     * read by another; changing it makes earlier serialized forms unreadable.
     */
    private static final long serialVersionUID = -7133598525570244991L;

    /**
     * 原文件
     */
    private List<DocCompareSourceFileSetting> baseFileSources;

    /**
     * 目标文件
     */
    private List<DocCompareSourceFileSetting> compareFileSources;

    /**
     * 比对模块类型
     */
    private String compareModule;

    /**
     * 配置id
     */
    private String settingsId;



    /**
     * 原文件类型
     */
    private String baseType;

    /**
     * 目标文件类型
     */
    private String compareType;

    /**
     * 原文件表单
     */
    private List<DocCompareSourceForm> baseForm;

    /**
     * 目标文件表单
     */
    private List<DocCompareSourceForm> compareForm;

    /**
     * 工作流id
     */
    private String workFlowId;

    /**
     * 节点id
     */
    private String nodeId;

    /**
     * 菜单id
     */
    private String menuId;

    /**
     * 客户标识
     */
    private String tenantKey;

    /**
     * 扩展字段
     */
    private String ext;

    /**
     * Returns the stored list itself rather than a copy, so edits through the result change this
     * request.
     */
    public List<DocCompareSourceFileSetting> getBaseFileSources() {
        return baseFileSources;
    }

    /**
     * Keeps the given list by reference. The base and compare sides are held in separate lists,
     * and nothing here checks that they match in size or content.
     */
    public void setBaseFileSources(List<DocCompareSourceFileSetting> baseFileSources) {
        this.baseFileSources = baseFileSources;
    }

    public List<DocCompareSourceFileSetting> getCompareFileSources() {
        return compareFileSources;
    }

    public void setCompareFileSources(List<DocCompareSourceFileSetting> compareFileSources) {
        this.compareFileSources = compareFileSources;
    }

    public String getCompareModule() {
        return compareModule;
    }

    public void setCompareModule(String compareModule) {
        this.compareModule = compareModule;
    }

    public String getSettingsId() {
        return settingsId;
    }

    public void setSettingsId(String settingsId) {
        this.settingsId = settingsId;
    }

    public String getBaseType() {
        return baseType;
    }

    public void setBaseType(String baseType) {
        this.baseType = baseType;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    /**
     * The base-side form list sits beside baseFileSources, but no code here links entries of one
     * list to entries of the other.
     */
    public List<DocCompareSourceForm> getBaseForm() {
        return baseForm;
    }

    public void setBaseForm(List<DocCompareSourceForm> baseForm) {
        this.baseForm = baseForm;
    }

    public List<DocCompareSourceForm> getCompareForm() {
        return compareForm;
    }

    public void setCompareForm(List<DocCompareSourceForm> compareForm) {
        this.compareForm = compareForm;
    }

    public String getWorkFlowId() {
        return workFlowId;
    }

    public void setWorkFlowId(String workFlowId) {
        this.workFlowId = workFlowId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    /**
     * ext is an opaque string; nothing in this class parses or limits it.
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }
}
