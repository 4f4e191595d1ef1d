/*
 * Bundles the parameters for one request-list query into a single serializable object: the data
 * source (sourceType with sourceValues or sourceValuesStr), the dimension, tab, sub-types and
 * count type, the columns and sort settings, several forms of filter conditions, and paging. The
 * eleven-argument constructor fills only these core query fields. Every other field must be set
 * through setters afterwards, and until then reference fields are null, boolean flags are false
 * and moreWfId is 0. No setter changes any field but its own, so related values never update each
 * other.
 */
package com.zalmevel.workflow.common.entity.list.portal;

import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.searchad.RequestListSearchParams;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * <p>流程待办已办等列表接口传参类实体</p>
 *
 */
public class PortalConfigEntity implements Serializable {
    /**
     * Changing this value makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 2049475733970351017L;
    /**
     * 数据源类型
     */
    private PortalSelectTypeEnum sourceType;
    /**
     * 数据源对应值集合(long)
     */
    private List<Long> sourceValues;
    /**
     * 数据源对应值集合(string)
     */
    private List<String> sourceValuesStr;
    /**
     * 当前流程中心对应列表维度
     */
    private RequestListDimensionEnum curDimension;

    /**
     * 初始化tab类型
     */
    private RequestListInitDimensionTabEnum viewType;

    /**
     * 子类型(次组)
     */
    private List<PorDimensionSubEnum> subTypes;

    /**
     * 统计数的类型
     */
    private FlowCenterCountTypeEnum countType;
    /**
     * 需要展示的字段
     */
    private List<RequestListSystemColumnEnum> needShowColumns;
    /**
     * 门户对应的排序字段设置
     */
    private List<RequestListOrderEntity> orderSets;
    /**
     * 高级查询过滤条件
     */
    private RequestListSearchParams conditions;
    /**
     * 结构体结构查询条件
     */
    private Map<String,Object> newConditions;
    /**
     * 条件是否是空
     */
    private boolean filterIsNull;

    /**
     * No range check is done here; after the no-arg constructor this reads 0.
     */
    private int pageNo;

    /**
     * Stays 0 when unset, and nothing here ties it to pageNo or rejects negative values.
     */
    private int pageSize;
    /**
     * 工作流配置的条件对应的内容 ,sql拼接
     */
    private List<PortalSingleWfConditionParamEntity> wfConditions;

    /**
     * 是否需要组合上述配置的sql ,默认false ,sql拼接
     */
    private boolean needWfConditionSql;

     /** 是否来自单流程固定展示 **/
     private boolean fromExistOne;

     //批量操作类型
     private RequestListBatchOptTypeEnum batchOptTypeEnum;

     //tab标识
     private String tabId;

     /**自定义条件*/
     private String moreFormFilterSql;

    /**
     * 更多流程id
    */
    private long moreWfId;
    /** 调用来源页面 **/
    private String fromPage;
    /** 自定义数据视图sql **/
    private String customOfsSqlWhere;
    /** 是否来自微搭列表左树 **/
    private boolean fromLeftTree;
    /** 请求id集合 **/
    private List<Long> requestIds;
    /** 是否需要拼接逻辑表 **/
    private boolean needLogicTable;
    /** 模块类型 **/
    private ModuleType moduleType;
    /**建模列表*/
    private  String alias;
    /**是否来自sdk查询*/
    private boolean fromSdkQuery;

    /**
     * Leaves every reference field null, every boolean false and pageNo, pageSize and moreWfId at
     * 0, so callers fill the object through setters.
     */
    public PortalConfigEntity() {
    }

    /**
     * Covers the core query fields only; newConditions, sourceValuesStr, wfConditions, requestIds,
     * the SQL strings, moduleType, alias and all boolean flags keep their default values.
     */
    public PortalConfigEntity(PortalSelectTypeEnum sourceType, List<Long> sourceValues, RequestListDimensionEnum curDimension, RequestListInitDimensionTabEnum viewType, List<PorDimensionSubEnum> subTypes, FlowCenterCountTypeEnum countType, List<RequestListSystemColumnEnum> needShowColumns, List<RequestListOrderEntity> orderSets, RequestListSearchParams conditions, int pageNo, int pageSize) {
        this.sourceType = sourceType;
        // Stores the caller's list itself, so later changes to that list show up in this entity;
        // orderSets and subTypes below are kept the same way.
        this.sourceValues = sourceValues;
        this.curDimension = curDimension;
        this.viewType = viewType;
        this.subTypes = subTypes;
        this.countType = countType;
        this.needShowColumns = needShowColumns;
        this.orderSets = orderSets;
        this.conditions = conditions;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }

