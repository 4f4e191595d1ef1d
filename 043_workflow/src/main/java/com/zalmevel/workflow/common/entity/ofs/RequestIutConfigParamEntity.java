/*
 * Mutable, serializable holder of portal configuration parameters. It carries the left tab, the
 * second-level dimension checks, the reference source type with its chosen ids in numeric or
 * string form, the search conditions, the count dimension and type, the origin-page marker and a
 * list of request ids. Values come in through the four-argument constructor or the setters, and
 * the getters return them unchanged. No method checks or combines fields, so callers must keep
 * sourceIds, sourceIdsStr and sourceType consistent themselves. Only searchParams starts non-null;
 * every other reference field starts null and both booleans start false.
 */
package com.zalmevel.workflow.common.entity.ofs;

import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 门户配置参数
 */
public class RequestIutConfigParamEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible class
     * changes; changing it makes previously serialized data fail to deserialize.
     */
    private static final long serialVersionUID = -9153279842548253198L;

    /**
     * 所属左侧tab
     */
    private RequestListInitDimensionTabEnum tabEnum;

    /**
     * 右侧二级维度s
     */
    private List<PorDimensionSubEnum> subChecks;

    /**
     * 引用类型
     */
    private PortalSelectTypeEnum sourceType;


    /**
     * 引用类型选择的结果，引用如果是人员、角色、组织、组等需要添加到ofs查询条件中，类型是数字SourceType：0
     */
    private List<Long> sourceIds;

    /**
     * 引用类型选择的结果，引用如果是除人员、角色、组织、组外，需要添加到ofs查询条件中，类型是字符串SourceType：1
     */
    private List<String> sourceIdsStr;


    /**
     * 是否包含查询条件 true：不包含 false：包含
     */
    private boolean containSinWfCondition;


    /**
     * 搜索条件参数
     */
    private RequestListSearchConditionEntity searchParams = new RequestListSearchConditionEntity();

    /**
     * 新的搜索条件参数
     */
    private Map<String, Object> newConditions;

    /**
     * 是否过滤掉搜索条件参数
     */
    private boolean filterIsNull;

    /**
     * 统计维度
     */
    private RequestListDimensionEnum dimension;

    /**
     * 统计类型
     */
    private FlowCenterCountTypeEnum countTypeEnum;

    /**
     * 区分是从沉浸式portal还是我的待办-过来
     */
    private String fromPage;

    /**
     * ofs请求id的集合
     */
    private List<Long> requestIds;

    /**
     * Leaves every field at its default, except searchParams, which its field initializer has
     * already filled with a fresh empty condition object.
     */
    public RequestIutConfigParamEntity() {

    }

    /**
     * Sets only tab, sub-dimensions, source type and numeric source ids. sourceIdsStr,
     * newConditions, dimension, countTypeEnum, fromPage and requestIds stay null, and both flags
     * stay false. The lists are stored as the same objects, so later changes by the caller show
     * through here.
     */
    public RequestIutConfigParamEntity(RequestListInitDimensionTabEnum tabEnum, List<PorDimensionSubEnum> subChecks, PortalSelectTypeEnum sourceType, List<Long> sourceIds) {
        this.tabEnum = tabEnum;
        this.subChecks = subChecks;
        this.sourceType = sourceType;
        this.sourceIds = sourceIds;
    }




    public RequestListInitDimensionTabEnum getTabEnum() {
        return tabEnum;
    }

    public void setTabEnum(RequestListInitDimensionTabEnum tabEnum) {
        this.tabEnum = tabEnum;
    }

    public List<PorDimensionSubEnum> getSubChecks() {
        return subChecks;
    }

    public void setSubChecks(List<PorDimensionSubEnum> subChecks) {
        this.subChecks = subChecks;
    }

    public PortalSelectTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(PortalSelectTypeEnum sourceType) {
        this.sourceType = sourceType;
    }

    public List<Long> getSourceIds() {
        return sourceIds;
    }

    public void setSourceIds(List<Long> sourceIds) {
        this.sourceIds = sourceIds;
    }

    /**
     * Returns the live condition object, not a copy, so a caller that edits it changes this
     * entity's search state.
     */
    public RequestListSearchConditionEntity getSearchParams() {
        return searchParams;
    }

    public Map<String, Object> getNewConditions() {
        return newConditions;
    }

    public void setNewConditions(Map<String, Object> newConditions) {
        this.newConditions = newConditions;
    }

    public boolean isFilterIsNull() {
        return filterIsNull;
    }

    public void setFilterIsNull(boolean filterIsNull) {
        this.filterIsNull = filterIsNull;
    }

    public RequestListDimensionEnum getDimension() {
        return dimension;
    }

    public void setDimension(RequestListDimensionEnum dimension) {
        this.dimension = dimension;
    }

    /**
     * Replaces the default condition object; passing null makes getSearchParams return null
     * afterwards.
     */
    public void setSearchParams(RequestListSearchConditionEntity searchParams) {
        this.searchParams = searchParams;
    }

    public FlowCenterCountTypeEnum getCountTypeEnum() {
        return countTypeEnum;
    }

    public void setCountTypeEnum(FlowCenterCountTypeEnum countTypeEnum) {
        this.countTypeEnum = countTypeEnum;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public boolean isContainSinWfCondition() {
        return containSinWfCondition;
    }

    public void setContainSinWfCondition(boolean containSinWfCondition) {
        this.containSinWfCondition = containSinWfCondition;
    }

    /**
     * String ids are held apart from the numeric sourceIds, and setting one list never clears or
     * fills the other.
     */
    public List<String> getSourceIdsStr() {
        return sourceIdsStr;
    }

    public void setSourceIdsStr(List<String> sourceIdsStr) {
        this.sourceIdsStr = sourceIdsStr;
    }

    public List<Long> getRequestIds() {
        return requestIds;
    }

    /**
     * The list is kept by reference; null and an empty list are both stored as given, with no
     * check.
     */
    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }
}
