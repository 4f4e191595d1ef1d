/*
 * Carries the settings of a custom menu button's forward action: the owning action id, how the
 * target node is picked and which node it is, and how receivers are picked. Receivers can be held
 * as a raw string, as a list of view objects, or as a form field id with its type and name. The
 * class extends BaseEntity for shared columns and exposes each field through an unchecked
 * getter/setter pair.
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

public class WfpCustomMenuForwardEntity extends BaseEntity implements Serializable {

    /**
     * Java serialization of stored or cached instances keeps working across recompiles only while
     * this value stays the same; changing it makes older bytes fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6572577001979882233L;

    @ApiModelProperty("动作id")
    @ElogTransform(name = "动作id", labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    private CustomNodeSelectTypeEnum forwardNodeType;
    @JsonSerialize(using = ToStringSerializer.class)
    private long forwardNode;

    private CustomReceiverSelectTypeEnum forwardReceiverType;
    private String forwardReceiver;
    /**
     * This is a raw List with no element type, so Jackson fills it with plain maps, strings or
     * numbers. The setter and getter pass the same list reference in and out, so changes a caller
     * makes to it show up in this entity.
     */
    private List forwardReceiverVo;
    /**
     * Sent as a JSON string like the other long ids; an unset field id reads as 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long forwardReceiverField;
    private String forwardReceiverFieldType;
    private String forwardReceiverFieldName;

    public String getForwardReceiverFieldName() {
        return forwardReceiverFieldName;
    }

    public void setForwardReceiverFieldName(String forwardReceiverFieldName) {
        this.forwardReceiverFieldName = forwardReceiverFieldName;
    }

    public String getForwardReceiverFieldType() {
        return forwardReceiverFieldType;
    }

    public void setForwardReceiverFieldType(String forwardReceiverFieldType) {
        this.forwardReceiverFieldType = forwardReceiverFieldType;
    }

    public long getForwardReceiverField() {
        return forwardReceiverField;
    }

    public void setForwardReceiverField(long forwardReceiverField) {
        this.forwardReceiverField = forwardReceiverField;
    }

    public CustomNodeSelectTypeEnum getForwardNodeType() {
        return forwardNodeType;
    }

    public void setForwardNodeType(CustomNodeSelectTypeEnum forwardNodeType) {
        this.forwardNodeType = forwardNodeType;
    }

    public long getForwardNode() {
        return forwardNode;
    }

    public void setForwardNode(long forwardNode) {
        this.forwardNode = forwardNode;
    }

    public CustomReceiverSelectTypeEnum getForwardReceiverType() {
        return forwardReceiverType;
    }

    public void setForwardReceiverType(CustomReceiverSelectTypeEnum forwardReceiverType) {
        this.forwardReceiverType = forwardReceiverType;
    }

    public String getForwardReceiver() {
        return forwardReceiver;
    }

    public void setForwardReceiver(String forwardReceiver) {
        this.forwardReceiver = forwardReceiver;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public List getForwardReceiverVo() {
        return forwardReceiverVo;
    }

    public void setForwardReceiverVo(List forwardReceiverVo) {
        this.forwardReceiverVo = forwardReceiverVo;
    }
}
