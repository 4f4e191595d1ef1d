// Stand-in for the platform's change-log (elog) column description; not this product's code.
package com.zalmevel.common.elog.dto;

/** One column of a log table and its create-table text for each database. */
public class TableColumnBean {
    private String columnName;
    private String columnComment;
    private String columnDefault;
    private long fieldLength;
    private DataTypeEnum dataType;
    private boolean nullable = true;
    private boolean delate;

    public String getColumnName() { return columnName; }
    public void setColumnName(String columnName) { this.columnName = columnName; }
    public String getColumnComment() { return columnComment; }
    public void setColumnComment(String columnComment) { this.columnComment = columnComment; }
    public String getColumnDefault() { return columnDefault; }
    public void setColumnDefault(String columnDefault) { this.columnDefault = columnDefault; }
    public long getFieldLength() { return fieldLength; }
    public void setFieldLength(long fieldLength) { this.fieldLength = fieldLength; }
    public DataTypeEnum getDataType() { return dataType; }
    public void setDataType(DataTypeEnum dataType) { this.dataType = dataType; }
    public boolean isNullable() { return nullable; }
    public void setNullable(boolean nullable) { this.nullable = nullable; }
    public boolean isDelate() { return delate; }
    public void setDelate(boolean delate) { this.delate = delate; }

    /** MySQL / MariaDB. */
    public String toSql() {
        StringBuilder sb = new StringBuilder(columnName).append(' ');
        switch (type()) {
            case VARCHAR:
                sb.append("varchar(").append(fieldLength).append(')');
                break;
            case DECIMAL:
                sb.append("decimal(").append(38 - scale()).append(',').append(scale()).append(')');
                break;
            default:
                sb.append(type().name().toLowerCase());
        }
        return sb.append(tail(true)).toString();
    }

    /** Oracle. */
    public String toOcacleSql() {
        String t;
        switch (type()) {
            case BIGINT: t = "number(19)"; break;
            case INT: t = "number(10)"; break;
            case TINYINT: t = "number(3)"; break;
            case FLOAT: t = "binary_float"; break;
            case DOUBLE: t = "binary_double"; break;
            case DECIMAL: t = "number(" + (38 - scale()) + "," + scale() + ")"; break;
            case TEXT:
            case LONGTEXT: t = "clob"; break;
            case DATETIME: t = "timestamp"; break;
            default: t = "varchar2(" + fieldLength + ")";
        }
        return columnName + " " + t + tail(false);
    }

    /** SQL Server. */
    public String toSqlserverSql() {
        String t;
        switch (type()) {
            case BIGINT: t = "bigint"; break;
            case INT: t = "int"; break;
            case TINYINT: t = "tinyint"; break;
            case FLOAT: t = "real"; break;
            case DOUBLE: t = "float"; break;
            case DECIMAL: t = "decimal(" + (38 - scale()) + "," + scale() + ")"; break;
            case TEXT:
            case LONGTEXT: t = "nvarchar(max)"; break;
            case DATETIME: t = "datetime"; break;
            default: t = "nvarchar(" + fieldLength + ")";
        }
        return columnName + " " + t + tail(false);
    }

    /** PostgreSQL. */
    public String toPgSql() {
        String t;
        switch (type()) {
            case BIGINT: t = "bigint"; break;
            case INT: t = "integer"; break;
            case TINYINT: t = "smallint"; break;
            case FLOAT: t = "real"; break;
            case DOUBLE: t = "double precision"; break;
            case DECIMAL: t = "numeric(" + (38 - scale()) + "," + scale() + ")"; break;
            case TEXT:
            case LONGTEXT: t = "text"; break;
            case DATETIME: t = "timestamp"; break;
            default: t = "varchar(" + fieldLength + ")";
        }
        return columnName + " " + t + tail(false);
    }

    private DataTypeEnum type() {
        return dataType == null ? DataTypeEnum.VARCHAR : dataType;
    }

    private long scale() {
        return (fieldLength >= 0 && fieldLength <= 38) ? fieldLength : 0;
    }

    private String tail(boolean withComment) {
        StringBuilder sb = new StringBuilder();
        if (columnDefault != null && !columnDefault.isEmpty()) {
            sb.append(" default '").append(columnDefault.replace("'", "''")).append('\'');
        }
        sb.append(nullable ? " null" : " not null");
        if (withComment && columnComment != null && !columnComment.isEmpty()) {
            sb.append(" comment '").append(columnComment.replace("'", "''")).append('\'');
        }
        return sb.toString();
    }
}
