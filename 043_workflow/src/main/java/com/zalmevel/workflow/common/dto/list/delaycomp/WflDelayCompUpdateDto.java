/*
 * Describes a delayed table update for compensation: a table name, a map of column values to
 * write, a map of conditions and a list of field names for partial updates. Every value is a
 * caller reference, held without copying or checks.
 */
package com.zalmevel.workflow.common.dto.list.delaycomp;

import java.util.List;
import java.util.Map;

/**
 *    WflDelayCompUpdateDto update 延迟补偿类
 */
public class WflDelayCompUpdateDto extends WflDelayCompParentDto {


    private String tableName;

    /**
     * 更新字段
     */
    Map<String,Object> updateInfoMapObj;

    /**
     * 条件字段
     */
    Map<String,Object> conditionMapObj;

    /**
     * 更新部分字段
     */
    List<String> updateFiledName;


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public Map<String, Object> getUpdateInfoMapObj() {
        return updateInfoMapObj;
    }

    public void setUpdateInfoMapObj(Map<String, Object> updateInfoMapObj) {
        this.updateInfoMapObj = updateInfoMapObj;
    }

    public Map<String, Object> getConditionMapObj() {
        return conditionMapObj;
    }

    public void setConditionMapObj(Map<String, Object> conditionMapObj) {
        this.conditionMapObj = conditionMapObj;
    }

    public List<String> getUpdateFiledName() {
        return updateFiledName;
    }

    public void setUpdateFiledName(List<String> updateFiledName) {
        this.updateFiledName = updateFiledName;
    }

    /**
     * Prints only this class's own four fields, so inherited values such as the tenant key and
     * compensation type are left out; the maps and list print through their own toString.
     */
    @Override
    public String toString() {
        return "WflDelayCompUpdateDto{" +
                "tableName='" + tableName + '\'' +
                ", updateInfoMapObj=" + updateInfoMapObj +
                ", conditionMapObj=" + conditionMapObj +
                ", updateFiledName=" + updateFiledName +
                '}';
    }
}
