/*
 * Returns a stored comparison-data configuration with the same fields as
 * CompareSourceSettingsRequest: file source lists, types and forms for each side, plus module,
 * settings, workflow, node, menu, tenant and extension values.
 * DocCompareSourceSettingsClientService yields it from both the query and the copy operations, and
 * each of those is driven by a CompareSourceSearchRequest. The fields are plain mutable
 * properties, so a caller reading it sees null wherever a value was left unset.
 */
package com.zalmevel.doc.client.compare.entity.response;

import com.zalmevel.doc.client.compare.entity.DocCompareSourceFileSetting;
import com.zalmevel.doc.client.compare.entity.DocCompareSourceForm;

import java.io.Serializable;
import java.util.List;

public class CompareSourceSearchResponse implements Serializable {

    /**
     * Pins the serialization version so that serialized instances stay readable across builds as
     * long as the class keeps this value.
     */
    private static final long serialVersionUID = 6153360883713962828L;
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
     * Returns the held list directly; changes made through it alter this response.
     */
    public List<DocCompareSourceFileSetting> getBaseFileSources() {
        return baseFileSources;
    }

    /**
     * Assigns the list reference without copying, so the caller and this response share one list.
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
     * The base-side forms are kept apart from the base file sources, and no code here links
     * entries of one list to entries of the other.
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
     * tenantKey is stored as given, with no check against the tenant of the request that produced
     * it.
     */
    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * ext is an uninterpreted string; this class neither parses nor checks it.
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

}