    public PortalSelectTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(PortalSelectTypeEnum sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Only this numeric list is filled by the constructor; sourceValuesStr stays null unless
     * setSourceValuesStr is called, and nothing copies values between the two lists.
     */
    public List<Long> getSourceValues() {
        return sourceValues;
    }

    public void setSourceValues(List<Long> sourceValues) {
        this.sourceValues = sourceValues;
    }

    public RequestListDimensionEnum getCurDimension() {
        return curDimension;
    }

    public void setCurDimension(RequestListDimensionEnum curDimension) {
        this.curDimension = curDimension;
    }

    public RequestListInitDimensionTabEnum getViewType() {
        return viewType;
    }

    public void setViewType(RequestListInitDimensionTabEnum viewType) {
        this.viewType = viewType;
    }

    public List<PorDimensionSubEnum> getSubTypes() {
        return subTypes;
    }

    public void setSubTypes(List<PorDimensionSubEnum> subTypes) {
        this.subTypes = subTypes;
    }

    public FlowCenterCountTypeEnum getCountType() {
        return countType;
    }

    public void setCountType(FlowCenterCountTypeEnum countType) {
        this.countType = countType;
    }

    public List<RequestListSystemColumnEnum> getNeedShowColumns() {
        return needShowColumns;
    }

    public void setNeedShowColumns(List<RequestListSystemColumnEnum> needShowColumns) {
        this.needShowColumns = needShowColumns;
    }

    public List<RequestListOrderEntity> getOrderSets() {
        return orderSets;
    }

    public void setOrderSets(List<RequestListOrderEntity> orderSets) {
        this.orderSets = orderSets;
    }

    /**
     * The typed conditions and the untyped newConditions map are separate holders; setting one
     * leaves the other untouched, so a reader must know which form its caller filled.
     */
    public RequestListSearchParams getConditions() {
        return conditions;
    }

    public void setConditions(RequestListSearchParams conditions) {
        this.conditions = conditions;
    }

    public Map<String, Object> getNewConditions() {
        return newConditions;
    }

    public void setNewConditions(Map<String, Object> newConditions) {
        this.newConditions = newConditions;
    }

    /**
     * Set independently of conditions and newConditions; neither of their setters updates this
     * flag, so it can disagree with them unless callers keep them aligned.
     */
    public boolean isFilterIsNull() {
        return filterIsNull;
    }

    public void setFilterIsNull(boolean filterIsNull) {
        this.filterIsNull = filterIsNull;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Setting wfConditions does not switch on needWfConditionSql; that flag changes only through
     * setNeedWfConditionSql.
     */
    public List<PortalSingleWfConditionParamEntity> getWfConditions() {
        return wfConditions;
    }

    public void setWfConditions(List<PortalSingleWfConditionParamEntity> wfConditions) {
        this.wfConditions = wfConditions;
    }

    public boolean isNeedWfConditionSql() {
        return needWfConditionSql;
    }

    public void setNeedWfConditionSql(boolean needWfConditionSql) {
        this.needWfConditionSql = needWfConditionSql;
    }

    public boolean isFromExistOne() {
        return fromExistOne;
    }

    public void setFromExistOne(boolean fromExistOne) {
        this.fromExistOne = fromExistOne;
    }

    /**
     * Null unless set, and not covered by either constructor.
     */
    public RequestListBatchOptTypeEnum getBatchOptTypeEnum() {
        return batchOptTypeEnum;
    }

    public void setBatchOptTypeEnum(RequestListBatchOptTypeEnum batchOptTypeEnum) {
        this.batchOptTypeEnum = batchOptTypeEnum;
    }

    public String getTabId() {
        return tabId;
    }

    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     * Returned exactly as set; this class does no parsing or checking of the text, and the same
     * holds for customOfsSqlWhere.
     */
    public String getMoreFormFilterSql() {
        return moreFormFilterSql;
    }

    public void setMoreFormFilterSql(String moreFormFilterSql) {
        this.moreFormFilterSql = moreFormFilterSql;
    }

    /**
     * A primitive long that reads 0 when never set and can never be null.
     */
    public long getMoreWfId() {
        return moreWfId;
    }

    public void setMoreWfId(long moreWfId) {
        this.moreWfId = moreWfId;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getCustomOfsSqlWhere() {
        return customOfsSqlWhere;
    }

    public void setCustomOfsSqlWhere(String customOfsSqlWhere) {
        this.customOfsSqlWhere = customOfsSqlWhere;
    }

    public boolean isFromLeftTree() {
        return fromLeftTree;
    }

    public void setFromLeftTree(boolean fromLeftTree) {
        this.fromLeftTree = fromLeftTree;
    }

    public List<String> getSourceValuesStr() {
        return sourceValuesStr;
    }

    public void setSourceValuesStr(List<String> sourceValuesStr) {
        this.sourceValuesStr = sourceValuesStr;
    }

    /**
     * Null until setRequestIds is called, since neither constructor fills it; readers must handle
     * null as well as an empty list.
     */
    public List<Long> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<Long> requestIds) {
        this.requestIds = requestIds;
    }

    public boolean isNeedLogicTable() {
        return needLogicTable;
    }

    public void setNeedLogicTable(boolean needLogicTable) {
        this.needLogicTable = needLogicTable;
    }

    /**
     * Null unless setModuleType is called.
     */
    public ModuleType getModuleType() {
        return moduleType;
    }

    public void setModuleType(ModuleType moduleType) {
        this.moduleType = moduleType;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * False unless set, like fromLeftTree, fromExistOne and needLogicTable.
     */
    public boolean isFromSdkQuery() {
        return fromSdkQuery;
    }

    public void setFromSdkQuery(boolean fromSdkQuery) {
        this.fromSdkQuery = fromSdkQuery;
    }
}
