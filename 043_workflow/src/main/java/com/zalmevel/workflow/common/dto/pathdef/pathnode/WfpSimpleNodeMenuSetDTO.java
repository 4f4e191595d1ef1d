/*
 * Holds the settings of one button on a workflow node: its own id, the node it belongs to, a
 * display title, a WfpMenuType kind, and the feedback-control text with two custom titles. It is a
 * plain Serializable bean whose getters and setters store and return values unchanged.
 */
package com.zalmevel.workflow.common.dto.pathdef.pathnode;

import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpMenuType;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 节点 按钮设置DTO
 */
public class WfpSimpleNodeMenuSetDTO implements Serializable {

    /**
     * Unlike the ids in WfpReceiverRangeDTO, id and nodeId carry no string serializer, so Jackson
     * writes them as JSON numbers.
     */
    private long id;

    private long nodeId;

    @ApiModelProperty("按钮名称")
    private String title;

    /**
     * Stays null until it is set, because no default kind is assigned.
     */
    @ApiModelProperty("按钮类型")
    private WfpMenuType menutype;

    @ApiModelProperty("反馈控制")
    private String feedbackControl;

    /**
     * Both custom titles start as null and are stored independently of feedbackControl; the
     * setters do not check it.
     */
    @ApiModelProperty("反馈控制为操作者选择时 需反馈的 自定义名称")
    private String cusFeedbackTitle;

    @ApiModelProperty("反馈控制为操作者选择时 需反馈的 自定义名称")
    private String cusNoFeedBackTitle;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public WfpMenuType getMenutype() {
        return menutype;
    }

    public void setMenutype(WfpMenuType menutype) {
        this.menutype = menutype;
    }

    public String getFeedbackControl() {
        return feedbackControl;
    }

    public void setFeedbackControl(String feedbackControl) {
        this.feedbackControl = feedbackControl;
    }

    public String getCusFeedbackTitle() {
        return cusFeedbackTitle;
    }

    public void setCusFeedbackTitle(String cusFeedbackTitle) {
        this.cusFeedbackTitle = cusFeedbackTitle;
    }

    public String getCusNoFeedBackTitle() {
        return cusNoFeedBackTitle;
    }

    public void setCusNoFeedBackTitle(String cusNoFeedBackTitle) {
        this.cusNoFeedBackTitle = cusNoFeedBackTitle;
    }
}
