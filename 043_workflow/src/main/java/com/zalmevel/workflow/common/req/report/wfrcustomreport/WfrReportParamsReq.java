/*
 * Holds the parameters a client sends for custom-report operations, as one flat bean with no logic
 * beyond field access. It carries paging values, the report's identity and attributes, the
 * display-column items, the sort parameters and the creator filters. Every getter returns its
 * field and every setter replaces it, so any rules about which fields an operation needs live
 * outside this class. All fields are reference types, so anything left out of the request stays
 * null.
 */
package com.zalmevel.workflow.common.req.report.wfrcustomreport;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.dto.report.browser.WfrDepartmentBrowserBtn;
import com.zalmevel.workflow.common.dto.report.browser.WfrHrmResourceBrowserBtn;
import com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport.WfrCustomReportDetailItemEntity;
import com.zalmevel.workflow.common.dto.report.effreport.wfrcustomreport.WfrSortParamEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListBrowserSearchData;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

/**
 * 自定义报表设置请求参数实体类-映射前端传递过来的参数
 */
@ApiModel(description = "自定义报表设置请求参数实体类-映射前端传递过来的参数")
public class WfrReportParamsReq implements Serializable {
    /**
     * Paging values are boxed Long, so a request without them leaves null here rather than zero,
     * and this class supplies no default.
     */
    @ApiModelProperty(value = "当前页")
    private Long current;
    @ApiModelProperty(value = "当前页数")
    private Long pageSize;
    /**
     * ToStringSerializer makes Jackson write this id as a JSON string, so JavaScript clients keep
     * every digit. As a number, 9007199254740993 (2^53 + 1) would arrive as ...992. Only this
     * field is treated this way; requestId and relatedForm still go out as numbers.
     */
    @ApiModelProperty(value = "报表ID")
    @JsonSerialize(using=ToStringSerializer.class)
    private Long id;
    @ApiModelProperty(value = "审批ID")
    private Long requestId;
    /**
     * A null list and an empty list are stored as given and stay distinguishable to callers.
     */
    @ApiModelProperty(value = "待删除的报表IDs")
    private List<Long> deleteIds;
    @ApiModelProperty(value = "自定义报表的名称")
    private String reportName;
    @ApiModelProperty(value = "自定义报表的名称--快捷搜索")
    private String reportName4QuickSearch;
    /**
     * Kept as one raw string; nothing here splits it or checks its format.
     */
    @ApiModelProperty(value = "自定义报表对应的工作流id，多个工作流以逗号进行分割")
    private String relatedWf;
    @ApiModelProperty(value = "自定义报表对应的工作流id，所有版本")
    private String relatedWfAll;
    @ApiModelProperty(value = "自定义报表类型")
    private Long reportType;
    @ApiModelProperty(value = "自定义报表对应的表单")
    private Long relatedForm;
    /**
     * Has no ApiModelProperty, so Swagger lists this field without a description.
     */
    private Long extendFormId;
    @ApiModelProperty(value = "自定义报表对应的表单来源模块 EntityType")
    private String relateFormType;
    @ApiModelProperty(value = "自定义报表所属机构")
    private Long detachOrg;
    /**
     * Kept independently of detachOrg. Setting one never updates the other, so a caller that needs
     * both must set both.
     */
    @ApiModelProperty(value = "自定义报表对应的所属机构浏览按钮对象集合")
    private List<RequestListBrowserSearchData> detachOrgAllId;
    /**
     * Boxed Integer flags distinguish "not sent" (null) from an explicit 0.
     */
    @ApiModelProperty(value = "是否显示与报表查看")
    private Integer displayView;
    @ApiModelProperty(value = "自定义报表的显示顺序")
    private Integer showOrder;
    @ApiModelProperty(value = "自定义报表的秘密级别")
    private Integer secLevel;
    @ApiModelProperty(value = "区分是报表分析还是自定义报表  0 = 自定义报表，1 = 报表分析")
    private Integer category;
    @ApiModelProperty(value = "设计器ID")
    private Long pageDesignId;
    /**
     * Held as raw strings with no parsing, so any date format is checked only by code that reads
     * it.
     */
    @ApiModelProperty(value = "最后修改时间")
    private List<String> lastTime;
    /**
     * Jackson fills JSON arrays in their received order, so the item order and the sortParams
     * order below are kept as the client sent them.
     */
    @ApiModelProperty(value = "目标 item")
    private List<WfrCustomReportDetailItemEntity> customItems;
    @ApiModelProperty(value = "区分是 数据总计，默认排序，报表显示列等操作")
    private String setType;
    @ApiModelProperty(value = "区分是新建还是修改:add/edit")
    private String saveType;
    @ApiModelProperty(value = "排序")
    private List<WfrSortParamEntity> sortParams;
    @ApiModelProperty(value = "自定义报表是否开启小计功能")
    private Integer openSubtotalFlag;
    /**
     * Creator and creator-department filters arrive as lists of browser-button objects rather than
     * bare ids.
     */
    @ApiModelProperty(value = "创建人")
    private List<WfrHrmResourceBrowserBtn> creater;
    @ApiModelProperty(value = "创建人部门")
    private List<WfrDepartmentBrowserBtn> createrDept;

