/*
 * Holds one response for a flow-center data table: the selected time scope and its options, the
 * field data to display, the table rows, a page open type, an SDK module config and a flag named
 * showUnOperator. The five-argument constructor fills everything except showUnOperator and
 * sdkModuleConfig, and the six-argument one delegates to it and then adds the flag.
 * sdkModuleConfig can only be filled through its setter. Each field is a plain reference with no
 * checks, so whatever a caller passes in, null included, is returned unchanged.
 */
package com.zalmevel.workflow.common.dto.flowcenter.res;

import com.zalmevel.workflow.common.dto.flowcenter.FormDataDto;
import com.zalmevel.workflow.common.dto.flowcenter.ScopeOptions;
import com.zalmevel.workflow.common.entity.ofs.sdk.RequestSdkConfigDto;

import java.util.HashMap;
import java.util.List;

public class CenterDataRes {
	
	private String timeScope;

	private List<FormDataDto> displayFieldDatas;
	
    private List<ScopeOptions> timeScopeOptions;
    /**
	 *	 表格数据
	 */
    private List<HashMap> data;

    /**
     * A Boolean wrapper, so it stays null unless the six-argument constructor or the setter sets
     * it.
     */
    private Boolean showUnOperator;
    
    private String flowPageOpenType;
    
    private RequestSdkConfigDto sdkModuleConfig;

	public String getTimeScope() {
		return timeScope;
	}

	public void setTimeScope(String timeScope) {
		this.timeScope = timeScope;
	}

	public List<FormDataDto> getDisplayFieldDatas() {
		return displayFieldDatas;
	}

	public void setDisplayFieldDatas(List<FormDataDto> displayFieldDatas) {
		this.displayFieldDatas = displayFieldDatas;
	}

	public Boolean getShowUnOperator() {
		return showUnOperator;
	}

	public void setShowUnOperator(Boolean showUnOperator) {
		this.showUnOperator = showUnOperator;
	}

	public List<ScopeOptions> getTimeScopeOptions() {
		return timeScopeOptions;
	}

	public void setTimeScopeOptions(List<ScopeOptions> timeScopeOptions) {
		this.timeScopeOptions = timeScopeOptions;
	}

	public List<HashMap> getData() {
		return data;
	}

	public void setData(List<HashMap> data) {
		this.data = data;
	}

	public String getFlowPageOpenType() {
		return flowPageOpenType;
	}

	public void setFlowPageOpenType(String flowPageOpenType) {
		this.flowPageOpenType = flowPageOpenType;
	}

    public RequestSdkConfigDto getSdkModuleConfig() {
		return sdkModuleConfig;
	}

	public void setSdkModuleConfig(RequestSdkConfigDto sdkModuleConfig) {
		this.sdkModuleConfig = sdkModuleConfig;
	}

	/**
	 * Leaves every field null; callers fill the object through the setters.
	 */
	public CenterDataRes() {
    }
    
    public CenterDataRes(String timeScope, List<FormDataDto> displayFieldDatas, List<ScopeOptions> timeScopeOptions,
						 List<HashMap> data, String flowPageOpenType) {
        this.timeScope = timeScope;
        this.displayFieldDatas = displayFieldDatas;
        this.timeScopeOptions = timeScopeOptions;
        this.data = data;
        this.flowPageOpenType = flowPageOpenType;
    }
    
    public CenterDataRes(String timeScope, List<FormDataDto> displayFieldDatas, List<ScopeOptions> timeScopeOptions,
						 List<HashMap> data,String flowPageOpenType,Boolean showUnOperator) {
        // Delegating to the five-argument constructor keeps the shared assignments in one place,
        // and only the flag is set here afterwards.
        this(timeScope,displayFieldDatas,timeScopeOptions,data, flowPageOpenType);
        this.showUnOperator = showUnOperator;
    }
}
