/*
 * Holds the flow-control settings of one workflow node: two takeback flags and allowArchive,
 * alongside workflow, node and request ids and the node name and type. It inherits from
 * BaseEntity. Each takeback flag exists twice, as an int and as a String used for log text, and
 * the two are set separately.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.flowcontrol;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("节点操作管理类")
@ElogTransform(tablename = "wfp_node_flowcontrol", name = "节点操作管理设置",labelId = 70207)
public class WfpNodeFlowControlEntity extends BaseEntity implements Serializable {
    /**
     * Fixed so Java serialization still accepts older streams after compatible field changes;
     * changing it breaks deserializing instances written before.
     */
    private static final long serialVersionUID = -3379249742575929494L;


    /**
     * Primitive long, so an unset id is 0 rather than null. Like nodeId and requestId, it is sent
     * as a JSON string so large ids stay exact in JavaScript clients.
     */
    @ApiModelProperty("流程id")
    @ElogTransform(name = "流程id", labelId = 70103,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    @ApiModelProperty("节点id")
    @ElogTransform(name = "节点id", labelId = 70186,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    @ApiModelProperty("节点名称")
    @ElogTransform(name = "节点名称", labelId = 57431,ignore = true)
    private String nodeName;

    /**
     * The log value map is keyed by WfpNodeType constant names, so renaming a constant or adding
     * one leaves it without a mapped label.
     */
    @ApiModelProperty("节点类型")
    @ElogTransform(name = "节点类型", labelId = 57432, valuesKVPairs = "{\"START\":\"57434\",\"APPROVE\":\"20584\",\"COMMIT\":\"57435\",\"VOTE\":\"57436\",\"ROBOT\":\"56213\",\"WAIT\":\"59824\",\"END\":\"57437\"}",ignore = true)
    private WfpNodeType nodeType;

    @ApiModelProperty("请求id")
    @ElogTransform(name = "请求id", labelId = 70104,ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * Int form of the before-view flag, marked ignore for logging; its text twin
     * beforeTakebackLogName carries the logged value. Nothing here keeps the two in step, so
     * callers must set both.
     */
    @ApiModelProperty("查看前可收回")
    @ElogTransform(name = "查看前可收回", labelId = 70208,ignore = true)
    private int beforeTakeback;

    /**
     * The value map is keyed by the text values shown rather than by 0 or 1, so only those two
     * exact strings get a mapped label; afterTackbackLogName works the same way.
     */
    @ApiModelProperty("查看前可收回")
    @ElogTransform(name = "查看前可收回", labelId = 70208, valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
    private String beforeTakebackLogName;

    @ApiModelProperty("查看后可收回")
    @ElogTransform(name = "查看后可收回", labelId = 70209,ignore = true)
    private int afterTackback;

    @ApiModelProperty("查看后可收回")
    @ElogTransform(name = "查看后可收回", labelId = 70209, valuesKVPairs = "{\"是\":\"58951\",\"否\":\"58950\"}")
    private String afterTackbackLogName;

    /**
     * Unlike the takeback flags, this int is logged directly, and 1 and 0 are its only mapped
     * values.
     */
    @ApiModelProperty("强制归档")
    @ElogTransform(name = "强制归档", labelId = 65320, valuesKVPairs = "{\"1\":\"58951\",\"0\":\"58950\"}")
    private int  allowArchive;

    public String getBeforeTakebackLogName() {
        return beforeTakebackLogName;
    }

    public void setBeforeTakebackLogName(String beforeTakebackLogName) {
        this.beforeTakebackLogName = beforeTakebackLogName;
    }

    public String getAfterTackbackLogName() {
        return afterTackbackLogName;
    }

    public void setAfterTackbackLogName(String afterTackbackLogName) {
        this.afterTackbackLogName = afterTackbackLogName;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public int getBeforeTakeback() {
        return beforeTakeback;
    }

    public void setBeforeTakeback(int beforeTakeback) {
        this.beforeTakeback = beforeTakeback;
    }

    public int getAfterTackback() {
        return afterTackback;
    }

    public void setAfterTackback(int afterTackback) {
        this.afterTackback = afterTackback;
    }

    public int getAllowArchive() {
        return allowArchive;
    }

    public void setAllowArchive(int allowArchive) {
        this.allowArchive = allowArchive;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public WfpNodeType getNodeType() {
        return nodeType;
    }

    public void setNodeType(WfpNodeType nodeType) {
        this.nodeType = nodeType;
    }
}
