/*
 * Holds the consultation settings of a custom menu action, shaped like the carbon-copy and
 * circulation settings. It ties an action id to a node choice (selection type plus node id) and a
 * receiver choice (selection type, receiver string and receiver list). Fields are only stored,
 * never cross-checked, so callers must keep each type and its value consistent. Only actionId has
 * Swagger and ElogTransform annotations, and the declared serialVersionUID does not follow field
 * changes.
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

public class WfpCustomMenuConsulEntity extends BaseEntity implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4545242935901147168L;
    @ApiModelProperty(value = "动作id")
    @ElogTransform(name="动作id",labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    private CustomNodeSelectTypeEnum consulNodeType;
    /**
     * Written as a JSON string like actionId to keep 64-bit node ids exact for JavaScript clients;
     * an unset node reads as 0.
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long consulNode;

    private CustomReceiverSelectTypeEnum consulReceiverType;


    private String consulReceiver;

    /**
     * A raw List, so its element type is unchecked; Jackson reads JSON into it as generic maps,
     * lists and scalar values.
     */
    private List consulReceiverVo;


    public CustomNodeSelectTypeEnum getConsulNodeType() {
        return consulNodeType;
    }

    public void setConsulNodeType(CustomNodeSelectTypeEnum consulNodeType) {
        this.consulNodeType = consulNodeType;
    }

    public long getConsulNode() {
        return consulNode;
    }

    public void setConsulNode(long consulNode) {
        this.consulNode = consulNode;
    }

    public CustomReceiverSelectTypeEnum getConsulReceiverType() {
        return consulReceiverType;
    }

    public void setConsulReceiverType(CustomReceiverSelectTypeEnum consulReceiverType) {
        this.consulReceiverType = consulReceiverType;
    }

    public String getConsulReceiver() {
        return consulReceiver;
    }

    public void setConsulReceiver(String consulReceiver) {
        this.consulReceiver = consulReceiver;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    /**
     * Returns the stored list itself, not a copy, so changes through it alter this entity.
     */
    public List getConsulReceiverVo() {
        return consulReceiverVo;
    }

    public void setConsulReceiverVo(List consulReceiverVo) {
        this.consulReceiverVo = consulReceiverVo;
    }
}
