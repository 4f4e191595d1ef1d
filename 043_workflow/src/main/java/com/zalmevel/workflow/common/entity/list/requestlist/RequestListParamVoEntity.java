/*
 * Carries one request for workflow list data: the search conditions, a map of extra parameters,
 * the sort entries and paging, plus options that switch the list into modes such as mobile,
 * export, select-all or custom display and ordering. It has no logic of its own. Callers fill it
 * through the constructors or setters and read it back through the getters. The no-arg constructor
 * starts searchParams, params and sortParams as empty, non-null containers. Every other reference
 * field starts as null, and every primitive starts as false or 0. Getters return the stored
 * references, so changes made through a returned map or list change this object.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.common.component.table.page.Page;
import com.zalmevel.workflow.common.entity.list.component.WeaTableColumnEntity;
import com.zalmevel.workflow.common.entity.list.flowcenter.FlowCenterRequestListParamEntity;
import com.zalmevel.workflow.common.entity.list.reqentity.RequestListSortParamEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 流程列表数据相关接口统一请求参数实体
 */
@ApiModel(description = "流程列表数据相关接口统一请求参数实体")
public class RequestListParamVoEntity implements Serializable {

    /**
     * Fixed serial version. Changing it makes instances serialized under the old value fail to
     * deserialize, with an InvalidClassException.
     */
    private static final long serialVersionUID = 180885445534915252L;
    /**
     * Starts as an empty condition object, so a caller that never sets it still gets a non-null
     * value. The full constructor and the setter can replace it with null.
     */
    @ApiModelProperty(name = "searchParams", dataType = "RequestListSearchConditionEntity", value = "高级搜索对象")
    private RequestListSearchConditionEntity searchParams = new RequestListSearchConditionEntity();


    /**
     * Open-ended map for parameters that have no dedicated field. The keys and value types are
     * whatever the reader expects; nothing here checks them. It starts empty, not null.
     */
    @ApiModelProperty(name = "params", dataType = "Map<String, Object>", value = "其余参数")
    private Map<String, Object> params = new HashMap<>();

    /**
     * Starts as an empty list. Only the setter or the full constructor can make it null, and
     * callers must treat null and empty as different states.
     */
    @ApiModelProperty(name = "sortParams", dataType = "List<RequestListSortParamEntity>", value = "前台快排、列排序参数集合")
    private List<RequestListSortParamEntity> sortParams = new ArrayList<>();

    /**
     * Boxed, so an unset page is null rather than 0. Unboxing it while it is null throws a
     * NullPointerException. Nothing here checks that it is positive.
     */
    @ApiModelProperty(name = "current", dataType = "Long", value = "分页参数--当前页", example = "1")
    private Long current;

    /**
     * Boxed like current, with no default and no range check. A null, zero or negative size is
     * stored and passed on unchanged.
     */
    @ApiModelProperty(name = "pageSize", dataType = "Long", value = "分页参数--每页大小", example = "10")
    private Long pageSize;

    @ApiModelProperty(name = "params", dataType = "String", value = "流程中心应用入参")
    private FlowCenterRequestListParamEntity flowCenterParam;

    /**
     * Columns supplied by the caller for display. It is null until set and is stored exactly as
     * given.
     */
    @ApiModelProperty(name = "params", dataType = "String", value = "自定义显示列，用于扩展支持外部直接调用接口解析数据")
    private List<WeaTableColumnEntity> customDisplayColumns;

    /**
     * Page of string-keyed row maps. It has no annotation and is not printed by toString.
     */
    private Page<Map<String, Object>> customDisplayPage;

    /**
     * Kept as a String, while subordinateId below is a Long. Both are null until set.
     */
    @ApiModelProperty(name = "params", dataType = "String", value = "查看指定用户数据--默认上级查看下级，同级查看共同参与")
    private String resourceId;

