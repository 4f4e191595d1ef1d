/*
 * Holds the extra-operation settings of a custom menu action, adding only an action id to what
 * BaseEntity provides. Jackson writes that id as a JSON string, which keeps 64-bit values exact in
 * JavaScript clients. With no declared serialVersionUID, Java derives one from the class layout.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.menu;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.BaseEntity;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

@ApiModel("自定义按钮自定义附加操作动作")
@ElogTransform(tablename = "wfp_custommenu_add_action",name="自定义菜单自定义附加操作动作表",labelId = 240334)
public class WfpCustomMenuAddActionEntity extends BaseEntity implements Serializable {


    @ApiModelProperty(value = "动作id")
    @ElogTransform(name="动作id",labelId = 70378)
    @JsonSerialize(using = ToStringSerializer.class)
    private long actionId;


    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }
}
