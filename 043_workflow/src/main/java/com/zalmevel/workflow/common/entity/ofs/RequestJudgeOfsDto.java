/*
 * Carries the request-list judgement context as a plain serializable bean: who is asking, which
 * list dimension, tab, batch operation and output type apply, and whether the call comes from the
 * portal, mobile, an SDK module or a no-disturb view. Every member is a private field with a
 * getter and setter and no logic, so nothing is validated or defaulted beyond Java's own defaults.
 * Primitives start at 0 or false, and object fields start at null. RequestJudgeOfsDto4Api extends
 * it and inherits all of these fields.
 */
package com.zalmevel.workflow.common.entity.ofs;

import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterCountTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.ModuleDataTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListBatchOptTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListOutTypeEnum;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSdkShowSetRpcDTO;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListSearchConditionEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 判断客户侧
 */

public class RequestJudgeOfsDto implements Serializable {
    /**
     * Fixed stream version: changing it makes earlier serialized instances fail to deserialize,
     * while adding fields with it unchanged stays compatible.
     */
    private static final long serialVersionUID = -2703647011233568247L;
    /**
     * 用户
     */
    private WeaUser user;

    /**
     * 列表判断
     */
    private RequestListDimensionEnum dimensionEnum;

    /**
     * 列表分页维度判断
     */
    private RequestListInitDimensionTabEnum tabEnum;

    /**
     * 分页批量操作类型判断
     */
    private RequestListBatchOptTypeEnum batchOptTypeEnum;

    /**
     * 是否需要维度信息tab页
     */
    private boolean needDimensionTabCondition;

    /**
     * 出口类型判断
     */
    private RequestListOutTypeEnum outTypeEnum;

    /**
     * 流程id
     */
    private long workflowId;

    /**
     * 是否来自于门户
     */
    private boolean fromPortal;

    /**
     * 门户 - 列表：是否只显示一个流程
     */
    private boolean fromPortalSingleWfCondition;

    /**
     * 门户类型判断
     */
    private RequestListInitDimensionTabEnum portalTabEnum;

    /**
     * 是否来自免打扰模式
     */
    private boolean fromNoDistrubModel;

    /**
     * 门户来源的子对象
     */
    private long selectedSubId;

    /**
     * 掌上OA
     */
    private boolean isMobile;


    /**
     * 列表查询条件
     */
    private RequestListSearchConditionEntity searchParams;

    /**
     * SDK
     */
    private SdkModuleEnum sdkModuleEnum;

    /**
     * SDK的解析适配（专用）
     */
    private WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO;

    /**
     * 列表排序
     */
    private List<RequestListOrderEntity> orderList;

    /**
     * 自定义查询
     */
    private Long queryId;

    /**
     * 类型数据来源
     */
    private ModuleDataTypeEnum moduleDataTypeEnum;

    /**
     * 其他参数
     */
    private Map<String, Object> params;

    /**
     * 待办数量类型
     */
    private FlowCenterCountTypeEnum countTypeEnum;

    /**
     * iut表sql拼装
     */
    private String secondSqlWhere4Iut;

    /**
     * 是否来自免打扰模式
     */
    private boolean isFromNoDisturb;

    /**
     * 列表页面的tabId
     */
    private int tabId;

    /**
     * Reads isFromNoDisturb, a flag stored separately from fromNoDistrubModel. The two accessor
     * pairs never update each other, so a reader must use the same pair its producer set.
     */
    public boolean isFromNoDisturb() {
        return isFromNoDisturb;
    }

    public void setFromNoDisturb(boolean fromNoDisturb) {
        isFromNoDisturb = fromNoDisturb;
    }

    public WeaUser getUser() {
        return user;
    }

    public void setUser(WeaUser user) {
        this.user = user;
    }

    /**
     * Returns null until setDimensionEnum is called; no default dimension is assigned here.
     */
    public RequestListDimensionEnum getDimensionEnum() {
        return dimensionEnum;
    }

    public void setDimensionEnum(RequestListDimensionEnum dimensionEnum) {
        this.dimensionEnum = dimensionEnum;
    }

    /**
     * tabEnum and portalTabEnum share the RequestListInitDimensionTabEnum type but are independent
     * fields. This pair holds the list tab, and getPortalTabEnum holds the portal one.
     */
    public RequestListInitDimensionTabEnum getTabEnum() {
        return tabEnum;
    }

    public void setTabEnum(RequestListInitDimensionTabEnum tabEnum) {
        this.tabEnum = tabEnum;
    }

    public RequestListBatchOptTypeEnum getBatchOptTypeEnum() {
        return batchOptTypeEnum;
    }

    public void setBatchOptTypeEnum(RequestListBatchOptTypeEnum batchOptTypeEnum) {
        this.batchOptTypeEnum = batchOptTypeEnum;
    }

