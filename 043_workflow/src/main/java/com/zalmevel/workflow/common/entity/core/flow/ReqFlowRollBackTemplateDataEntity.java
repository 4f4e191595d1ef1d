/*
 * Records one table's changes for rolling back a request: the table, the tenant, the affected
 * primary keys for each modify type, and the row values before the change.
 */
package com.zalmevel.workflow.common.entity.core.flow;

import com.zalmevel.workflow.common.constant.common.DataModifyTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ReqFlowRollBackTemplateDataEntity implements Serializable {
    /**
     * 修改表名
     */
    private OperationTableEnum tableName;
    private String tenantKey;
    /**
     * 新增主键
     * 修改主键
     * 删除主键
     */
    private Map<DataModifyTypeEnum, List<Long>> modifyKeys;
    /**
     * 修改前数据
     */
    private Map<Long, Map<String, Object>> columnOldValue;

    public OperationTableEnum getTableName() {
        return tableName;
    }

    public void setTableName(OperationTableEnum tableName) {
        this.tableName = tableName;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    /**
     * Maps each DataModifyTypeEnum to a list of Long keys. A type with no entry has no keys
     * recorded, and the map itself is null until set.
     */
    public Map<DataModifyTypeEnum, List<Long>> getModifyKeys() {
        return modifyKeys;
    }

    public void setModifyKeys(Map<DataModifyTypeEnum, List<Long>> modifyKeys) {
        this.modifyKeys = modifyKeys;
    }

    /**
     * Row snapshots keyed by a Long id, each one an inner map from String keys to old values; null
     * until set.
     */
    public Map<Long, Map<String, Object>> getColumnOldValue() {
        return columnOldValue;
    }

    public void setColumnOldValue(Map<Long, Map<String, Object>> columnOldValue) {
        this.columnOldValue = columnOldValue;
    }
}