    @ApiModelProperty(name = "params", dataType = "String", value = "查看下属空间的下属id")
    private Long subordinateId;

    /**
     * Boxed Boolean with three states: null when never set, true or false. Code that unboxes it
     * must handle null first.
     */
    @ApiModelProperty(name = "noDistrubModel", dataType = "Boolean", value = "是否为免打扰模式列表")
    private Boolean noDistrubModel;
    /**
     * Plain int that defaults to 0, so an unset value cannot be told apart from an explicit 0.
     */
    @ApiModelProperty(name = "needFilterDisturbData", dataType = "boolean", value = "是否需要过滤免打扰的数据")
    private int disturbType;

    @ApiModelProperty(name = "moduleDataType", dataType = "int", value = "模块数据过滤类型")
    private int moduleDataType;
    /**
     * Under JavaBeans naming, the accessors isFromCustomQuery and setFromCustomQuery expose this
     * field as the property fromCustomQuery. In the same way, isMobile and setMobile expose
     * isMobile as the property mobile.
     */
    @ApiModelProperty(name = "params", dataType = "String", value = "是否来自自定义查询的调用")
    private boolean isFromCustomQuery;

    @ApiModelProperty(name = "params", dataType = "String", value = "移动端请求标识")
    private boolean isMobile;
    @ApiModelProperty(name = "params", dataType = "String", value = "是否为导出模式")
    private boolean exportModel;

    @ApiModelProperty(name = "selectAllModel", dataType = "boolean", value = "是否为全选模式")
    private boolean selectAllModel;
    /**
     * Boxed and null until set. It has no annotation and is not printed by toString.
     */
    private Long selectMinValue;

    @ApiModelProperty(name = "needParseData", dataType = "boolean", value = "是否需要解析数据")
    private boolean needParseData;

    /**
     * Defaults to false and is read through isHasSmartReq.
     */
    private boolean hasSmartReq;

    private String noDisturbRWfId;

    @ApiModelProperty(name = "needParseData", dataType = "List<RequestListOrderEntity>", value = "自定义排序，用于扩展其他入口指定排序字段的情况")
    private List<RequestListOrderEntity> customOrderList;
    @ApiModelProperty(name = "returnOrginTreeData", dataType = "boolean", value = "是否需要dao层左侧树数据")
    private boolean returnOrginTreeData;
    /**
     * Boxed, unlike returnOrginTreeData above, so null is a separate unset state next to true and
     * false.
     */
    @ApiModelProperty(name = "convertOrginTreeData", dataType = "boolean", value = "是否需要转换左侧树数据")
    private Boolean convertOrginTreeData;

    public RequestListParamVoEntity() {
    }

    /**
     * Fills only the search, extra-parameter, sort and paging fields, storing each argument as
     * given. Passing null here replaces an empty default container with null, and every other
     * field keeps its default.
     */
    public RequestListParamVoEntity(RequestListSearchConditionEntity searchParams, Map<String, Object> params, List<RequestListSortParamEntity> sortParams, Long current, Long pageSize) {
        this.searchParams = searchParams;
        this.params = params;
        this.sortParams = sortParams;
        this.current = current;
        this.pageSize = pageSize;
    }

    public RequestListSearchConditionEntity getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(RequestListSearchConditionEntity searchParams) {
        this.searchParams = searchParams;
    }

    /**
     * Returns the live map, not a copy, so entries put through it become part of this request.
     */
    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<RequestListSortParamEntity> getSortParams() {
        return sortParams;
    }

    public void setSortParams(List<RequestListSortParamEntity> sortParams) {
        this.sortParams = sortParams;
    }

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

    public FlowCenterRequestListParamEntity getFlowCenterParam() {
        return flowCenterParam;
    }

    public void setFlowCenterParam(FlowCenterRequestListParamEntity flowCenterParam) {
        this.flowCenterParam = flowCenterParam;
    }

    public List<WeaTableColumnEntity> getCustomDisplayColumns() {
        return customDisplayColumns;
    }

