/*
 * Carries the inputs for running an add action in a workflow: the trigger type, the execution
 * timing, the target object id, the request id and the acting user id. All of them pass through
 * plain getters and setters with no validation.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

public class WfcExecuteAddActionParamDto implements Serializable {
    @ApiModelProperty(value = "触发类型")
    private TriggerTypeEnum triggerTypeEnum;
    @ApiModelProperty(value = "执行时机")
    private ExecuteTimeEnum executeTimeEnum;
    @ApiModelProperty(value = "节点或出口")
    private long objId;
    @ApiModelProperty(value = "请求id")
    private long requestId;
    @ApiModelProperty(value = "用户id")
    private long userId;

    public TriggerTypeEnum getTriggerTypeEnum() {
        return triggerTypeEnum;
    }

    public void setTriggerTypeEnum(TriggerTypeEnum triggerTypeEnum) {
        this.triggerTypeEnum = triggerTypeEnum;
    }

    public ExecuteTimeEnum getExecuteTimeEnum() {
        return executeTimeEnum;
    }

    public void setExecuteTimeEnum(ExecuteTimeEnum executeTimeEnum) {
        this.executeTimeEnum = executeTimeEnum;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
