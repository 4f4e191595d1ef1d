/*
 * Request passed to special-table handlers: it names one table, carries that table's rows as
 * column-name-to-value maps, and adds several old-to-new ID maps on top of what the base parameter
 * entity holds. The CSV handler in this document reads the table name and rows from here, gets the
 * node and link maps through inherited accessors, and edits the row maps in place. Some maps are
 * public fields and others are private, but every one of them has a getter and a setter.
 */
package com.zalmevel.workflow.engine.version.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class WfCnvSpecialRequestEntity extends WfCnvBaseParamsEntity implements Serializable {

    // 当前转换的数据表
    private String tableName;

    // 表数据
    private List<Map<String,Object>> tableDatas;

    /**
     * Public like several maps below, so it can be assigned directly as well as through its
     * setter.
     */
    public Map<Long,Long> sourceIdMapping;

    // 其它参数结构ID
    public Map<Long,Long> optObjectIdParamMapping;

    /**
     * The accessors keep this field's spelling, so callers must use getDataRuleIdParamMaping and
     * setDataRuleIdParamMaping as written.
     */
    public Map<Long,Long> dataRuleIdParamMaping;

    // 分组明细ID的映射
    private Map<Long,Long> subSetDetailMap;

    // 其它参数结构Ids
    public Map<Long,Long> otherParamsMapping;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the list object itself, so when a handler changes a row map, the caller holding this
     * request sees the change.
     */
    public List<Map<String, Object>> getTableDatas() {
        return tableDatas;
    }

    public void setTableDatas(List<Map<String, Object>> tableDatas) {
        this.tableDatas = tableDatas;
    }

    public Map<Long, Long> getOtherParamsMapping() {
        return otherParamsMapping;
    }

    public void setOtherParamsMapping(Map<Long, Long> otherParamsMapping) {
        this.otherParamsMapping = otherParamsMapping;
    }

    public Map<Long, Long> getSourceIdMapping() {
        return sourceIdMapping;
    }

    public void setSourceIdMapping(Map<Long, Long> sourceIdMapping) {
        this.sourceIdMapping = sourceIdMapping;
    }

    public Map<Long, Long> getOptObjectIdParamMapping() {
        return optObjectIdParamMapping;
    }

    public void setOptObjectIdParamMapping(Map<Long, Long> optObjectIdParamMapping) {
        this.optObjectIdParamMapping = optObjectIdParamMapping;
    }

    public Map<Long, Long> getDataRuleIdParamMaping() {
        return dataRuleIdParamMaping;
    }

    public void setDataRuleIdParamMaping(Map<Long, Long> dataRuleIdParamMaping) {
        this.dataRuleIdParamMaping = dataRuleIdParamMaping;
    }

    public Map<Long, Long> getSubSetDetailMap() {
        return subSetDetailMap;
    }

    public void setSubSetDetailMap(Map<Long, Long> subSetDetailMap) {
        this.subSetDetailMap = subSetDetailMap;
    }

    @Override
    public String toString() {
        // Does not call super.toString, so fields inherited from the base entity are left out.
        // Every row of tableDatas is printed in full.
        return "WfCnvSpecialRequestEntity{" +
            "tableName='" + tableName + '\'' +
            ", tableDatas=" + tableDatas +
            ", sourceIdMapping=" + sourceIdMapping +
            ", optObjectIdParamMapping=" + optObjectIdParamMapping +
            ", dataRuleIdParamMaping=" + dataRuleIdParamMaping +
            ", subSetDetailMap=" + subSetDetailMap +
            ", otherParamsMapping=" + otherParamsMapping +
            '}';
    }
}