    public boolean isNeedDimensionTabCondition() {
        return needDimensionTabCondition;
    }

    public void setNeedDimensionTabCondition(boolean needDimensionTabCondition) {
        this.needDimensionTabCondition = needDimensionTabCondition;
    }

    public RequestListOutTypeEnum getOutTypeEnum() {
        return outTypeEnum;
    }

    public void setOutTypeEnum(RequestListOutTypeEnum outTypeEnum) {
        this.outTypeEnum = outTypeEnum;
    }

    /**
     * Returns 0 when no workflow id was set, because the field is a primitive long and cannot be
     * null.
     */
    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public boolean isFromPortal() {
        return fromPortal;
    }

    public void setFromPortal(boolean fromPortal) {
        this.fromPortal = fromPortal;
    }

    /**
     * Second no-disturb flag, independent of isFromNoDisturb; for example, setting
     * setFromNoDisturb(true) leaves this one false.
     */
    public boolean isFromNoDistrubModel() {
        return fromNoDistrubModel;
    }

    public void setFromNoDistrubModel(boolean fromNoDistrubModel) {
        this.fromNoDistrubModel = fromNoDistrubModel;
    }

    public SdkModuleEnum getSdkModuleEnum() {
        return sdkModuleEnum;
    }

    public void setSdkModuleEnum(SdkModuleEnum sdkModuleEnum) {
        this.sdkModuleEnum = sdkModuleEnum;
    }

    public WfpSdkShowSetRpcDTO getWfpSdkShowSetRpcDTO() {
        return wfpSdkShowSetRpcDTO;
    }

    public void setWfpSdkShowSetRpcDTO(WfpSdkShowSetRpcDTO wfpSdkShowSetRpcDTO) {
        this.wfpSdkShowSetRpcDTO = wfpSdkShowSetRpcDTO;
    }

    public RequestListInitDimensionTabEnum getPortalTabEnum() {
        return portalTabEnum;
    }

    public void setPortalTabEnum(RequestListInitDimensionTabEnum portalTabEnum) {
        this.portalTabEnum = portalTabEnum;
    }

    /**
     * Primitive long, so an unset portal sub-object id reads as 0.
     */
    public long getSelectedSubId() {
        return selectedSubId;
    }

    public void setSelectedSubId(long selectedSubId) {
        this.selectedSubId = selectedSubId;
    }

    /**
     * The accessor pair is named isMobile/setMobile, so JavaBeans introspection sees a boolean
     * property called mobile, not isMobile.
     */
    public boolean isMobile() {
        return isMobile;
    }

    public void setMobile(boolean mobile) {
        isMobile = mobile;
    }

    public RequestListSearchConditionEntity getSearchParams() {
        return searchParams;
    }

    /**
     * Stores the caller's search-condition object by reference, so later changes made through
     * either holder are shared.
     */
    public void setSearchParams(RequestListSearchConditionEntity searchParams) {
        this.searchParams = searchParams;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getOrderList. A null list stays null.
     */
    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    /**
     * Unlike workflowId, the custom query id is a boxed Long, so an unset value reads as null, and
     * unboxing it into a long throws NullPointerException.
     */
    public Long getQueryId() {
        return queryId;
    }

    public void setQueryId(Long queryId) {
        this.queryId = queryId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Keeps the given map reference as is. Entries are untyped Objects, so readers must cast each
     * value they fetch.
     */
    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public ModuleDataTypeEnum getModuleDataTypeEnum() {
        return moduleDataTypeEnum;
    }

    public void setModuleDataTypeEnum(ModuleDataTypeEnum moduleDataTypeEnum) {
        this.moduleDataTypeEnum = moduleDataTypeEnum;
    }

    public boolean isFromPortalSingleWfCondition() {
        return fromPortalSingleWfCondition;
    }

    public void setFromPortalSingleWfCondition(boolean fromPortalSingleWfCondition) {
        this.fromPortalSingleWfCondition = fromPortalSingleWfCondition;
    }

    public FlowCenterCountTypeEnum getCountTypeEnum() {
        return countTypeEnum;
    }

    public void setCountTypeEnum(FlowCenterCountTypeEnum countTypeEnum) {
        this.countTypeEnum = countTypeEnum;
    }

    /**
     * Holds a where-clause fragment for the iut table as raw text, stored exactly as given with no
     * processing.
     */
    public String getSecondSqlWhere4Iut() {
        return secondSqlWhere4Iut;
    }

    public void setSecondSqlWhere4Iut(String secondSqlWhere4Iut) {
        this.secondSqlWhere4Iut = secondSqlWhere4Iut;
    }

    /**
     * Primitive int, so a list page that never set its tab id reads as 0.
     */
    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }
}
