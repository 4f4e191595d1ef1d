/*
 * Describes one table whose rows are captured around a request operation: a table enum or a raw
 * name, the columns to read, extra SQL, columns to treat as strings, the key column, and the data
 * before and after the operation. The no-argument constructor keeps columns at " * ", while the
 * three-argument one replaces it with the given string.
 */
package com.zalmevel.workflow.core.entity.flow.operationlog;

import com.zalmevel.workflow.common.constant.core.flow.OperationTableEnum;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *
 * @description: 请求日志表信息
 */
public class RequestOperationTableInfoEntity {

    private OperationTableEnum tableName;

    private String tableNameStr;

    private String columns = " * ";

    private String otherSql;

    private Set<String> stringColumn = new HashSet<String>();

    /**
     * 主键列
     */
    private String pKey;

    /**
     * 操作前的数据
     */
    private Map<String, Map<String, Object>> oldDatas;

    /**
     * 操作后的数据
     */
    private List<Map<String, Object>> newDatas;

    public RequestOperationTableInfoEntity() {}

    public RequestOperationTableInfoEntity(OperationTableEnum tableName, String columns, String pKey) {
        this.tableName = tableName;
        this.columns = columns;
        this.pKey = pKey;
    }

    public OperationTableEnum getTableName() {
        return tableName;
    }

    /**
     * The enum's table name takes precedence; tableNameStr is used only when no enum is set, so
     * with both unset the result is null.
     */
    public String getRealTableName(){
        return (this.tableName == null ? tableNameStr : this.tableName.getTableName());
    }

    public void setTableName(OperationTableEnum tableName) {
        this.tableName = tableName;
    }

    public String getColumns() {
        return columns;
    }

    public void setColumns(String columns) {
        this.columns = columns;
    }

    public String getOtherSql() {
        return otherSql;
    }

    public void setOtherSql(String otherSql) {
        this.otherSql = otherSql;
    }

    public Set<String> getStringColumn() {
        return stringColumn;
    }

    /**
     * Splits on commas and adds each piece to the existing set without trimming or clearing it:
     * "a,b" then "b,c" leaves a, b and c, while "a, b" stores " b" with its leading space. A null
     * argument throws NullPointerException.
     */
    public void setStringColumn(String stringColumn) {
        String[] col = stringColumn.split(",");
        for (String c : col) {
            this.stringColumn.add(c);
        }
    }

    public String getpKey() {
        return pKey;
    }

    public void setpKey(String pKey) {
        this.pKey = pKey;
    }

    public Map<String, Map<String, Object>> getOldDatas() {
        return oldDatas;
    }

    public void setOldDatas(Map<String, Map<String, Object>> oldDatas) {
        this.oldDatas = oldDatas;
    }

    public List<Map<String, Object>> getNewDatas() {
        return newDatas;
    }

    public void setNewDatas(List<Map<String, Object>> newDatas) {
        this.newDatas = newDatas;
    }

    public String getTableNameStr() {
        return tableNameStr;
    }

    public void setTableNameStr(String tableNameStr) {
        this.tableNameStr = tableNameStr;
    }
}
