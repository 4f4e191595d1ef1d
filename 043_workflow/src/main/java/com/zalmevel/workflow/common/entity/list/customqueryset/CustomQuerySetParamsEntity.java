/*
 * Carries the paging and filter inputs for listing custom query settings. These are a page number
 * and size, three text filters (form, query name, workflow) each paired with an int mode, a query
 * type id, an organization id, a quick-search keyword and a list of organization entries. It only
 * holds data, and each accessor reads or writes one field without validation, so callers decide
 * what null or unexpected values mean. The class is Serializable and Jackson-annotated, so it can
 * be sent as Java-serialized bytes or as JSON.
 */
package com.zalmevel.workflow.common.entity.list.customqueryset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义查询设置参数实体
 */
@ApiModel(description = "自定义查询设置参数实体")
public class CustomQuerySetParamsEntity implements Serializable {

    /**
     * Fixed serialization version; changing it makes instances serialized before the change fail
     * to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8590749235834150364L;

    /**
     * 当前页码
     */
    private Long current;
    /**
     * 页码大小
     */
    private Long pageSize;
    /**
     * 关联表单
     */
    private String formName;
    /**
     * 关联表单过滤属性 1、2、3
     */
    private int formNameProp;
    /**
     * 查询名称
     */
    private String queryName;
    /**
     * 查询名称过滤属性 1、2、3
     */
    private int queryNameProp;
    /**
     * 关联工作流
     */
    private String workFlow;
    /**
     * 关联工作流过滤属性 1、2、3
     */
    private int workFlowProp;
    /**
     * 查询类型ID
     */
    private long queryTypeId;

    /**
     * 搜索条件：授权组织ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long detachOrg;

    /**
     * 搜索条件：搜索关键词
     */
    private String queryName4QuickSearch;


    /**
     * 授权组织
     */
    private List<RequestListBrowserSearchData> detachOrgAllId;


    /**
     * Leaves every field at its default: the Long, String and List fields are null, while the int
     * modes and queryTypeId are 0. The object can then be filled later through its setters.
     */
    public CustomQuerySetParamsEntity() {

    }

    /**
     * Sets only the paging values and the three filter pairs; queryTypeId stays 0, and detachOrg,
     * queryName4QuickSearch and detachOrgAllId stay null.
     */
    public CustomQuerySetParamsEntity(Long current, Long pageSize, String formName, int formNameProp, String queryName, int queryNameProp, String workFlow, int workFlowProp) {
        this.current = current;
        this.pageSize = pageSize;
        this.formName = formName;
        this.formNameProp = formNameProp;
        this.queryName = queryName;
        this.queryNameProp = queryNameProp;
        this.workFlow = workFlow;
        this.workFlowProp = workFlowProp;
    }

    /**
     * Adds queryTypeId and detachOrg to the eight-argument form; queryName4QuickSearch and
     * detachOrgAllId still stay null and need their setters.
     */
    public CustomQuerySetParamsEntity(Long current, Long pageSize, String formName, int formNameProp, String queryName, int queryNameProp, String workFlow, int workFlowProp, long queryTypeId, Long detachOrg) {
        this.current = current;
        this.pageSize = pageSize;
        this.formName = formName;
        this.formNameProp = formNameProp;
        this.queryName = queryName;
        this.queryNameProp = queryNameProp;
        this.workFlow = workFlow;
        this.workFlowProp = workFlowProp;
        this.queryTypeId = queryTypeId;
        this.detachOrg = detachOrg;
    }

    /**
     * current is a boxed Long, so this returns null when no page number was given, and unboxing
     * that null into a long throws NullPointerException.
     */
    public Long getCurrent() {
        return current;
    }

    public void setCurrent(Long current) {
        this.current = current;
    }

    /**
     * Returns the stored list reference directly, so changes made through the returned list are
     * seen by this object.
     */
    public List<RequestListBrowserSearchData> getDetachOrgAllId() {
        return detachOrgAllId;
    }

    public void setDetachOrgAllId(List<RequestListBrowserSearchData> detachOrgAllId) {
        this.detachOrgAllId = detachOrgAllId;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public String getFormName() {
        return formName;
    }

    public void setFormName(String formName) {
        this.formName = formName;
    }

    public int getFormNameProp() {
        return formNameProp;
    }

    public void setFormNameProp(int formNameProp) {
        this.formNameProp = formNameProp;
    }

    public String getQueryName() {
        return queryName;
    }

    public void setQueryName(String queryName) {
        this.queryName = queryName;
    }

    public int getQueryNameProp() {
        return queryNameProp;
    }

    public void setQueryNameProp(int queryNameProp) {
        this.queryNameProp = queryNameProp;
    }

    public String getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(String workFlow) {
        this.workFlow = workFlow;
    }

    public int getWorkFlowProp() {
        return workFlowProp;
    }

    public void setWorkFlowProp(int workFlowProp) {
        this.workFlowProp = workFlowProp;
    }

    public long getQueryTypeId() {
        return queryTypeId;
    }

    public void setQueryTypeId(long queryTypeId) {
        this.queryTypeId = queryTypeId;
    }

    /**
     * Java callers get a Long or null, but in JSON output the field annotation writes the value as
     * a string, for example 1024 becomes "1024".
     */
    public Long getDetachOrg() {
        return detachOrg;
    }

    public void setDetachOrg(Long detachOrg) {
        this.detachOrg = detachOrg;
    }

	/**
	 * Quick-search keyword kept in its own field, apart from queryName and queryNameProp; nothing
	 * in this class links the two.
	 */
	public String getQueryName4QuickSearch() {
		return queryName4QuickSearch;
	}

	public void setQueryName4QuickSearch(String queryName4QuickSearch) {
		this.queryName4QuickSearch = queryName4QuickSearch;
	}

}
