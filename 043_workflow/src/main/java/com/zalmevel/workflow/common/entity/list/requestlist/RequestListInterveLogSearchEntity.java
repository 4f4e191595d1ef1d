/*
 * Carries the search conditions sent when listing process intervention logs, covering filters,
 * paging, sorting, the request id and a free-form map of extra parameters. It is plain mutable
 * state with no validation, so whoever reads it must handle null fields. Only otherParams starts
 * non-null, as an empty HashMap.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;

import io.swagger.annotations.ApiModel;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程干预日志搜索条件实体
 *
 */
@ApiModel(description = "流程干预日志搜索条件实体")
public class RequestListInterveLogSearchEntity implements Serializable {
    private static final long serialVersionUID = 1105641279247921602L;

    private String tenantKey;
    private String requestname;
    /**
     * Holds the operate-time filter as a list of strings, and nothing here checks how many values
     * it has or what format they use.
     */
    private List<String> operatedatetime;
    /**
     * Page number and page size are boxed Integers, so they stay null when a request omits them
     * and readers need a default in that case.
     */
    private Integer current;

    private Integer pageSize;
    private String tabId;
    private String operator;    //操作人
    private List<RequestListSortParamEntity> sortParams;

    /***流程干预时新建日志、操作日志对应的requestId***/
    private String requestId;
    /**
     * 其他参数
     */
    private Map<String, Object> otherParams = new HashMap<>();


    public String getRequestname() {
        return requestname;
    }

    public void setRequestname(String requestname) {
        this.requestname = requestname;
    }

    public List<String> getoperatedatetime() {
        return operatedatetime;
    }

    public void setoperatedatetime(List<String> operatedatetime) {
        this.operatedatetime = operatedatetime;
    }


    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public Integer getCurrent() {
        return current;
    }

    public void setCurrent(Integer current) {
        this.current = current;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public void setPageSize(Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }


    public List<RequestListSortParamEntity> getSortParams() {
        return sortParams;
    }

    public void setSortParams(List<RequestListSortParamEntity> sortParams) {
        this.sortParams = sortParams;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Returns the live map rather than a copy, so entries put through it change this entity.
     * setOtherParams can replace the map, even with null, which drops the empty default.
     */
    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    /**
     * Includes every field so that a logged search shows the exact filters and paging it used.
     */
    @Override
    public String toString() {
        return "RequestListInterveLogSearchEntity{" +
                "tenantKey='" + tenantKey + '\'' +
                ", requestname='" + requestname + '\'' +
                ", operatedatetime=" + operatedatetime +
                ", current=" + current +
                ", pageSize=" + pageSize +
                ", tabId='" + tabId + '\'' +
                ", operator='" + operator + '\'' +
                ", sortParams=" + sortParams +
                ", requestId='" + requestId + '\'' +
                ", otherParams=" + otherParams +
                '}';
    }
}
