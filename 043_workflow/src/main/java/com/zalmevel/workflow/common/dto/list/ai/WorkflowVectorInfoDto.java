/*
 * Describes one workflow as it is stored for vector search: its id, name, description, type, node
 * list and form field list. Jackson writes both long ids as JSON strings. Each entry in the field
 * list is a FormFieldVectorInfoDto, so one object holds a workflow together with its form
 * structure.
 */
package com.zalmevel.workflow.common.dto.list.ai;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;
import java.util.List;

/**
 * @DESCRIPTION 流程向量数据库 中存放的 数据
 **/
public class WorkflowVectorInfoDto implements Serializable {
    /**
     * Pinned so serialized instances stay compatible across recompiles.
     */
    private static final long serialVersionUID = -4794150501488694898L;
    /**
     * ToStringSerializer writes the id as a JSON string, so an id such as 9007199254740993 is not
     * rounded by readers that hold numbers as doubles.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;//主键id
    private String workflowName;//工作流名称
    private String workflowDesc;//工作流描述
    /**
     * Serialized as a string like id; unset it is 0.
     */
    @JsonSerialize(using= ToStringSerializer.class)
    private long workflowTypeId;//工作流类型id
    private String workflowTypeName;//工作流类型名称
    /**
     * Holds NodeVectorInfoDto entries; it is null until set.
     */
    private List<NodeVectorInfoDto> nodeList;//流程节点
    /**
     * Each entry carries its own formId and sub-form data, so fields from several forms can sit in
     * this one list.
     */
    private List<FormFieldVectorInfoDto> formFieldList;//表单字段

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getWorkflowDesc() {
        return workflowDesc;
    }

    public void setWorkflowDesc(String workflowDesc) {
        this.workflowDesc = workflowDesc;
    }

    public long getWorkflowTypeId() {
        return workflowTypeId;
    }

    public void setWorkflowTypeId(long workflowTypeId) {
        this.workflowTypeId = workflowTypeId;
    }

    public String getWorkflowTypeName() {
        return workflowTypeName;
    }

    public void setWorkflowTypeName(String workflowTypeName) {
        this.workflowTypeName = workflowTypeName;
    }

    public List<NodeVectorInfoDto> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<NodeVectorInfoDto> nodeList) {
        this.nodeList = nodeList;
    }

    public List<FormFieldVectorInfoDto> getFormFieldList() {
        return formFieldList;
    }

    public void setFormFieldList(List<FormFieldVectorInfoDto> formFieldList) {
        this.formFieldList = formFieldList;
    }

    /**
     * Nested lists print through each element's toString, so the output includes every field of
     * every FormFieldVectorInfoDto and can get long.
     */
    @Override
    public String toString() {
        return "WorkflowVectorInfoDto{" +
                "id=" + id +
                ", workflowName='" + workflowName + '\'' +
                ", workflowDesc='" + workflowDesc + '\'' +
                ", workflowTypeId=" + workflowTypeId +
                ", workflowTypeName='" + workflowTypeName + '\'' +
                ", nodeList=" + nodeList +
                ", formFieldList=" + formFieldList +
                '}';
    }
}
