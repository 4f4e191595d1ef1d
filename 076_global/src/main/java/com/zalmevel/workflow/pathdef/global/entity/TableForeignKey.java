/*
 * Records one foreign key link: the column in the current table, the table it points to, and the
 * column in that table. Both constructors leave any field they don't receive as null, and nothing
 * here fills in relateColumn.
 */
package com.zalmevel.workflow.pathdef.global.entity;

import java.io.Serializable;

/**
 * @description: 保存记录子表表外键
 **/
public class TableForeignKey implements Serializable{
    //当前表的外键字段名，多个可能值
    private String columnName;
    //外键命中表名
    private String relateTable;
    //外键指向表字段名，默认id
    private String relateColumn;

    public TableForeignKey() {
    }

    public TableForeignKey(String columnName, String relateTable, String relateColumn) {
        this.columnName = columnName;
        this.relateTable = relateTable;
        this.relateColumn = relateColumn;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getRelateTable() {
        return relateTable;
    }

    public void setRelateTable(String relateTable) {
        this.relateTable = relateTable;
    }

    public String getRelateColumn() {
        return relateColumn;
    }

    public void setRelateColumn(String relateColumn) {
        this.relateColumn = relateColumn;
    }
}
