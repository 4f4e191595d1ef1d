/*
 * Extends the request-list row from RequestListDataEntity with extra fields for API responses,
 * such as current node details, form ids, status text and a free-form map. It adds no behavior
 * beyond getters and setters. formId and formData are written to JSON as strings through
 * ToStringSerializer.
 */
package com.zalmevel.workflow.common.entity.list.api;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.entity.list.api.openapi.NodeInfoOpenApiEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListDataEntity;

import java.util.List;
import java.util.Map;

/**
 * 请求列表数据entity
 */
public class RequestListDataApiEntity extends RequestListDataEntity {

    /**
     * A separate serialVersionUID from the parent class versions this subclass's own serialized
     * fields.
     */
    private static final long serialVersionUID = -4777791195299271779L;

    /**
     * currentNode is a list, so a row can carry several current nodes. It is null until it is set.
     */
    private List<NodeInfoOpenApiEntity> currentNode;

    /**
     * 表单id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formId;

    /**
     * 表单数据id
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private Long formData;

    /**
     * 流程状态
     */
    private String statusType;

    /**
     * 流程序列号
     */
    private Long flowSequence;

    /**
     * opTimeMark is a primitive int, so it reads 0 when unset, while the other added numeric
     * fields are boxed and read null.
     */
    private int opTimeMark;

    /**
     * 建模data的id
     */
    private Long moduleDataId;

    /**
     * 流程业务数据
     */
    private String businessData;

    /**
     * otherRes holds extra result values keyed by name, with no fixed schema.
     */
    private Map<String, Object> otherRes;

    public List<NodeInfoOpenApiEntity> getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(List<NodeInfoOpenApiEntity> currentNode) {
        this.currentNode = currentNode;
    }


    public Long getFormId() {
        return formId;
    }

    public void setFormId(Long formId) {
        this.formId = formId;
    }

    public Long getFormData() {
        return formData;
    }

    public void setFormData(Long formData) {
        this.formData = formData;
    }

    public String getStatusType() {
        return statusType;
    }

    public void setStatusType(String statusType) {
        this.statusType = statusType;
    }

    public Long getFlowSequence() {
        return flowSequence;
    }

    public void setFlowSequence(Long flowSequence) {
        this.flowSequence = flowSequence;
    }

    public int getOpTimeMark() {
        return opTimeMark;
    }

    public void setOpTimeMark(int opTimeMark) {
        this.opTimeMark = opTimeMark;
    }

    public Long getModuleDataId() {
        return moduleDataId;
    }

    public void setModuleDataId(Long moduleDataId) {
        this.moduleDataId = moduleDataId;
    }

    public String getBusinessData() {
        return businessData;
    }

    public void setBusinessData(String businessData) {
        this.businessData = businessData;
    }

    /**
     * This getter returns the stored map itself, so changes made by callers show up in this row.
     */
    public Map<String, Object> getOtherRes() {
        return otherRes;
    }

    public void setOtherRes(Map<String, Object> otherRes) {
        this.otherRes = otherRes;
    }
}
