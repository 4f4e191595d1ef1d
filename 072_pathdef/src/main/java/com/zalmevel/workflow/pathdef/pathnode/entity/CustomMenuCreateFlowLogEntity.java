/*
 * Extends the create-flow button entity with two String fields for the change log, each tied by
 * @ElogTransform to a display name and a numeric label id.
 */
package com.zalmevel.workflow.pathdef.pathnode.entity;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCreateFlowEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 按钮配置-创建流程实例 日志记录实体
 */
public class CustomMenuCreateFlowLogEntity extends WfpCustomMenuCreateFlowEntity implements Serializable {


    @ApiModelProperty(value = "选择审批流")
    @ElogTransform(name = "选择审批流", labelId = 61940)
    private String triWfName;

    /**
     * Declared as a String, so these settings reach the log as text rather than as structured
     * data; it is null until set.
     */
    @ApiModelProperty(value = "字段赋值设置")
    @ElogTransform(name = "字段赋值设置", labelId = 117588)
    private String fieldMappingLog;

    public String getTriWfName() {
        return triWfName;
    }

    public void setTriWfName(String triWfName) {
        this.triWfName = triWfName;
    }

    public String getFieldMappingLog() {
        return fieldMappingLog;
    }

    public void setFieldMappingLog(String fieldMappingLog) {
        this.fieldMappingLog = fieldMappingLog;
    }
}
