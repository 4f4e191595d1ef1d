// Stand-in for the platform's change-log (elog) column type; not this product's code.
package com.zalmevel.common.elog.dto;

public enum DataTypeEnum {
    BIGINT, INT, TINYINT, FLOAT, DOUBLE, DECIMAL, VARCHAR, TEXT, LONGTEXT, DATETIME
}
