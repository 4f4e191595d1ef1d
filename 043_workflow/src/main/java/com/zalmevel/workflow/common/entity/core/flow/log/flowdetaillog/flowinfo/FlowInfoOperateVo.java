/*
 * Describes one operator entry as shown to clients, with ids, display names and flags. The type
 * field, a DetailEnum, marks the entry as plain display text or as an operator, and processed and
 * lastOne carry booleans for rendering. All values are stored as given through plain accessors.
 */
package com.zalmevel.workflow.common.entity.core.flow.log.flowdetaillog.flowinfo;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("流转走向操作者日志")
public class FlowInfoOperateVo implements Serializable {
    private static final long serialVersionUID = -1542156057916819188L;

    /**
     * Written to JSON as a string, so large ids are not rounded by clients.
     */
    @ApiModelProperty("用户id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long userId;

    @ApiModelProperty("姓名")
    private String userName;

    /**
     * Same string serialization as userId; 0 when no delegator was set.
     */
    @ApiModelProperty("被代理人id")
    @JsonSerialize(using= ToStringSerializer.class)
    private long beAgentOperateId;

    @ApiModelProperty("被代理人姓名")
    private String beAgentOperateName;

    /**
     * Plain boolean flags, false until set.
     */
    @ApiModelProperty("已处理")
    private boolean processed;

    @ApiModelProperty("最后一个")
    private boolean lastOne;

    /**
     * Holds DISPLAY_TEXT or OPERATOR, or null when unset.
     */
    @ApiModelProperty("类型")
    private DetailEnum type;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }

    public DetailEnum getType() {
        return type;
    }

    public void setType(DetailEnum type) {
        this.type = type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getBeAgentOperateId() {
        return beAgentOperateId;
    }

    public void setBeAgentOperateId(long beAgentOperateId) {
        this.beAgentOperateId = beAgentOperateId;
    }

    public String getBeAgentOperateName() {
        return beAgentOperateName;
    }

    public void setBeAgentOperateName(String beAgentOperateName) {
        this.beAgentOperateName = beAgentOperateName;
    }
}
