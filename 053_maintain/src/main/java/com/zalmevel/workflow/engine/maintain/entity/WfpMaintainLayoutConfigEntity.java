/*
 * Configuration entity used when checking or applying a maintenance change to a table. It adds to
 * the base parameters whether the check is for an insert or an update, a condition column with a
 * list of values that pick the target rows, and the table configuration.
 */
package com.zalmevel.workflow.engine.maintain.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WfpMaintainLayoutConfigEntity extends WfpMaintainBaseParamsEntity implements Serializable {
    /**
     * 是否验证新增/修改，true新增，false修改
     */
    boolean checkAddOrUpdate;

    /**
     * Name of the column the target rows are matched on, the same role as the conditionColumn
     * parameter of BatchMaintainDao.
     */
    private String conditionColumn;

    /**
     * Values matched against conditionColumn, the same role as the DAO's conditionValueList.
     */
    private List<Long> conditionValueList;

    /**
     * Per-table settings; null until set.
     */
    private WfpMaintainTableConfigEntity tableConfig;

    /**
     * 其他参数
     */
    private Map<String, Object> otherParams = new HashMap<>();

    public WfpMaintainTableConfigEntity getTableConfig() {
        return tableConfig;
    }

    public void setTableConfig(WfpMaintainTableConfigEntity tableConfig) {
        this.tableConfig = tableConfig;
    }

    public boolean isCheckAddOrUpdate() {
        return checkAddOrUpdate;
    }

    public void setCheckAddOrUpdate(boolean checkAddOrUpdate) {
        this.checkAddOrUpdate = checkAddOrUpdate;
    }

    public String getConditionColumn() {
        return conditionColumn;
    }

    public void setConditionColumn(String conditionColumn) {
        this.conditionColumn = conditionColumn;
    }

    public List<Long> getConditionValueList() {
        return conditionValueList;
    }

    public void setConditionValueList(List<Long> conditionValueList) {
        this.conditionValueList = conditionValueList;
    }

    /**
     * Prints only checkAddOrUpdate, tableConfig and this class's otherParams, so conditionColumn,
     * conditionValueList and all inherited fields do not show in logs.
     */
    @Override
    public String toString() {
        return "WfpMaintainLayoutConfigEntity{" +
                "checkAddOrUpdate=" + checkAddOrUpdate +
                ", tableConfig=" + tableConfig +
                ", otherParams=" + otherParams +
                '}';
    }
}
