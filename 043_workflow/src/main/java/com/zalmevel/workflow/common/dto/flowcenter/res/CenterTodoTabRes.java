/*
 * Carries the result of clicking a to-do tab in the flow center: the selected time scope and its
 * options, the current tab as a String, the list of tab data and an SDK module config. The
 * four-argument constructor fills every field except sdkModuleConfig, which only its setter fills.
 * The class is Serializable, so each field's type must be serializable too when the object is
 * serialized.
 */
package com.zalmevel.workflow.common.dto.flowcenter.res;

import com.zalmevel.workflow.common.dto.flowcenter.FlowCenterTodoTabDto;
import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkConfigDto;

import java.io.Serializable;
import java.util.List;

/**
 * 流程中心待办点击返回结果实体类
 */
public class CenterTodoTabRes implements Serializable {

    private String timeScope;

    private List<ScopeOptions> timeScopeOptions;

    /**
     * Kept as a plain String; nothing here checks that it matches an entry of tabDatas.
     */
    private String currentTab;
    
    /**
     * Neither constructor sets this, so it is null until setSdkModuleConfig is called.
     */
    private RequestSdkConfigDto sdkModuleConfig;

    private List<FlowCenterTodoTabDto> tabDatas;

    /**
     * Leaves every field null for setter-based filling.
     */
    public CenterTodoTabRes() {
    }

    public String getTimeScope() {
        return timeScope;
    }

    public void setTimeScope(String timeScope) {
        this.timeScope = timeScope;
    }

    public List<ScopeOptions> getTimeScopeOptions() {
        return timeScopeOptions;
    }

    public void setTimeScopeOptions(List<ScopeOptions> timeScopeOptions) {
        this.timeScopeOptions = timeScopeOptions;
    }

    public String getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(String currentTab) {
        this.currentTab = currentTab;
    }

    public List<FlowCenterTodoTabDto> getTabDatas() {
        return tabDatas;
    }

    public void setTabDatas(List<FlowCenterTodoTabDto> tabDatas) {
        this.tabDatas = tabDatas;
    }

    public RequestSdkConfigDto getSdkModuleConfig() {
		return sdkModuleConfig;
	}

	public void setSdkModuleConfig(RequestSdkConfigDto sdkModuleConfig) {
		this.sdkModuleConfig = sdkModuleConfig;
	}

	/**
	 * Arguments are stored in the order given, and sdkModuleConfig stays null.
	 */
	public CenterTodoTabRes(String timeScope, List<ScopeOptions> timeScopeOptions, String currentTab,
			List<FlowCenterTodoTabDto> tabDatas) {
		this.timeScope = timeScope;
		this.timeScopeOptions = timeScopeOptions;
		this.currentTab = currentTab;
		this.tabDatas = tabDatas;
	}

}
