/*
 * Holds the circulation settings of a custom menu action, laid out like the carbon-copy and
 * consultation settings. It pairs a node selection type with a node id, and a receiver selection
 * type with both a receiver string and a receiver list, all tied to an action id. Nothing here
 * checks that a selection type has its matching value, or that the receiver string and list agree.
 * The declared serialVersionUID stays fixed when fields change.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomNodeSelectTypeEnum;
import com.zalmevel.workflow.common.constant.pathdef.custom.CustomReceiverSelectTypeEnum;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class WfpCustomMenuCirculateEntity extends BaseEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 4828795965149697253L;

    @ApiModelProperty(value = "动作id")
    @ElogTransform(name="动作id",labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    private CustomNodeSelectTypeEnum circulateNodeType;

    /**
     * Jackson writes this long as a JSON string so large node ids survive JavaScript number
     * precision; unset it reads as 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long  circulateNode;

    private CustomReceiverSelectTypeEnum circulateReceiverType;


    private String circulateReceiver;

    /**
     * A raw List with no element type, so anything can be stored; JSON input becomes generic maps,
     * lists and scalars.
     */
    private List circulateReceiverVo;






    public CustomNodeSelectTypeEnum getCirculateNodeType() {
        return circulateNodeType;
    }

    public void setCirculateNodeType(CustomNodeSelectTypeEnum circulateNodeType) {
        this.circulateNodeType = circulateNodeType;
    }

    public long getCirculateNode() {
        return circulateNode;
    }

    public void setCirculateNode(long circulateNode) {
        this.circulateNode = circulateNode;
    }

    public CustomReceiverSelectTypeEnum getCirculateReceiverType() {
        return circulateReceiverType;
    }

    public void setCirculateReceiverType(CustomReceiverSelectTypeEnum circulateReceiverType) {
        this.circulateReceiverType = circulateReceiverType;
    }

    public String getCirculateReceiver() {
        return circulateReceiver;
    }

    public void setCirculateReceiver(String circulateReceiver) {
        this.circulateReceiver = circulateReceiver;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    /**
     * Returns the stored list itself, so changes through it alter this entity.
     */
    public List getCirculateReceiverVo() {
        return circulateReceiverVo;
    }

    public void setCirculateReceiverVo(List circulateReceiverVo) {
        this.circulateReceiverVo = circulateReceiverVo;
    }
}