    public void setCustomDisplayColumns(List<WeaTableColumnEntity> customDisplayColumns) {
        this.customDisplayColumns = customDisplayColumns;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public Long getSubordinateId() {
        return subordinateId;
    }

    public void setSubordinateId(Long subordinateId) {
        this.subordinateId = subordinateId;
    }

    public Boolean getNoDistrubModel() {
        return noDistrubModel;
    }

    public void setNoDistrubModel(Boolean noDistrubModel) {
        this.noDistrubModel = noDistrubModel;
    }

    public boolean isFromCustomQuery() {
        return isFromCustomQuery;
    }

    public void setFromCustomQuery(boolean fromCustomQuery) {
        isFromCustomQuery = fromCustomQuery;
    }

    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public boolean isExportModel() {
        return exportModel;
    }

    public void setExportModel(boolean exportModel) {
        this.exportModel = exportModel;
    }

    public Page<Map<String, Object>> getCustomDisplayPage() {
        return customDisplayPage;
    }

    public void setCustomDisplayPage(Page<Map<String, Object>> customDisplayPage) {
        this.customDisplayPage = customDisplayPage;
    }

    public boolean isSelectAllModel() {
        return selectAllModel;
    }

    public void setSelectAllModel(boolean selectAllModel) {
        this.selectAllModel = selectAllModel;
    }

    public boolean isNeedParseData() {
        return needParseData;
    }

    public void setNeedParseData(boolean needParseData) {
        this.needParseData = needParseData;
    }

    public List<RequestListOrderEntity> getCustomOrderList() {
        return customOrderList;
    }

    public void setCustomOrderList(List<RequestListOrderEntity> customOrderList) {
        this.customOrderList = customOrderList;
    }

    public int getDisturbType() {
        return disturbType;
    }

    public void setDisturbType(int disturbType) {
        this.disturbType = disturbType;
    }

    public int getModuleDataType() {
        return moduleDataType;
    }

    public void setModuleDataType(int moduleDataType) {
        this.moduleDataType = moduleDataType;
    }

    public Long getSelectMinValue() {
        return selectMinValue;
    }

    public void setSelectMinValue(Long selectMinValue) {
        this.selectMinValue = selectMinValue;
    }

    public boolean isReturnOrginTreeData() {
        return returnOrginTreeData;
    }

    public void setReturnOrginTreeData(boolean returnOrginTreeData) {
        this.returnOrginTreeData = returnOrginTreeData;
    }

    public Boolean getConvertOrginTreeData() {
        return convertOrginTreeData;
    }

    public void setConvertOrginTreeData(Boolean convertOrginTreeData) {
        this.convertOrginTreeData = convertOrginTreeData;
    }

    public boolean isHasSmartReq() {
        return hasSmartReq;
    }

    public void setHasSmartReq(boolean hasSmartReq) {
        this.hasSmartReq = hasSmartReq;
    }

    public String getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(String noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }

    @Override
    public String toString() {
        // Prints only the fields from searchParams through exportModel. Later fields such as
        // disturbType, selectAllModel or customOrderList do not appear in the output. Nested
        // objects print through their own toString, and resourceId is the only value wrapped in
        // quotes.
        return "RequestListParamVoEntity{" +
                "searchParams=" + searchParams +
                ", params=" + params +
                ", sortParams=" + sortParams +
                ", current=" + current +
                ", pageSize=" + pageSize +
                ", flowCenterParam=" + flowCenterParam +
                ", customDisplayColumns=" + customDisplayColumns +
                ", resourceId='" + resourceId + '\'' +
                ", subordinateId=" + subordinateId +
                ", noDistrubModel=" + noDistrubModel +
                ", isFromCustomQuery=" + isFromCustomQuery +
                ", isMobile=" + isMobile +
                ", exportModel=" + exportModel +
                '}';
    }
}
