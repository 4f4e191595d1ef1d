/*
 * Collects the data one workflow request feeds into smart analysis: title, workflow name, creator,
 * creation time, urgency, current status and node, pending operators, a remark flag and a flat
 * list of form values. Jackson annotations on the fields control the JSON form. The two long ids
 * are written as JSON strings, and the two LocalDateTime fields use a fixed "yyyy-MM-dd HH:mm:ss"
 * pattern. Form values from main and sub tables are flattened into one list of name/value pairs
 * held by the nested FormValue class.
 */
package com.zalmevel.workflow.common.dto.list.ai;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

/**
 * @DESCRIPTION 智能分析 用到的 基础信息。
 **/
public class ReqSmartAnalysisBaseDataDto implements Serializable {
    /**
     * Pinned so serialized instances stay readable when the class is recompiled with compatible
     * fields.
     */
    private static final long serialVersionUID = 7042555986022616823L;

    /**
     * 流程请求id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;
    /**
     * 流程标题
     */
    private String requestName;
    /**
     * 流程名称
     */
    private String workflowName;
    /**
     * 创建人id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long createrId;
    /**
     * 创建人名称
     */
    private String createrName;

    /**
     * 创建时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createDateTime;

    /**
     * 流程紧急程度
     */
    private String requestLevel;
    /**
     * 流程当前状态
     */
    private String currentStatus;
    /**
     * 当前节点名称
     */
    private String currentNodeName;
    /**
     * 当前节点到达时间
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime currNodeArriveDateTime;
    /**
     * 当前节点未操作人名称， 多个 以逗号分割
     */
    private String currNodeUnoperator;
    /**
     * 流程 是否有意见
     */
    private int isRemark;
    /**
     * 表单的值： 不区分 主表和子表， 全部 平级。
     */
    private List<FormValue> formValues;

    /**
     * The field's ToStringSerializer writes this long as a JSON string, so 1234567890123456789
     * becomes "1234567890123456789" and keeps every digit in parsers that hold numbers as doubles.
     */
    public long getRequestId() {
        return requestId;
    }

    /**
     * A primitive long, so an unset id reads as 0, not null.
     */
    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public String getRequestName() {
        return requestName;
    }

    public void setRequestName(String requestName) {
        this.requestName = requestName;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    /**
     * Also serialized as a string through ToStringSerializer; unset it is 0.
     */
    public long getCreaterId() {
        return createrId;
    }

    public void setCreaterId(long createrId) {
        this.createrId = createrId;
    }

    public String getCreaterName() {
        return createrName;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    /**
     * Written by Jackson with the "yyyy-MM-dd HH:mm:ss" pattern, so the output has a space between
     * date and time and no fractional seconds; a null value stays null.
     */
    public LocalDateTime getCreateDateTime() {
        return createDateTime;
    }

    public void setCreateDateTime(LocalDateTime createDateTime) {
        this.createDateTime = createDateTime;
    }

    public String getRequestLevel() {
        return requestLevel;
    }

    public void setRequestLevel(String requestLevel) {
        this.requestLevel = requestLevel;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    /**
     * Uses the same pattern as createDateTime, so both timestamps share one text format in the
     * JSON.
     */
    public LocalDateTime getCurrNodeArriveDateTime() {
        return currNodeArriveDateTime;
    }

    public void setCurrNodeArriveDateTime(LocalDateTime currNodeArriveDateTime) {
        this.currNodeArriveDateTime = currNodeArriveDateTime;
    }

    /**
     * A single string that may hold several names joined by commas; callers split it themselves.
     */
    public String getCurrNodeUnoperator() {
        return currNodeUnoperator;
    }

    public void setCurrNodeUnoperator(String currNodeUnoperator) {
        this.currNodeUnoperator = currNodeUnoperator;
    }

    /**
     * An int flag, not a boolean, so values other than 0 and 1 are not rejected here; unset it is
     * 0.
     */
    public int getIsRemark() {
        return isRemark;
    }

    public void setIsRemark(int isRemark) {
        this.isRemark = isRemark;
    }

    /**
     * Main-table and sub-table values sit side by side in this one list, so two fields with the
     * same name can both appear with nothing to tell their table apart.
     */
    public List<FormValue> getFormValues() {
        return formValues;
    }

    public void setFormValues(List<FormValue> formValues) {
        this.formValues = formValues;
    }

    /**
     * A static nested class, so it can be built and deserialized without an outer
     * ReqSmartAnalysisBaseDataDto instance.
     */
    static public class FormValue implements Serializable {

        /**
         * Has its own serialVersionUID because it is serialized as a separate class.
         */
        private static final long serialVersionUID = 7706540195779976725L;
        /**
         * 字段名称
         */
        private String fieldName;

        /**
         * 字段值
         */
        private String fieldValue;

        /**
         * The no-argument constructor lets bean-based deserializers create the object and fill it
         * through the setters.
         */
        public FormValue() {
        }

        /**
         * Lets callers build a pair in one step, e.g. new FormValue("amount", "100").
         */
        public FormValue(String fieldName, String fieldValue) {
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
        }

        public String getFieldName() {
            return fieldName;
        }

        public void setFieldName(String fieldName) {
            this.fieldName = fieldName;
        }

        public String getFieldValue() {
            return fieldValue;
        }

        public void setFieldValue(String fieldValue) {
            this.fieldValue = fieldValue;
        }

        @Override
        public String toString() {
            return "FormValue{" +
                    "fieldName='" + fieldName + '\'' +
                    ", fieldValue='" + fieldValue + '\'' +
                    '}';
        }
    }

    /**
     * formValues prints through the List's toString, which calls FormValue.toString for each
     * element.
     */
    @Override
    public String toString() {
        return "ReqSmartAnalysisBaseDataDto{" +
                "requestId=" + requestId +
                ", requestName='" + requestName + '\'' +
                ", workflowName='" + workflowName + '\'' +
                ", createrId=" + createrId +
                ", createrName='" + createrName + '\'' +
                ", createDateTime=" + createDateTime +
                ", requestLevel='" + requestLevel + '\'' +
                ", currentStatus='" + currentStatus + '\'' +
                ", currentNodeName='" + currentNodeName + '\'' +
                ", currNodeArriveDateTime=" + currNodeArriveDateTime +
                ", currNodeUnoperator='" + currNodeUnoperator + '\'' +
                ", isRemark=" + isRemark +
                ", formValues=" + formValues +
                '}';
    }
}
