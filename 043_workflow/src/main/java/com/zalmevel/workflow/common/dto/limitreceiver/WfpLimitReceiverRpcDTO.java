/*
 * Carries a workflow's limit on the number of receivers over RPC. It holds whether custom settings
 * and the limit are on, which node type, nodes and operation types the limit covers, and the
 * maximum receiver count. It also holds how exceeding the limit is handled, a whitelist flag and
 * the prompt text. Every field is a wrapper type or a String, so each one is null until set, and
 * null stays distinct from zero or false. Nothing is validated here, and the node and operation
 * selections are kept as single strings that this class never parses.
 */
package com.zalmevel.workflow.common.dto.limitreceiver;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 接收人限制 相关dto
 */
public class WfpLimitReceiverRpcDTO implements Serializable {

    /**
     * 流程id
     */
    @ApiModelProperty("工作流id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long workflowId;

    /**
     * 是否启用自定义设置
     */
    @ApiModelProperty("是否启用自定义设置")
    private Integer enableCustomSet;

    /**
     * 是否启用接收人数量限制
     */
    @ApiModelProperty("是否启用接收人数量限制")
    private Integer enableLimitReceiver;

    /**
     * 接收人数量限制设置选择节点类型
     */
    @ApiModelProperty("接收人数量限制设置选择节点类型")
    private Integer selectOptions;

    /**
     * 接收人数量限制设置选择的节点
     */
    @ApiModelProperty("接收人数量限制设置选择的节点")
    private String selectNodes;

    /**
     * 操作类型
     */
    @ApiModelProperty("操作类型")
    private String selectOperateTypes;

    /**
     * 接收人最大数量(个)
     */
    @ApiModelProperty("接收人最大数量(个)")
    private Integer receiverMaxNum;

    /**
     * 超过限制后的处理方式
     */
    @ApiModelProperty("超过限制后的处理方式")
    private Integer handleMethod;

    /**
     * 是否在白名单里面
     */
    @ApiModelProperty("是否在白名单里面")
    private Boolean isInWhiteList;

    /**
     * 接收人数量超过限制后提示语
     */
    @ApiModelProperty("接收人数量超过限制后提示语")
    private String prompt;

    /**
     * workflowId is a boxed Long: it is null when unset and is written to JSON as a string
     * otherwise.
     */
    public Long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(Long workflowId) {
        this.workflowId = workflowId;
    }

    public Integer getEnableCustomSet() {
        return enableCustomSet;
    }

    public void setEnableCustomSet(Integer enableCustomSet) {
        this.enableCustomSet = enableCustomSet;
    }

    /**
     * This getter returns Integer, so it yields null when the flag was never set. Unboxing that
     * null into an int throws NullPointerException.
     */
    public Integer getEnableLimitReceiver() {
        return enableLimitReceiver;
    }

    public void setEnableLimitReceiver(Integer enableLimitReceiver) {
        this.enableLimitReceiver = enableLimitReceiver;
    }

    public Integer getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(Integer selectOptions) {
        this.selectOptions = selectOptions;
    }

    public String getSelectNodes() {
        return selectNodes;
    }

    public void setSelectNodes(String selectNodes) {
        this.selectNodes = selectNodes;
    }

    public String getSelectOperateTypes() {
        return selectOperateTypes;
    }

    public void setSelectOperateTypes(String selectOperateTypes) {
        this.selectOperateTypes = selectOperateTypes;
    }

    /**
     * There is no range check, so a zero, negative or null limit is stored exactly as given.
     */
    public Integer getReceiverMaxNum() {
        return receiverMaxNum;
    }

    public void setReceiverMaxNum(Integer receiverMaxNum) {
        this.receiverMaxNum = receiverMaxNum;
    }

    public Integer getHandleMethod() {
        return handleMethod;
    }

    public void setHandleMethod(Integer handleMethod) {
        this.handleMethod = handleMethod;
    }

    /**
     * Because the methods are named getInWhiteList and setInWhiteList, the bean property is
     * inWhiteList even though the field is isInWhiteList.
     */
    public Boolean getInWhiteList() {
        return isInWhiteList;
    }

    public void setInWhiteList(Boolean inWhiteList) {
        isInWhiteList = inWhiteList;
    }

    public String getPrompt() {
        return prompt;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null selectNodes prints as 'null'. Null
        // boxed numbers print bare as null.
        return "WfpLimitReceiverRpcDTO{" +
            "workflowId=" + workflowId +
            ", enableCustomSet=" + enableCustomSet +
            ", enableLimitReceiver=" + enableLimitReceiver +
            ", selectOptions=" + selectOptions +
            ", selectNodes='" + selectNodes + '\'' +
            ", selectOperateTypes='" + selectOperateTypes + '\'' +
            ", receiverMaxNum=" + receiverMaxNum +
            ", handleMethod=" + handleMethod +
            ", isInWhiteList=" + isInWhiteList +
            ", prompt='" + prompt + '\'' +
            '}';
    }
}
