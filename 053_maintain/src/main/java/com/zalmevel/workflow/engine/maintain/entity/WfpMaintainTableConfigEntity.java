package com.zalmevel.workflow.engine.maintain.entity;

import java.io.Serializable;
import java.util.Map;

/**
 * 批量维护的数据表配置：目标表名，以及表单项名到表字段名的映射
 */
public class WfpMaintainTableConfigEntity implements Serializable {

    private String tableName;

    /**
     * 表单项名 -> 数据库字段名
     */
    private Map<String, String> dbFieldMap;

    public WfpMaintainTableConfigEntity() {
    }

    public WfpMaintainTableConfigEntity(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Map<String, String> getDbFieldMap() {
        return dbFieldMap;
    }

    public void setDbFieldMap(Map<String, String> dbFieldMap) {
        this.dbFieldMap = dbFieldMap;
    }

    @Override
    public String toString() {
        return "WfpMaintainTableConfigEntity{" +
                "tableName='" + tableName + '\'' +
                ", dbFieldMap=" + dbFieldMap +
                '}';
    }
}
