/*
 * Describes one outgoing link to be created between two workflow nodes and passed over RPC, with
 * Swagger annotations documenting each field. It gives the link name, the source and destination
 * node ids, a reject flag, a sort position and a condition key. Its two filled constructors differ
 * only in whether the caller supplies the id.
 */
package com.zalmevel.workflow.common.dto.pathdef.node;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value="增加出口rpc实体类")
public class AddNodeLinkRpcEntity implements Serializable {

    @ApiModelProperty("出口id-主键  如果不传 就自动生成")
    private long id;

    @ApiModelProperty("节点名称")
    private String linkName;

    @ApiModelProperty("源节点")
    private long srcNodeId;

    @ApiModelProperty("目标节点")
    private long destNodeId;

    /**
     * An int used as a flag instead of a boolean; nothing here limits it to 0 or 1.
     */
    @ApiModelProperty("是否退回出口")
    private int isReject;

    /**
     * A float, so a position can fall between existing ones: 1.5 sorts between 1 and 2. A float
     * keeps only about seven significant digits, so 16777217 is stored as 16777216.
     */
    @ApiModelProperty("排序")
    private float orderId;

    @ApiModelProperty("条件ID")
    private long conditionKey;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLinkName() {
        return linkName;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public long getSrcNodeId() {
        return srcNodeId;
    }

    public void setSrcNodeId(long srcNodeId) {
        this.srcNodeId = srcNodeId;
    }

    public long getDestNodeId() {
        return destNodeId;
    }

    public void setDestNodeId(long destNodeId) {
        this.destNodeId = destNodeId;
    }

    public int getIsReject() {
        return isReject;
    }

    public void setIsReject(int isReject) {
        this.isReject = isReject;
    }

    public float getOrderId() {
        return orderId;
    }

    public void setOrderId(float orderId) {
        this.orderId = orderId;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
    }

    /**
     * No-arg form: every number is 0 and linkName is null until setters fill them.
     */
    public AddNodeLinkRpcEntity() {
    }

    /**
     * Leaves id at 0, which matches the not-passed case in the id property note.
     */
    public AddNodeLinkRpcEntity(String linkName, long srcNodeId, long destNodeId, int isReject, float orderId, long conditionKey) {
        this.linkName = linkName;
        this.srcNodeId = srcNodeId;
        this.destNodeId = destNodeId;
        this.isReject = isReject;
        this.orderId = orderId;
        this.conditionKey = conditionKey;
    }

    /**
     * For callers that choose the link id themselves rather than leaving it at 0.
     */
    public AddNodeLinkRpcEntity(long id, String linkName, long srcNodeId, long destNodeId, int isReject, float orderId, long conditionKey) {
        this.id = id;
        this.linkName = linkName;
        this.srcNodeId = srcNodeId;
        this.destNodeId = destNodeId;
        this.isReject = isReject;
        this.orderId = orderId;
        this.conditionKey = conditionKey;
    }

    @Override
    public String toString() {
        return "AddNodeLinkRpcEntity{" +
                "id=" + id +
                ", linkName='" + linkName + '\'' +
                ", srcNodeId=" + srcNodeId +
                ", destNodeId=" + destNodeId +
                ", isReject=" + isReject +
                ", orderId=" + orderId +
                ", conditionKey=" + conditionKey +
                '}';
    }

}
