/*
 * Holds every input of one portal request-list query: paging, component, page and application
 * identifiers, several condition objects, source filters, ordering, displayed fields and behaviour
 * flags. It has no logic of its own; values arrive through the eleven-argument constructor or
 * through setters and are read back through getters. params, quickSearchDatas, filter and
 * customFields start as empty mutable containers, so callers can add entries without a null check.
 * The other list, map and object fields stay null until assigned. needOriginData starts true and
 * every other primitive flag starts false or 0, and toString dumps the whole state for logging.
 */
package com.zalmevel.workflow.common.entity.list.portal;

import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页门户查询参数类
 *
 */
public class PortalRequestListParamEntity implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after fields are added; changing the value
     * makes previously serialized objects fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -2046914944212087295L;

    /**
     * 查询参数
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 页码
     */
    private int pageNo;
    /**
     * 每页条数
     */
    private int pageSize;
    /**
     * 组件ID
     */
    private String compId;
    /**
     * 页面ID
     */
    private long pageId;
    /**
     * 应用ID
     */
    private String appId;
    /**
     * 单据类型
     */
    private int moduleDataType;
    /**
     * 新版筛选条件
     */
    private RequestListSearchParams conditions;
    /**
     * 移动端的筛选条件
     */
    private Map<String, Object> newConditions;
    /**
     * 筛选条件字段是否为空
     */
    private boolean filterIsNull;
    /**
     * 自定义筛选条件
     */
    private RequestListSearchParams customConditions;
    /**
     * 查询自定义条件
     */
    private RequestListSearchParams typeCustomConditions;
    /**
     * 流程类型ID
     */
    private List<Long> sourceIds;
    /**
     * 查询类型
     */
    private String sourceType;
    /**
     * 来源模块类型
     */
    private List<String> sourceModuleTypes;
    /**
     * 流程类型ID（字符串）
     */
    private List<String> sourceIdsStr;
    /**
     * 快捷搜索过滤条件
     */
    private PortalRequestListFilterParamEntity filterParam;
    /**
     * 自定义摘要字段
     */
    private List<String> fileds;
    /**
     * 自定义排序
     */
    private List<PortalRequestListOrderParamEntity> orderParam;
    /**
     * 调用方页面
     */
    private String fromPage;
    /**
     * 统计类型标记
     */
    private String countType;
    /**
     * 单条/测试的特殊查询
     */
    private List<PortalSingleWfConditionParamEntity> wfConditions;
    /**
     * 是否是移动端
     */
    private boolean fromMobile;
    /**
     * 流程请求ID集合
     */
    private List<Long> requestIds;
    /**
     * 是否需要行数信息
     */
    private Boolean needCountInfo;
    /**
     * 是否需要原始数据
     */
    private boolean needOriginData = true;
    /**
     * 自定义查询条件
     */
    private Map<String, Object> quickSearchDatas=new HashMap<>();
    /**
     * 客户端查询条件
     */
    private List<Map<String, Object>> filter=new ArrayList<>();
    /**
     * 自定义查询条件
     */
    @Deprecated
    private List<Map<String, Object>> customFields=new ArrayList<>();

    /**
     * Builds an empty instance for filling through setters: pageNo, pageSize, moduleDataType and
     * pageId are 0, fromMobile and filterIsNull are false, needOriginData is true, and
     * needCountInfo and the other reference fields are null except the four pre-built containers.
     */
    public PortalRequestListParamEntity() {
    }

    /**
     * Sets only the eleven given fields; pageId, appId, moduleDataType, newConditions,
     * sourceModuleTypes, sourceIdsStr, fromPage, countType, wfConditions, requestIds and
     * needCountInfo keep their defaults. The lists and condition objects are stored as the same
     * references the caller passed, so later changes to them by the caller show up here.
     */
    public PortalRequestListParamEntity(int pageNo, int pageSize, String compId, RequestListSearchParams conditions,
                                        RequestListSearchParams customConditions,
                                        RequestListSearchParams typeCustomConditions, List<Long> sourceIds,
                                        String sourceType, PortalRequestListFilterParamEntity filterParam,
                                        List<String> fileds, List<PortalRequestListOrderParamEntity> orderParam) {
        // The field initializers for params, quickSearchDatas, filter and customFields run right
        // after this call, so those containers already exist before the assignments below.
        super();
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.compId = compId;
        this.conditions = conditions;
        this.customConditions = customConditions;
        this.typeCustomConditions = typeCustomConditions;
        this.sourceIds = sourceIds;
        this.sourceType = sourceType;
        this.filterParam = filterParam;
        this.fileds = fileds;
        this.orderParam = orderParam;
    }

    public int getModuleDataType() {
        return moduleDataType;
    }

    /**
     * Accepts any int without checking it against a known set of module types.
     */
    public void setModuleDataType(int moduleDataType) {
        this.moduleDataType = moduleDataType;
    }

    public Map<String, Object> getQuickSearchDatas() {
        return quickSearchDatas;
    }

    /**
     * Replaces the default empty map wholesale; passing null makes getQuickSearchDatas return
     * null, so readers can no longer rely on a non-null map.
     */
    public void setQuickSearchDatas(Map<String, Object> quickSearchDatas) {
        this.quickSearchDatas = quickSearchDatas;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * No range check is made, so 0 or negative page numbers are stored as given and any bounds
     * must be enforced by the code that runs the query.
     */
    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * Stored without validation; a pageSize of 0 is also the value an instance built with the
     * no-argument constructor carries.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getCompId() {
        return compId;
    }

    public void setCompId(String compId) {
        this.compId = compId;
    }

    public Map<String, Object> getNewConditions() {
        return newConditions;
    }

    /**
     * Unlike params, this map has no default instance and reads as null until set.
     */
    public void setNewConditions(Map<String, Object> newConditions) {
        this.newConditions = newConditions;
    }

    public boolean isFilterIsNull() {
        return filterIsNull;
    }

    /**
     * Stored independently of the condition fields; nothing here derives it from whether
     * conditions or filter are empty.
     */
    public void setFilterIsNull(boolean filterIsNull) {
        this.filterIsNull = filterIsNull;
    }

    public RequestListSearchParams getConditions() {
        return conditions;
    }

    public void setConditions(RequestListSearchParams conditions) {
        this.conditions = conditions;
    }

    public RequestListSearchParams getCustomConditions() {
        return customConditions;
    }

    public void setCustomConditions(RequestListSearchParams customConditions) {
        this.customConditions = customConditions;
    }

    public RequestListSearchParams getTypeCustomConditions() {
        return typeCustomConditions;
    }

    public void setTypeCustomConditions(RequestListSearchParams typeCustomConditions) {
        this.typeCustomConditions = typeCustomConditions;
    }

    public List<Long> getSourceIds() {
        return sourceIds;
    }

    /**
     * Kept separate from sourceIdsStr, and no code here keeps the two lists consistent, so setting
     * one leaves the other unchanged.
     */
    public void setSourceIds(List<Long> sourceIds) {
        this.sourceIds = sourceIds;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public PortalRequestListFilterParamEntity getFilterParam() {
        return filterParam;
    }

    public void setFilterParam(PortalRequestListFilterParamEntity filterParam) {
        this.filterParam = filterParam;
    }

    public List<String> getFileds() {
        return fileds;
    }

    public void setFileds(List<String> fileds) {
        this.fileds = fileds;
    }

    public List<PortalRequestListOrderParamEntity> getOrderParam() {
        return orderParam;
    }

    public void setOrderParam(List<PortalRequestListOrderParamEntity> orderParam) {
        this.orderParam = orderParam;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getCountType() {
        return countType;
    }

    public void setCountType(String countType) {
        this.countType = countType;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Replaces the initial empty HashMap; after setParams(null), getParams returns null.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public List<PortalSingleWfConditionParamEntity> getWfConditions() {
        return wfConditions;
    }

    public void setWfConditions(List<PortalSingleWfConditionParamEntity> wfConditions) {
        this.wfConditions = wfConditions;
    }

    public List<String> getSourceModuleTypes() {
        return sourceModuleTypes;
    }

    public void setSourceModuleTypes(List<String> sourceModuleTypes) {
        this.sourceModuleTypes = sourceModuleTypes;
    }

    public List<String> getSourceIdsStr() {
        return sourceIdsStr;
    }

    public void setSourceIdsStr(List<String> sourceIdsStr) {
        this.sourceIdsStr = sourceIdsStr;
    }

    public boolean isFromMobile() {
        return fromMobile;
    }

    public void setFromMobile(boolean fromMobile) {
        this.fromMobile = fromMobile;
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    /**
     * Returns the wrapper type, so the result can be null as well as true or false, and unboxing
     * it directly into a boolean throws a NullPointerException when it was never set.
     */
    public Boolean getNeedCountInfo() {
        return needCountInfo;
    }

    public void setNeedCountInfo(Boolean needCountInfo) {
        this.needCountInfo = needCountInfo;
    }

    public boolean isNeedOriginData() {
        return needOriginData;
    }

    /**
     * Because the field starts true, a caller must call this with false to turn it off; the
     * no-argument constructor never clears it.
     */
    public void setNeedOriginData(boolean needOriginData) {
        this.needOriginData = needOriginData;
    }

    public List<Map<String, Object>> getFilter() {
        return filter;
    }

    /**
     * Replaces the initial empty ArrayList, and the list passed in is kept by reference rather
     * than copied.
     */
    public void setFilter(List<Map<String, Object>> filter) {
        this.filter = filter;
    }

    public long getPageId() {
        return pageId;
    }

    /**
     * pageId is a primitive long, so an unset page reads as 0, not null.
     */
    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public List<Map<String, Object>> getCustomFields() {
        return customFields;
    }

    public void setCustomFields(List<Map<String, Object>> customFields) {
        this.customFields = customFields;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order, wrapping String fields in single quotes
        // and rendering nested objects through their own toString. A null String prints as the
        // word null inside the quotes, so compId "c1" gives compId='c1' while an unset compId
        // gives compId='null'.
        return "PortalRequestListParamEntity{" +
                "params=" + params +
                ", pageNo=" + pageNo +
                ", pageSize=" + pageSize +
                ", compId='" + compId + '\'' +
                ", pageId=" + pageId +
                ", appId='" + appId + '\'' +
                ", moduleDataType=" + moduleDataType +
                ", conditions=" + conditions +
                ", newConditions=" + newConditions +
                ", filterIsNull=" + filterIsNull +
                ", customConditions=" + customConditions +
                ", typeCustomConditions=" + typeCustomConditions +
                ", sourceIds=" + sourceIds +
                ", sourceType='" + sourceType + '\'' +
                ", sourceModuleTypes=" + sourceModuleTypes +
                ", sourceIdsStr=" + sourceIdsStr +
                ", filterParam=" + filterParam +
                ", fileds=" + fileds +
                ", orderParam=" + orderParam +
                ", fromPage='" + fromPage + '\'' +
                ", countType='" + countType + '\'' +
                ", wfConditions=" + wfConditions +
                ", fromMobile=" + fromMobile +
                ", requestIds=" + requestIds +
                ", needCountInfo=" + needCountInfo +
                ", needOriginData=" + needOriginData +
                ", quickSearchDatas=" + quickSearchDatas +
                ", filter=" + filter +
                ", customFields=" + customFields +
                '}';
    }
}