    public Long getCurrent() {
        return current;
    }

    public void setCurrent(Long current) {
        this.current = current;
    }

    public Long getPageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRequestId() {
        return requestId;
    }

    public void setRequestId(Long requestId) {
        this.requestId = requestId;
    }

    /**
     * List getters such as this one return the stored list itself, not a copy, so a caller that
     * adds or removes elements changes this request.
     */
    public List<Long> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<Long> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public String getReportName() {
        return reportName;
    }

    public void setReportName(String reportName) {
        this.reportName = reportName;
    }

    public String getRelatedWf() {
        return relatedWf;
    }

    public void setRelatedWf(String relatedWf) {
        this.relatedWf = relatedWf;
    }

    public Long getReportType() {
        return reportType;
    }

    public void setReportType(Long reportType) {
        this.reportType = reportType;
    }

    public Long getRelatedForm() {
        return relatedForm;
    }

    public void setRelatedForm(Long relatedForm) {
        this.relatedForm = relatedForm;
    }

    public Long getDetachOrg() {
        return detachOrg;
    }

    public Integer getDisplayView() {
        return displayView;
    }

    public void setDisplayView(Integer displayView) {
        this.displayView = displayView;
    }

    public void setDetachOrg(Long detachOrg) {
        this.detachOrg = detachOrg;
    }

    public Integer getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(Integer showOrder) {
        this.showOrder = showOrder;
    }

    public Integer getSecLevel() {
        return secLevel;
    }

    public void setSecLevel(Integer secLevel) {
        this.secLevel = secLevel;
    }

    public Integer getCategory() {
        return category;
    }

    public void setCategory(Integer category) {
        this.category = category;
    }

    public List<WfrCustomReportDetailItemEntity> getCustomItems() {
        return customItems;
    }

    public void setCustomItems(List<WfrCustomReportDetailItemEntity> customItems) {
        this.customItems = customItems;
    }

    public String getSetType() {
        return setType;
    }

    public void setSetType(String setType) {
        this.setType = setType;
    }

    public Long getPageDesignId() {
        return pageDesignId;
    }

    public void setPageDesignId(Long pageDesignId) {
        this.pageDesignId = pageDesignId;
    }

    public List<String> getLastTime() {
        return lastTime;
    }

    public void setLastTime(List<String> lastTime) {
        this.lastTime = lastTime;
    }

    public String getSaveType() {
        return saveType;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public List<WfrSortParamEntity> getSortParams() {
        return sortParams;
    }

    public void setSortParams(List<WfrSortParamEntity> sortParams) {
        this.sortParams = sortParams;
    }

    public Integer getOpenSubtotalFlag() {
        return openSubtotalFlag;
    }

    public void setOpenSubtotalFlag(Integer openSubtotalFlag) {
        this.openSubtotalFlag = openSubtotalFlag;
    }

    public List<WfrHrmResourceBrowserBtn> getCreater() {
        return creater;
    }

    public void setCreater(List<WfrHrmResourceBrowserBtn> creater) {
        this.creater = creater;
    }

    public List<WfrDepartmentBrowserBtn> getCreaterDept() {
        return createrDept;
    }

    public void setCreaterDept(List<WfrDepartmentBrowserBtn> createrDept) {
        this.createrDept = createrDept;
    }

    public String getReportName4QuickSearch() {
        return reportName4QuickSearch;
    }

    public void setReportName4QuickSearch(String reportName4QuickSearch) {
        this.reportName4QuickSearch = reportName4QuickSearch;
    }

    public String getRelatedWfAll() {
        return relatedWfAll;
    }

    public void setRelatedWfAll(String relatedWfAll) {
        this.relatedWfAll = relatedWfAll;
    }

    public List<RequestListBrowserSearchData> getDetachOrgAllId() {
        return detachOrgAllId;
    }

    public void setDetachOrgAllId(List<RequestListBrowserSearchData> detachOrgAllId) {
        this.detachOrgAllId = detachOrgAllId;
    }

    public String getRelateFormType() {
        return relateFormType;
    }

    public void setRelateFormType(String relateFormType) {
        this.relateFormType = relateFormType;
    }

    public Long getExtendFormId() {
        return extendFormId;
    }

    /**
     * Like every setter here it assigns without validation, so a null or negative id is stored
     * unchanged.
     */
    public void setExtendFormId(Long extendFormId) {
        this.extendFormId = extendFormId;
    }
}
