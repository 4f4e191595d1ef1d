/*
 * Holds the flow settings for one selected target node of a custom menu action;
 * WfpCustomMenuActionConfigDTO keeps these objects as the values of its selectFlowData map. Each
 * field carries Swagger and ElogTransform metadata and has a plain getter and setter that store or
 * return it unchanged. actionId and targetNodeId are written to JSON as strings.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.common.hrm.entity.BrowserDataDto;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class WfpCustomMenuSelectFlowSetDTO extends BaseEntity implements Serializable {
    /**
     * Fixed so that Java serialization keeps accepting streams written earlier while the fields
     * stay compatible. Changing this value makes such streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = 1231449745254617867L;
    /*
     * 动作id
     * */
    @ApiModelProperty(value = "动作id")
    @ElogTransform(name = "动作id", labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    /**
     * 节点id
     */
    @ApiModelProperty(value = "节点Id")
    @ElogTransform(name = "节点Id", labelId = 70186)
    @JsonSerialize(using = ToStringSerializer.class)
    private long targetNodeId;


    /**
     * 审批人员类型
     */
    @ApiModelProperty(value = "审批人员类型")
    @ElogTransform(name = "审批人员类型", labelId = 13553)
    private String operatorType;

    /**
     * 审批人员
     */
    @ApiModelProperty(value = "审批人员")
    @ElogTransform(name = "审批人员", labelId = 17106)
    private List<BrowserDataDto> operators;


    /**
     * 会签关系
     */
    @ApiModelProperty(value = "会签关系")
    @ElogTransform(name = "会签关系", labelId = 57999)
    private String signOrder;

    /**
     * 抄送人员
     */
    @ApiModelProperty(value = "抄送人员")
    @ElogTransform(name = "抄送人员", labelId = 240319)
    private List<BrowserDataDto> ccOperators;

    /**
     * 抄送需批注
     */
    @ApiModelProperty(value = "抄送需批注")
    @ElogTransform(name = "抄送需批注", labelId = 64686)
    private String ccFeed;

    /**
     * 自动带出节点操作者
     */
    @ApiModelProperty(value = "自动带出节点操作者")
    @ElogTransform(name = "自动带出节点操作者", labelId = 64686)
    private String autoBringOperator[];
    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    /**
     * Returns 0 when unset. The id goes to JSON as a string through ToStringSerializer, so a
     * client gets "42" rather than 42.
     */
    public long getTargetNodeId() {
        return targetNodeId;
    }

    public void setTargetNodeId(long targetNodeId) {
        this.targetNodeId = targetNodeId;
    }

    public String getOperatorType() {
        return operatorType;
    }

    public void setOperatorType(String operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * Returns the stored list itself, or null when none was set. getCcOperators and
     * getAutoBringOperator also hand out their stored list or array.
     */
    public List<BrowserDataDto> getOperators() {
        return operators;
    }

    public void setOperators(List<BrowserDataDto> operators) {
        this.operators = operators;
    }

    public void setCcOperators(List<BrowserDataDto> ccOperators) {
        this.ccOperators = ccOperators;
    }

    public String getSignOrder() {
        return signOrder;
    }

    public void setSignOrder(String signOrder) {
        this.signOrder = signOrder;
    }

    public String getCcFeed() {
        return ccFeed;
    }

    public void setCcFeed(String ccFeed) {
        this.ccFeed = ccFeed;
    }

    public List<BrowserDataDto> getCcOperators() {
        return ccOperators;
    }

    /**
     * The field is declared with the String name[] form, which is the same type as String[].
     * Callers receive that same array, and changes made to its elements show up in this object.
     */
    public String[] getAutoBringOperator() {
        return autoBringOperator;
    }

    public void setAutoBringOperator(String[] autoBringOperator) {
        this.autoBringOperator = autoBringOperator;
    }
}
