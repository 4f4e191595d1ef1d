/*
 * Describes one table that takes part in a copy: its name, primary key column, a comma-separated
 * string of source foreign key ids, a query condition, its foreign key links and an ordering
 * string. The getters and setters pass values through unchanged, and the list getter returns the
 * live list.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 与复制相关的数据表配置信息
 **/
public class TableConfig {
    //数据表明
    private String tableName;
    //主键
    private String primaryKey="id";
    //源表外键外键,是ID集合字符串,使用逗号分隔
    private String foreignKeyStr="";
    //查询条件
    private String sqlWhere;
    //所有外键信息
    private List<TableForeignKey> foreignKeyList = new ArrayList<>();
    //排序拼接字符串
    private String oderByString;
    public TableConfig() {
    }
    /**
     * Sets only three fields. primaryKey keeps "id", foreignKeyList stays the empty list from its
     * initializer, and oderByString stays null.
     */
    public TableConfig(String tableName, String foreignKeyStr, String sqlWhere) {
        this.tableName = tableName;
        this.foreignKeyStr = foreignKeyStr;
        this.sqlWhere = sqlWhere;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getForeignKeyStr() {
        return foreignKeyStr;
    }

    public void setForeignKeyStr(String foreignKeyStr) {
        this.foreignKeyStr = foreignKeyStr;
    }

    public String getSqlWhere() {
        return sqlWhere;
    }

    public void setSqlWhere(String sqlWhere) {
        this.sqlWhere = sqlWhere;
    }

    public List<TableForeignKey> getForeignKeyList() {
        return foreignKeyList;
    }

    public void setForeignKeyList(List<TableForeignKey> foreignKeyList) {
        this.foreignKeyList = foreignKeyList;
    }

    public String getOderByString() {
        return oderByString;
    }

    public void setOderByString(String oderByString) {
        this.oderByString = oderByString;
    }

    @Override
    public String toString() {
        return "TableConfig{" +
                "tableName='" + tableName + '\'' +
                ", primaryKey='" + primaryKey + '\'' +
                ", foreignKeyStr='" + foreignKeyStr + '\'' +
                ", sqlWhere='" + sqlWhere + '\'' +
                ", foreignKeyList=" + foreignKeyList +
                ", oderByString=" + oderByString +
                '}';
    }
}
