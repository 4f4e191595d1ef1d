/*
 * Describes one workflow node to be created over RPC: its name, type code, attribute code and sort
 * position, documented for Swagger. The type and attribute are plain ints, so nothing here rejects
 * a code missing from the lists in their property notes. Its constructors differ only in whether
 * the caller supplies the id.
 */
package com.zalmevel.workflow.common.dto.pathdef.node;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel(value="增加节点rpc实体类")
public class AddNodeRpcEntity implements Serializable {


    @ApiModelProperty("节点id-主键  如果不传 就自动生成")
    private long id;

    @ApiModelProperty("节点名称")
    private String nodeName;

    @ApiModelProperty("节点类型 0-发起,1-审批,2-确认,3-结束,5-投票,7-自动处理,8-等待")
    private int nodeType;

    @ApiModelProperty("节点属性 0-一般节点,1-分流点,2-分流中间点,3-合流点")
    private int nodeAttr;

    /**
     * An int, unlike the float orderId on the link entity, so node positions are whole numbers
     * only.
     */
    @ApiModelProperty("节点排序")
    private int orderId;

    public String getNodeName() {
        return nodeName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodeAttr() {
        return nodeAttr;
    }

    public void setNodeAttr(int nodeAttr) {
        this.nodeAttr = nodeAttr;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    /**
     * No-arg form: id, codes and orderId are 0 and nodeName is null until set.
     */
    public AddNodeRpcEntity() {
    }

    /**
     * Leaves id at 0, which matches the not-passed case in the id property note.
     */
    public AddNodeRpcEntity(String nodeName, int nodeType, int nodeAttr, int orderId) {
        this.nodeName = nodeName;
        this.nodeType = nodeType;
        this.nodeAttr = nodeAttr;
        this.orderId = orderId;
    }

    /**
     * Sets every field, including a caller-chosen id.
     */
    public AddNodeRpcEntity(long id, String nodeName, int nodeType, int nodeAttr, int orderId) {
        this.id = id;
        this.nodeName = nodeName;
        this.nodeType = nodeType;
        this.nodeAttr = nodeAttr;
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        return "AddNodeRpcEntity{" +
                "id=" + id +
                ", nodeName='" + nodeName + '\'' +
                ", nodeType=" + nodeType +
                ", nodeAttr=" + nodeAttr +
                ", orderId=" + orderId +
                '}';
    }

}
