/*
 * Describes one reverse-maintenance log record as flat display values: a numeric id, plus the
 * source object, operation type, target object, workflow type and name, node name and type, and
 * operator group as strings. The class and every field carry ApiModel or ApiModelProperty for
 * Swagger documentation, and an ElogTransform annotation with a name and a numeric label id.
 * Unlike the other records here, it does not implement Serializable.
 */
package com.zalmevel.workflow.common.dto.reverseoperator;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * The class-level ElogTransform gives the record as a whole its own name and label id, separate
 * from those on each field.
 */
@ApiModel("反向维护")
@ElogTransform(name = "反向维护",labelId = 110296)
public class ReverseOperatorLogEntity {
    //id
    @ApiModelProperty("主键")
    @ElogTransform(name = "主键" , labelId = 11163)
    @JsonSerialize(using= ToStringSerializer.class)
    private long operatorSetId;
    @ApiModelProperty("源对象")
    @ElogTransform(name = "源对象" , labelId = 113852)
    private String sourceName;

    /**
     * operateType is free text here, and no check restricts it to a set of operation names.
     */
    @ApiModelProperty("操作类型")
    @ElogTransform(name = "操作类型" , labelId = 64900)
    private String operateType;

    @ApiModelProperty("目标对象")
    @ElogTransform(name = "目标对象" , labelId = 113853)
    private String targetName;

    @ApiModelProperty("审批流类型")
    @ElogTransform(name = "审批流类型" , labelId = 53778)
    private String workflowType;

    @ApiModelProperty("审批流名称")
    @ElogTransform(name = "审批流名称" , labelId = 55572)
    private String workflowName;

    @ApiModelProperty("节点名称")
    @ElogTransform(name = "节点名称" , labelId = 57431)
    private String nodeName;

    @ApiModelProperty("节点类型")
    @ElogTransform(name = "节点类型" , labelId = 57432)
    private String nodeType;

    @ApiModelProperty("操作组")
    @ElogTransform(name = "操作组" , labelId = 65297)
    private String operatorGroup;

    /**
     * operatorSetId is a primitive long, so it reads 0 rather than null when never set. Jackson
     * still writes it as a string, for example 0 as "0".
     */
    public long getOperatorSetId() {
        return operatorSetId;
    }

    public void setOperatorSetId(long operatorSetId) {
        this.operatorSetId = operatorSetId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getWorkflowType() {
        return workflowType;
    }

    public void setWorkflowType(String workflowType) {
        this.workflowType = workflowType;
    }

    public String getWorkflowName() {
        return workflowName;
    }

    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getOperatorGroup() {
        return operatorGroup;
    }

    public void setOperatorGroup(String operatorGroup) {
        this.operatorGroup = operatorGroup;
    }
}
