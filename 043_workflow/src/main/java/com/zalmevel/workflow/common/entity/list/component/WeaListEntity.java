/*
 * Collects everything one list response carries: the row data, a flat list of group nodes, the
 * keys of groups shown expanded, a tree form of new-flow data, timing maps and a flag for whether
 * to-do data was used. The constructors and setters store the given list, array and map references
 * directly, so later changes by the caller show through this object. Tree data and the flag are
 * set only through setters. The map of string costs is set only through the five-argument
 * constructor or its setter.
 */
package com.zalmevel.workflow.common.entity.list.component;

import com.zalmevel.common.component.tree.WeaTreeNode;
import com.zalmevel.workflow.common.entity.list.newflow.NewFlowDataEntity;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class WeaListEntity implements Serializable {

    private static final long serialVersionUID = -1075018658514356773L;
    private List<NewFlowDataEntity> listData;
    private List<WeaTreeNode> newFlowITreeData;
    private List<WeaListDataGroupEntity> listDataGroup;
    private String[] expandedGroupKeys;
    /**
     * Timing values keyed by string; the accessor reads getGetListDataRpcCost because bean naming
     * puts get in front of the field name as it stands.
     */
    private Map<String, Long> getListDataRpcCost;
    private Map<String, String> getListDataRpcCostMap;
    private boolean hasUsedtodoData; //是否有使用待办数据

    public WeaListEntity() {
    }

    /**
     * Leaves getListDataRpcCostMap and newFlowITreeData null and hasUsedtodoData false.
     */
    public WeaListEntity(List<NewFlowDataEntity> listData, List<WeaListDataGroupEntity> listDataGroup
            , String[] expandedGroupKeys, Map<String, Long> getListDataRpcCost) {
        this.listData = listData;
        this.listDataGroup = listDataGroup;
        this.expandedGroupKeys = expandedGroupKeys;
        this.getListDataRpcCost = getListDataRpcCost;
    }

    public WeaListEntity(List<NewFlowDataEntity> listData, List<WeaListDataGroupEntity> listDataGroup
            , String[] expandedGroupKeys, Map<String, Long> getListDataRpcCost, Map<String, String> getListDataRpcCostMap) {
        this.listData = listData;
        this.listDataGroup = listDataGroup;
        this.expandedGroupKeys = expandedGroupKeys;
        this.getListDataRpcCost = getListDataRpcCost;
        this.getListDataRpcCostMap = getListDataRpcCostMap;
    }

    public List<NewFlowDataEntity> getListData() {
        return listData;
    }

    public void setListData(List<NewFlowDataEntity> listData) {
        this.listData = listData;
    }

    public List<WeaListDataGroupEntity> getListDataGroup() {
        return listDataGroup;
    }

    public void setListDataGroup(List<WeaListDataGroupEntity> listDataGroup) {
        this.listDataGroup = listDataGroup;
    }

    /**
     * Returns the live array, so edits to its elements change the keys this object reports.
     */
    public String[] getExpandedGroupKeys() {
        return expandedGroupKeys;
    }

    public void setExpandedGroupKeys(String[] expandedGroupKeys) {
        this.expandedGroupKeys = expandedGroupKeys;
    }

    public Map<String, Long> getGetListDataRpcCost() {
        return getListDataRpcCost;
    }

    public void setGetListDataRpcCost(Map<String, Long> getListDataRpcCost) {
        this.getListDataRpcCost = getListDataRpcCost;
    }

    public boolean isHasUsedtodoData() {
        return hasUsedtodoData;
    }

    public void setHasUsedtodoData(boolean hasUsedtodoData) {
        this.hasUsedtodoData = hasUsedtodoData;
    }

    public Map<String, String> getGetListDataRpcCostMap() {
        return getListDataRpcCostMap;
    }

    public void setGetListDataRpcCostMap(Map<String, String> getListDataRpcCostMap) {
        this.getListDataRpcCostMap = getListDataRpcCostMap;
    }

    public List<WeaTreeNode> getNewFlowITreeData() {
        return newFlowITreeData;
    }

    public void setNewFlowITreeData(List<WeaTreeNode> newFlowITreeData) {
        this.newFlowITreeData = newFlowITreeData;
    }

    @Override
    public String toString() {
        // Arrays.toString is needed for the key array, since an array's own toString prints only
        // its type and hash code, not its elements.
        return "WeaListEntity{" +
                "listData=" + listData +
                ", listDataGroup=" + listDataGroup +
                ", expandedGroupKeys=" + Arrays.toString(expandedGroupKeys) +
                ", getListDataRpcCost=" + getListDataRpcCost +
                ", newFlowITreeData=" + newFlowITreeData +
                '}';
    }
}
