/*
 * Holds one operator-range rule of a workflow: its own id and workflow id, which nodes it applies
 * to, how the operator range is chosen, the source node and a belong type. The ints and strings
 * carry coded values described in the field comments, and nothing here validates them. toString
 * prints all seven fields for logs.
 */
package com.zalmevel.workflow.common.dto.pathdef.path.addminus;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.io.Serializable;

public class WfpAddMinusOperatorDTO implements Serializable {

    /**
     * Both ids are written by Jackson as JSON strings, e.g. 7 becomes "7", and read 0 when absent.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 哪个节点包含加减签 0 指定节点 1 所有节点 2 除指定外的所有节点
     */
    private int allowNodeType;
    /**
     * 指定节点 like * 与 +
     */
    private String allowNode;
    /**
     * 操作者范围类型 +- 0 仅指定节点的相关操作者（包括主办+被加签+加减签操作者 1 仅指定节点选定的操作者范围； 2 任意节点； 3 指定范围若范围不为空，即使类型为仅指定节点的，范围不为空时也走范围
     */
    private String operatorType;
    /**
     * 如果操作者类型为1，这里指定操作者来源的节点
     */
    private String operatorNode;
    /**
     * 该配置是对节点V1还是节点v2，只有改变V1才有的值
     */
    private int belongType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * allowNodeType is a plain int, so a value outside the coded 0, 1 and 2 is stored without
     * complaint.
     */
    public int getAllowNodeType() {
        return allowNodeType;
    }

    public void setAllowNodeType(int allowNodeType) {
        this.allowNodeType = allowNodeType;
    }

    public String getAllowNode() {
        return allowNode;
    }

    /**
     * allowNode is kept as one raw string; this class does not split or check the node list it
     * holds.
     */
    public void setAllowNode(String allowNode) {
        this.allowNode = allowNode;
    }

    public String getOperatorType() {
        return operatorType;
    }

    /**
     * operatorType is a String even though its codes are digits, so it must be compared with
     * String equals against values like "1", not with an int; a null type stays null.
     */
    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    public String getOperatorNode() {
        return operatorNode;
    }

    public void setOperatorNode(String operatorNode) {
        this.operatorNode = operatorNode;
    }

    public int getBelongType() {
        return belongType;
    }

    /**
     * belongType is an int defaulting to 0 when not set.
     */
    public void setBelongType(int belongType) {
        this.belongType = belongType;
    }

    /**
     * String fields print in single quotes and null ones as 'null'; ints and longs print as
     * numbers.
     */
    @Override
    public String toString() {
        return "WfpMinusOperatorDTO{" +
                "id=" + id +
                ", workflowId=" + workflowId +
                ", allowNodeType=" + allowNodeType +
                ", allowNode='" + allowNode + '\'' +
                ", operatorType='" + operatorType + '\'' +
                ", operatorNode='" + operatorNode + '\'' +
                ", belongType=" + belongType +
                '}';
    }
}
