/*
 * Describes one additional action entry for a workflow: the action flow, a TriggerTypeEnum, a list
 * of ExecuteTimeEnum values, an object id, an interface name and an on/off flag.
 * AddActionParamsDto carries a list of these entries.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.zalmevel.workflow.common.constant.addaction.ExecuteTimeEnum;
import com.zalmevel.workflow.common.constant.addaction.TriggerTypeEnum;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

public class AddActionDetailParamsDto implements Serializable {
    @ApiModelProperty("动作流id")
    private Long actionId;

    @ApiModelProperty("触发类型")
    private TriggerTypeEnum triggerType;

    @ApiModelProperty("触发时机")
    private List<ExecuteTimeEnum> executeTimeEnums;

    /**
     * Primitive long, so an omitted objId reads as 0 rather than null.
     */
    @ApiModelProperty("节点id/出口id/按钮id,不传递为公共动作流")
    private long objId;

    @ApiModelProperty("接口自定义名称")
    private String interfaceName;

    /**
     * The field is named isOpen but its accessors are isOpen and setOpen. Bean-based tools such as
     * Jackson therefore see the property as open, not isOpen.
     */
    @ApiModelProperty("是否开启")
    private boolean isOpen;

    public Long getActionId() {
        return actionId;
    }

    public void setActionId(Long actionId) {
        this.actionId = actionId;
    }

    public TriggerTypeEnum getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(TriggerTypeEnum triggerType) {
        this.triggerType = triggerType;
    }

    public List<ExecuteTimeEnum> getExecuteTimeEnums() {
        return executeTimeEnums;
    }

    public void setExecuteTimeEnums(List<ExecuteTimeEnum> executeTimeEnums) {
        this.executeTimeEnums = executeTimeEnums;
    }

    public long getObjId() {
        return objId;
    }

    public void setObjId(long objId) {
        this.objId = objId;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
