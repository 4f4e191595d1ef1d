/*
 * Names the two sources a search can read from, the database or ES, each with a fixed type string
 * returned by getDataSourceType.
 */
package com.zalmevel.workflow.common.constant.data;

/**
 * 查询数据源
 */
public enum SearchDataSourceEnum {
    /**
     * 数据库
     */
    DATA_BASE("dataBase"),
    /**
     * ES
     */
    ELASTIC_SEARCH("elasticSearch");
    private String dataSourceType;

    public String getDataSourceType() {
        return dataSourceType;
    }

    SearchDataSourceEnum(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }
}
