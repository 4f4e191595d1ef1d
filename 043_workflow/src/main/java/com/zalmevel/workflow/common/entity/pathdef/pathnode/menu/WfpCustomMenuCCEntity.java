/*
 * Holds the carbon-copy settings of a custom menu action. These are the action id, a node choice
 * made of a selection type and a node id, and a receiver choice made of a selection type, a
 * receiver string and a receiver list. Values are only stored, never checked, so a type can be set
 * without its matching value. Only actionId carries Swagger and ElogTransform annotations. The
 * fixed serialVersionUID means Java serialization will not notice field changes by itself.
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

public class WfpCustomMenuCCEntity extends BaseEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1855749475500375692L;

    @ApiModelProperty(value = "动作id")
    @ElogTransform(name="动作id",labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;



    private CustomNodeSelectTypeEnum ccNodeType;
    /**
     * Written as a JSON string like actionId, keeping 64-bit node ids exact for JavaScript
     * clients; 0 means no node was set.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long ccNode;

    private CustomReceiverSelectTypeEnum ccReceiverType;


    private String ccReceiver;

    /**
     * A raw List, so element types are unchecked; when reading JSON, Jackson fills it with plain
     * maps, lists and scalar values.
     */
    private List ccReceiverVo;



    public CustomNodeSelectTypeEnum getCcNodeType() {
        return ccNodeType;
    }

    public void setCcNodeType(CustomNodeSelectTypeEnum ccNodeType) {
        this.ccNodeType = ccNodeType;
    }

    public long getCcNode() {
        return ccNode;
    }

    public void setCcNode(long ccNode) {
        this.ccNode = ccNode;
    }

    public CustomReceiverSelectTypeEnum getCcReceiverType() {
        return ccReceiverType;
    }

    public void setCcReceiverType(CustomReceiverSelectTypeEnum ccReceiverType) {
        this.ccReceiverType = ccReceiverType;
    }

    public String getCcReceiver() {
        return ccReceiver;
    }

    public void setCcReceiver(String ccReceiver) {
        this.ccReceiver = ccReceiver;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public List getCcReceiverVo() {
        return ccReceiverVo;
    }

    public void setCcReceiverVo(List ccReceiverVo) {
        this.ccReceiverVo = ccReceiverVo;
    }
}
