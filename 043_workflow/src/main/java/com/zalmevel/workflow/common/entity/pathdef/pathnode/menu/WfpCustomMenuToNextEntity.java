package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * 自定义按钮流转至下一节点动作
 */
@ApiModel("自定义按钮流转至下一节点动作")
@ElogTransform(tablename = "wfp_custommenu_tonext", name = "自定义按钮流转至下一节点动作表", labelId = 246460)
@Deprecated
public class WfpCustomMenuToNextEntity extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1546787415879545317L;

    @ApiModelProperty("动作id")
    @ElogTransform(name = "动作id", labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;

    /**
     * A plain int; unlike the reject entity's executeAction, its annotation gives no
     * value-to-label mapping.
     */
    @ApiModelProperty("执行节点附加操作")
    @ElogTransform(name = "执行节点附加操作", labelId = 121503)
    private int nextExecuteAction;

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public int getNextExecuteAction() {
        return nextExecuteAction;
    }

    public void setNextExecuteAction(int nextExecuteAction) {
        this.nextExecuteAction = nextExecuteAction;
    }
}
