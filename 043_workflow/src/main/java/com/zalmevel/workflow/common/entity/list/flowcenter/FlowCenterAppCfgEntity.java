/*
 * Holds the resolved settings for one flow center app view: the view tab, its sub-options, the
 * source dimension with its values, the sort order, whether rows are per workflow or per node, and
 * the action buttons. It also carries the menu's table alias, id and name. The seven-argument
 * constructor fills the first seven fields, while tableAlias, cusMenuId and alias are set only
 * through setters. Lists are stored by reference with no copying or null checks.
 */
package com.zalmevel.workflow.common.entity.list.flowcenter;

import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.FlowCenterAppOptMenuEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.util.List;

public class FlowCenterAppCfgEntity implements Serializable {

    private static final long serialVersionUID = -5789190853710339333L;


    // 视图类型枚举
    private RequestListInitDimensionTabEnum viewTyepEnums;


    // 维度的细分枚举
    private List<PorDimensionSubEnum> subCheckEnums;


    // 数量统计维度枚举
    private PortalSelectTypeEnum sourceTypeEnum;


    // 数量统计维度的相关数据-例如待议/选中 人: 人员id ,组织:组织id 等等
    private List<Long> sourceValues;


    // 排序字段
    private List<RequestListOrderEntity> orderParams;


    // 列表维度 WF:流程维度 NODE: 节点维度
    private RequestListDimensionEnum dimensionEnum;


    // 操作按钮
    private List<FlowCenterAppOptMenuEnum> opts;

    // 流程表的别名
    private String tableAlias;
    // 前端传的自定义菜单的id
    private long cusMenuId;
    // 自定义菜单的名称
    private String alias;

    public FlowCenterAppCfgEntity() {
    }

    /**
     * Takes the lists as given, so later changes to a passed list show up here; tableAlias and
     * alias stay null and cusMenuId stays 0 until they are set.
     */
    public FlowCenterAppCfgEntity(RequestListInitDimensionTabEnum viewTyepEnums, List<PorDimensionSubEnum> subCheckEnums, PortalSelectTypeEnum sourceTypeEnum, List<Long> sourceValues, List<RequestListOrderEntity> orderParams, RequestListDimensionEnum dimensionEnum, List<FlowCenterAppOptMenuEnum> opts) {
        this.viewTyepEnums = viewTyepEnums;
        this.subCheckEnums = subCheckEnums;
        this.sourceTypeEnum = sourceTypeEnum;
        this.sourceValues = sourceValues;
        this.orderParams = orderParams;
        this.dimensionEnum = dimensionEnum;
        this.opts = opts;
    }

    /**
     * The getter and setter keep the field's spelling viewTyepEnums, so bean-based JSON mapping
     * exposes the property under that name.
     */
    public RequestListInitDimensionTabEnum getViewTyepEnums() {
        return viewTyepEnums;
    }

    public void setViewTyepEnums(RequestListInitDimensionTabEnum viewTyepEnums) {
        this.viewTyepEnums = viewTyepEnums;
    }

    public List<PorDimensionSubEnum> getSubCheckEnums() {
        return subCheckEnums;
    }

    public void setSubCheckEnums(List<PorDimensionSubEnum> subCheckEnums) {
        this.subCheckEnums = subCheckEnums;
    }

    public PortalSelectTypeEnum getSourceTypeEnum() {
        return sourceTypeEnum;
    }

    public void setSourceTypeEnum(PortalSelectTypeEnum sourceTypeEnum) {
        this.sourceTypeEnum = sourceTypeEnum;
    }

    /**
     * Read these ids together with getSourceTypeEnum, which decides what kind of id each entry is.
     */
    public List<Long> getSourceValues() {
        return sourceValues;
    }

    public void setSourceValues(List<Long> sourceValues) {
        this.sourceValues = sourceValues;
    }

    /**
     * The list keeps the order in which it was stored, since nothing here sorts or deduplicates
     * it.
     */
    public List<RequestListOrderEntity> getOrderParams() {
        return orderParams;
    }

    public void setOrderParams(List<RequestListOrderEntity> orderParams) {
        this.orderParams = orderParams;
    }

    public RequestListDimensionEnum getDimensionEnum() {
        return dimensionEnum;
    }

    public void setDimensionEnum(RequestListDimensionEnum dimensionEnum) {
        this.dimensionEnum = dimensionEnum;
    }

    /**
     * Returns null if neither the constructor nor setOpts has supplied a list.
     */
    public List<FlowCenterAppOptMenuEnum> getOpts() {
        return opts;
    }

    public void setOpts(List<FlowCenterAppOptMenuEnum> opts) {
        this.opts = opts;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public void setTableAlias(String tableAlias) {
        this.tableAlias = tableAlias;
    }

    /**
     * Returns 0 while no custom menu id has been set, because the field is a primitive long.
     */
    public long getCusMenuId() {
        return cusMenuId;
    }

    public void setCusMenuId(long cusMenuId) {
        this.cusMenuId = cusMenuId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
