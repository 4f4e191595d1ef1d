/*
 * Maps sort names from requests to table column names. getRequestBrowserOrderFieldByDesc finds a
 * constant by substring match and throws when none fits.
 */
package com.zalmevel.workflow.common.constant.list.browser;

/**
 * 功能描述： 排序字段枚举
 */


public enum RequestBrowserOrderFieldEnum {
    DEFAULT("lastfeedbackdatetime","default"),
    NODE_FINISH_TIME("minovertime","plan_finish_time"),
    LAST_COMMENT_TIME("last_comment_time","last_comment_time"),
    CREATE_TIME("createdatetime","create_time"),
    CREATOR("creater","creator")
    ;
    RequestBrowserOrderFieldEnum(String columnName, String name) {
        this.columnName = columnName;
        this.name = name;
    }

    private String columnName;
    private String  name;

    /**
     * The first constant in declaration order whose name occurs inside the argument wins. For
     * example, "create_time desc" gives CREATE_TIME and "creator" gives CREATOR. A null argument
     * throws NullPointerException.
     */
    public static RequestBrowserOrderFieldEnum getRequestBrowserOrderFieldByDesc(String name){
        for(RequestBrowserOrderFieldEnum orderFieldEnum : values()){
            if (name.contains(orderFieldEnum.getName())) {
                return orderFieldEnum;
            }
        }
        throw new UnsupportedOperationException("不支持的排序类型");
    }

    public String getColumnName() {
        return columnName;
    }

    /**
     * Enum constants are shared, so these setters change the mapping for every caller in the JVM.
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
