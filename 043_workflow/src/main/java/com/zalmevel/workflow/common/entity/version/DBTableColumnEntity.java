package com.zalmevel.workflow.common.entity.version;

import lombok.Data;

import java.io.Serializable;

/**
 * A column of a database table, as read from the database's column catalogue.
 */
@Data
public class DBTableColumnEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tableName;
    private String columnName;
    private String dataType;

    /** The column's database type (the same value as dataType). */
    public String getDbType() {
        return dataType;
    }
}
