/*
 * Describes one view type offered by the flow center app: its id and name, the sub-options that
 * refine it, and three lists of option entries for source types, count types and sort columns. The
 * three option lists share the FlowCenterAppCommonEntity element type, so only the field that
 * holds a list tells them apart. It is a mutable bean whose lists are kept by reference.
 */
package com.zalmevel.workflow.common.entity.list.flowcenter;

import com.zalmevel.workflow.common.entity.list.portal.PortalSubTypeEntity;

import java.io.Serializable;
import java.util.List;

public class FlowCenterAppViewTypeEntity implements Serializable {


    private static final long serialVersionUID = 8282282618857527708L;


    // 视图类型id
    private String id;
    // 视图类型名称
    private String name;
    // 细分选项列表
    private List<PortalSubTypeEntity> subChecks;
    // 全部/待议/选中列表
    private List<FlowCenterAppCommonEntity> sourceTypes;
    // 数量统计方式列表
    private List<FlowCenterAppCommonEntity> countTypes;
    // 排序字段列表
    private List<FlowCenterAppCommonEntity> orderColumns;


    public FlowCenterAppViewTypeEntity() {
    }

    /**
     * Sets all six fields at once; passing null for a list leaves that list null, because no
     * default is applied.
     */
    public FlowCenterAppViewTypeEntity(String id, String name, List<PortalSubTypeEntity> subChecks, List<FlowCenterAppCommonEntity> sourceTypes, List<FlowCenterAppCommonEntity> countTypes, List<FlowCenterAppCommonEntity> orderColumns) {
        this.id = id;
        this.name = name;
        this.subChecks = subChecks;
        this.sourceTypes = sourceTypes;
        this.countTypes = countTypes;
        this.orderColumns = orderColumns;
    }

    /**
     * The id is text, unlike the numeric ids of the data-source entities.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PortalSubTypeEntity> getSubChecks() {
        return subChecks;
    }

    public void setSubChecks(List<PortalSubTypeEntity> subChecks) {
        this.subChecks = subChecks;
    }

    public List<FlowCenterAppCommonEntity> getSourceTypes() {
        return sourceTypes;
    }

    public void setSourceTypes(List<FlowCenterAppCommonEntity> sourceTypes) {
        this.sourceTypes = sourceTypes;
    }

    public List<FlowCenterAppCommonEntity> getCountTypes() {
        return countTypes;
    }

    public void setCountTypes(List<FlowCenterAppCommonEntity> countTypes) {
        this.countTypes = countTypes;
    }

    public List<FlowCenterAppCommonEntity> getOrderColumns() {
        return orderColumns;
    }

    public void setOrderColumns(List<FlowCenterAppCommonEntity> orderColumns) {
        this.orderColumns = orderColumns;
    }
}
