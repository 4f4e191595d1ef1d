/*
 * Carries the request for the flow center's overview counts. Scope, reject type, current tab, time
 * scope, component id and module arrive as strings. A free-form params map and a map from keys to
 * lists of strings, naming which summary items to show, come with them. No value is checked or
 * defaulted here, so any field may be null. toString renders every field for logging.
 */
package com.zalmevel.workflow.common.dto.flowcenter.req;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The Swagger annotation only documents the model for generated API docs and has no effect on how
 * requests bind.
 */
@ApiModel(description = "流程中心概览数据参数实体类")
public class OverViewCountReq implements Serializable {

    private String userScope;
    private String rejectType;
    private String currentTab;
    private String timeScope;
    private String ebCompId;
    private String sdkModule;

    /**
     * Values are typed Object, so readers must cast each entry and deal with whatever type the
     * request produced.
     */
    private Map<String, Object> params;

    /**
     * Each key maps to a list of strings; null when the request omits it, and an empty list is
     * distinct from null.
     */
    private Map<String, List<String>> needShowSummaryItem;

    public String getUserScope() {
        return userScope;
    }

    public void setUserScope(String userScope) {
        this.userScope = userScope;
    }

    public String getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(String timeScope) {
        this.timeScope = timeScope;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getRejectType() {
        return rejectType;
    }

    public void setRejectType(String rejectType) {
        this.rejectType = rejectType;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }

    public String getEbCompId() {
        return ebCompId;
    }

    public void setEbCompId(String ebCompId) {
        this.ebCompId = ebCompId;
    }

    public String getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(String sdkModule) {
        this.sdkModule = sdkModule;
    }

    public Map<String, List<String>> getNeedShowSummaryItem() {
        return needShowSummaryItem;
    }

    public void setNeedShowSummaryItem(Map<String, List<String>> needShowSummaryItem) {
        this.needShowSummaryItem = needShowSummaryItem;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, while the maps print through their own
        // toString, so a large params map makes the line long. A null field prints as null.
        return "OverViewCountReq{" +
                "userScope='" + userScope + '\'' +
                ", rejectType='" + rejectType + '\'' +
                ", currentTab='" + currentTab + '\'' +
                ", timeScope='" + timeScope + '\'' +
                ", ebCompId='" + ebCompId + '\'' +
                ", sdkModule='" + sdkModule + '\'' +
                ", params=" + params +
                ", needShowSummaryItem=" + needShowSummaryItem +
                '}';
    }
}
