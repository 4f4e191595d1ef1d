/*
 * Bean carrying one string-to-string field mapping, with ElogTransform annotations giving the
 * entity, its table and the field their names and label ids.
 */
package com.zalmevel.workflow.pathdef.condition.entity;

import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

@ApiModel("规则日志实体")
@ElogTransform(name = "规则日志实体表", tablename = "wfr_valueMap", labelId = 93299)
public class ConditionLogEntity {

    @ApiModelProperty("字段映射")
    @ElogTransform(name = "字段映射", labelId = 93300)
    private Map<String, String> mappingField;

    public Map<String, String> getMappingField() {
        return mappingField;
    }

    /**
     * Stores the given map reference as is; no copy is made.
     */
    public void setMappingField(Map<String, String> mappingField) {
        this.mappingField = mappingField;
    }
}
