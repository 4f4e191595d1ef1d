/*
 * Holds one ESB trigger save request: the action flow's id, name and numeric type, the user id,
 * and dataMap. dataMap groups AddAction4EsbDetailSaveDto rows into one list per Long key.
 */
package com.zalmevel.workflow.common.dto.addaction;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ApiModel("esb触发设置信息")
public class AddAction4EsbSaveDto implements Serializable {
    @ApiModelProperty("动作流id")
    private long actionId;

    @ApiModelProperty("动作流名称")
    private String actionName;

    @ApiModelProperty("附加操作类型  AddActionTypeEnum 对应这个类的枚举")
    private int actionType;

    /**
     * The setter stores the map instance it is given and the getter returns that same instance, so
     * later changes made by either side show through.
     */
    @ApiModelProperty("存储数据对象 key为workflowId,value为列表数据")
    private Map<Long, List<AddAction4EsbDetailSaveDto>> dataMap;

    @ApiModelProperty("用户id")
    private Long userId;


    /**
     * Overloaded with setUserId(long); passing null here leaves userId null, which getUserId then
     * reports as 0.
     */
    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public long getActionId() {
        return actionId;
    }

    public void setActionId(long actionId) {
        this.actionId = actionId;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public Map<Long, List<AddAction4EsbDetailSaveDto>> getDataMap() {
        return dataMap;
    }

    public void setDataMap(Map<Long, List<AddAction4EsbDetailSaveDto>> dataMap) {
        this.dataMap = dataMap;
    }

    /**
     * This unboxes the Long field; an unset userId reads as 0, like the other primitive fields.
     */
    public long getUserId() {
        return userId == null ? 0L : userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Prints the raw userId field, so an unset id shows as null here even though getUserId
        // returns 0.
        return "AddAction4EsbSaveDto{" +
                "actionId=" + actionId +
                ", actionName='" + actionName + '\'' +
                ", actionType=" + actionType +
                ", dataMap=" + dataMap +
                ", userId=" + userId +
                '}';
    }
}
