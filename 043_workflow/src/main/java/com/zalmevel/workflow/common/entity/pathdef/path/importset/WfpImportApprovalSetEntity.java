/*
 * Holds one workflow's import-approval settings as a plain bean: integer flags and codes, an
 * optional long, a caption string and a list of form field entities. Jackson writes six of the
 * scalar fields through ToStringSerializer, so they reach JSON clients as strings, while the
 * others stay numbers. Two fields, relate and defaultValue, start at 1, so a freshly built object
 * is not all zeros.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.importset;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ApiModel(value = "导入审批设置实体类")
public class WfpImportApprovalSetEntity extends BaseEntity implements Serializable {

    /**
     * A primitive long, so an object built without calling the setter carries 0 rather than null;
     * ToStringSerializer writes 1234567890123456789 as the string "1234567890123456789", keeping
     * every digit for JavaScript clients whose numbers lose precision past 2^53.
     */
    @ApiModelProperty(value = "审批流id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * 是否启用导入审批	0未启用	1启用
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int canImportApproval = 0;

    /**
     * 导入生成只读控件	0 不导入只读控件	1 导入只读控件
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int importReadOnlyField = 0;

    /**
     * 附加字段-不需要上报字段
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long notNeedToReportField;

    /**
     * 附加字段- 字段浏览框值
     */
    List<WfFormFieldEntity> fieldBrowserValue = new ArrayList();

    /**
     * 附加字段- 字段浏览框值(CN)。
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private String fieldBrowserCnValue;

    /**
     * 附加字段- 必需字段值。1:相等;2：不等。
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int relate = 1;

    /**
     * 附加字段- 是否启用 1：启用；0：禁用。
     */
    private Integer defaultValue = 1;

    /**
     * 导入来源 0：系统默认（excel）；1：自定义
     */
    private Integer importSource = 0;

    //是否启用控件映射 0 停用 1 启用
    private int enableFormCopy;

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getCanImportApproval() {
        return canImportApproval;
    }

    public void setCanImportApproval(int canImportApproval) {
        this.canImportApproval = canImportApproval;
    }

    public int getImportReadOnlyField() {
        return importReadOnlyField;
    }

    public void setImportReadOnlyField(int importReadOnlyField) {
        this.importReadOnlyField = importReadOnlyField;
    }

    /**
     * Returns the list itself, not a copy, so adding to the result changes this entity; it starts
     * as an empty list, but setFieldBrowserValue stores whatever it is given, null included.
     */
    public List<WfFormFieldEntity> getFieldBrowserValue() {
        return fieldBrowserValue;
    }

    public void setFieldBrowserValue(List<WfFormFieldEntity> fieldBrowserValue) {
        this.fieldBrowserValue = fieldBrowserValue;
    }

    public Long getNotNeedToReportField() {
        return notNeedToReportField;
    }

    public void setNotNeedToReportField(Long notNeedToReportField) {
        this.notNeedToReportField = notNeedToReportField;
    }

    public String getFieldBrowserCnValue() {
        return fieldBrowserCnValue;
    }

    public void setFieldBrowserCnValue(String fieldBrowserCnValue) {
        this.fieldBrowserCnValue = fieldBrowserCnValue;
    }

    /**
     * Starts at 1, which the field comment calls "equal"; the setter stores any int as given.
     */
    public int getRelate() {
        return relate;
    }

    public void setRelate(int relate) {
        this.relate = relate;
    }

    /**
     * A boxed Integer that starts at 1, so unlike the primitive flags it can be set to null, and
     * JSON then carries null instead of a number.
     */
    public Integer getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Integer defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Boxed and starting at 0, which the field comment calls the system default (excel); it has no
     * ToStringSerializer, so it is written as a JSON number.
     */
    public Integer getImportSource() {
        return importSource;
    }

    public void setImportSource(Integer importSource) {
        this.importSource = importSource;
    }

    /**
     * Has no initializer, so it starts at 0 (off per its comment) and, lacking ToStringSerializer,
     * is written as a JSON number.
     */
    public int getEnableFormCopy() {
        return enableFormCopy;
    }

    public void setEnableFormCopy(int enableFormCopy) {
        this.enableFormCopy = enableFormCopy;
    }

    /**
     * Prints only this class's own fields, so inherited BaseEntity state does not appear;
     * fieldBrowserValue is rendered through the list's own toString, which includes each field
     * entity's toString.
     */
    @Override
    public String toString() {
        return "WfpImportApprovalSetEntity{" +
                "workflowId=" + workflowId +
                ", canImportApproval=" + canImportApproval +
                ", importReadOnlyField=" + importReadOnlyField +
                ", notNeedToReportField=" + notNeedToReportField +
                ", fieldBrowserValue=" + fieldBrowserValue +
                ", fieldBrowserCnValue='" + fieldBrowserCnValue + '\'' +
                ", relate=" + relate +
                ", defaultValue=" + defaultValue +
                ", importSource=" + importSource +
                ", enableFormCopy=" + enableFormCopy +
                '}';
    }
}
