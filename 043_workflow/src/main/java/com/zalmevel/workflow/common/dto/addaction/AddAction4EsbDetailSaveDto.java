/*
 * Carries one ESB trigger setting of an additional action as a plain serializable bean, with
 * private fields exposed through getters and setters and no logic or validation. Unset boolean
 * flags read false and unset object fields read null. Swagger annotations describe the fields in
 * generated API docs. AddAction4EsbSaveDto groups lists of these objects under Long keys.
 */
package com.zalmevel.workflow.common.dto.addaction;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@ApiModel("esb触发设置信息明细")
public class AddAction4EsbDetailSaveDto implements Serializable{
    @ApiModelProperty("审批上对应的设置id")
    private String id;

    /**
     * ToStringSerializer makes Jackson write this id as a JSON string, so 1234567890123456789
     * comes out as "1234567890123456789". That keeps values above 2^53 exact for clients that
     * parse JSON numbers as doubles.
     */
    @ApiModelProperty("执行动作id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long executeAction;

    @ApiModelProperty("触发操作类型")
    private String objType;

    @ApiModelProperty("触发时机")
    private List<String> executeTime;

    @ApiModelProperty("接口名称")
    private String interfaceName;

    /**
     * Each entry is an untyped map, so key names and value types are not checked here. They must
     * match whatever the producers and consumers of this list agree on.
     */
    @ApiModelProperty("出口或者节点")
    private List<Map<String, Object>> nodeOrLinkName;

    @ApiModelProperty("是否开启")
    private boolean open;

    @ApiModelProperty("是否异步执行")
    private boolean async;

    /**
     * Boxed, unlike the primitive flags around it, so a missing value stays null rather than 0.
     */
    @ApiModelProperty("条件key")
    private Long conditionKey;

    /**
     * Boxed Integer, so null means no order was passed, which is distinct from an order of 0.
     */
    @ApiModelProperty("迁移组专用，传递order,附加操作新增与更新都会取这个order")
    private Integer orderId;

    private boolean readOnly;

    private boolean hasRule;

    private String businessName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getExecuteAction() {
        return executeAction;
    }

    public void setExecuteAction(Long executeAction) {
        this.executeAction = executeAction;
    }

    public String getObjType() {
        return objType;
    }

    public void setObjType(String objType) {
        this.objType = objType;
    }

    public List<String> getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(List<String> executeTime) {
        this.executeTime = executeTime;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public void setInterfaceName(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public List<Map<String, Object>> getNodeOrLinkName() {
        return nodeOrLinkName;
    }

    public void setNodeOrLinkName(List<Map<String, Object>> nodeOrLinkName) {
        this.nodeOrLinkName = nodeOrLinkName;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isAsync() {
        return async;
    }

    public void setAsync(boolean async) {
        this.async = async;
    }

    public Long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(Long conditionKey) {
        this.conditionKey = conditionKey;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isHasRule() {
        return hasRule;
    }

    public void setHasRule(boolean hasRule) {
        this.hasRule = hasRule;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }
}
