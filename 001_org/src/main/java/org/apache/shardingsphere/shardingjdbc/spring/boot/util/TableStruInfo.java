/*
 * Holds one column's description from a describe query, plus beforeField, which compareTable fills
 * so that an added column is placed after its predecessor. toString lists all six fields and is
 * the equality test used in comparisons, so a change to any field or to toString changes what
 * counts as a difference.
 */
package org.apache.shardingsphere.shardingjdbc.spring.boot.util;

public class TableStruInfo {
    /*字段名称*/
    private String field;
    /*字段类型*/
    private String type;
    /*是否可为空*/
    private String isNull;
    /*默认值*/
    private String defauleValue;
    /*当前字段是否是主键*/
    private String kye;
    /*补齐字段所需属性*/
    private String beforeField;

    public String getBeforeField() {
        return beforeField;
    }

    public void setBeforeField(String beforeField) {
        this.beforeField = beforeField;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIsNull() {
        return isNull;
    }

    public void setIsNull(String isNull) {
        this.isNull = isNull;
    }

    public String getDefauleValue() {
        return defauleValue;
    }

    public void setDefauleValue(String defauleValue) {
        this.defauleValue = defauleValue;
    }

    public String getKye() {
        return kye;
    }

    public void setKye(String kye) {
        this.kye = kye;
    }

    /**
     * Every field appears here, including beforeField, so two columns are equal only when all
     * their values match, ignoring case at the call sites.
     */
    @Override
    public String toString() {
        return "TableStruInfo{" +
                "field='" + field + '\'' +
                ", type='" + type + '\'' +
                ", isNull='" + isNull + '\'' +
                ", defauleValue='" + defauleValue + '\'' +
                ", kye='" + kye + '\'' +
                ", beforeField='" + beforeField + '\'' +
                '}';
    }
}
