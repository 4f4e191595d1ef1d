/*
 * Holds one request's add-sign record for a node: who approves and who is copied, in which sign
 * order, and a set of int flags. It also keeps approval settings as JSON text, operator details as
 * maps, extra and default settings, a receiver range filter, a receiver count limit, and the same
 * user's previous add-sign record. It extends BaseEntity and has no logic beyond getters and
 * setters, apart from a boolean view of the editable flag. Several numeric fields are written to
 * JSON as strings.
 */
package com.zalmevel.workflow.common.entity.core.freeFlow;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.workflow.common.constant.core.freeFlow.WfcSignOrderEnumSerializer;
import com.zalmevel.workflow.common.constant.nodeoperator.SignOrder;
import com.zalmevel.workflow.common.dto.limitreceiver.WfpLimitReceiverRpcDTO;
import com.zalmevel.workflow.common.entity.BaseEntity;
import com.zalmevel.workflow.common.entity.core.flow.receiverrange.RequestReceiverRangInfoEntity;
import com.zalmevel.workflow.common.util.BoolTransUtil;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 请求加签信息
 */
public class WfcSimpleAddStepLogEntity extends BaseEntity implements Serializable {
    /**
     * 请求主键ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long requestId;

    /**
     * 当前节点ID
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;

    /**
     * 加签-审批人
     */
    private String operators;
    /**
     * 加签-审批方式
     */
    @JsonSerialize(using = WfcSignOrderEnumSerializer.class)
    private SignOrder signType;
    /**
     * 是否流转到下一节点
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int isFlowToNext;
    /**
     * 加签类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int addStepType;

    /**
     * 加签抄送人员
     */
    private String ccOperators;

    /**
     * 抄送审批方式
     */
    @JsonSerialize(using = WfcSignOrderEnumSerializer.class)
    private SignOrder ccSignType;
    /**
     * 是否有效
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int isValid;
    /**
     * 审批配置JSON
     */
    private String approveSetting;
    /**
     * 人员信息
     */
    private List<Map<String, Object>> operatorInfos;
    /**
     * 加签抄送人员信息
     */
    private List<Map<String, Object>> ccOperatorInfos;
    /**
     * 是否可编辑 0:不可编辑，1：可编辑
     */
    private int isModifiable;
    /**
     * 是否流转到新加的自由流路
     */
    private int flowToNewAddFreePath;
    /**
     * 节点类型
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private int nodeType;

    /**
     * 其他设置
     */
    private Map<String, Object> otherSetting;

    /**
     * 默认的其他设置
     */
    private WfcFreeNodeOtherSettingEntity defaultOtherSetting;

    /**
     * 接收对象范围过滤条件
     */
    private RequestReceiverRangInfoEntity rangeFilter;

    /**
     * 接收人数量限制设置
     */
    @ApiModelProperty("接收人数量限制设置")
    private WfpLimitReceiverRpcDTO limitReceiverConfig;

    /**
     * 本人该工作流上一次创建的流程的加签设置
     */
    @ApiModelProperty("本人该工作流上一次创建的流程的加签设置")
    private WfcSimpleAddStepLogEntity lastRequestAddSignLog;

    /**
     * Holds the receiver count limit as a DTO. No method here compares it with operators or
     * operatorInfos.
     */
    public WfpLimitReceiverRpcDTO getLimitReceiverConfig() {
        return limitReceiverConfig;
    }

    public void setLimitReceiverConfig(WfpLimitReceiverRpcDTO limitReceiverConfig) {
        this.limitReceiverConfig = limitReceiverConfig;
    }

    /**
     * A long that ToStringSerializer writes as a JSON string, as it does nodeId, isFlowToNext,
     * addStepType, isValid and nodeType. For example, a requestId of 42 is written as "42".
     */
    public long getRequestId() {
        return requestId;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getOperators() {
        return operators;
    }

    public void setOperators(String operators) {
        this.operators = operators;
    }

    /**
     * Jackson writes this enum through WfcSignOrderEnumSerializer instead of its default enum
     * handling, and ccSignType is written the same way.
     */
    public SignOrder getSignType() {
        return signType;
    }

    public void setSignType(SignOrder signType) {
        this.signType = signType;
    }

    /**
     * An int flag rather than a boolean. Because the getter is getIsFlowToNext, Jackson names the
     * property isFlowToNext.
     */
    public int getIsFlowToNext() {
        return isFlowToNext;
    }

    public void setIsFlowToNext(int isFlowToNext) {
        this.isFlowToNext = isFlowToNext;
    }

    public int getAddStepType() {
        return addStepType;
    }

    public void setAddStepType(int addStepType) {
        this.addStepType = addStepType;
    }

    public String getCcOperators() {
        return ccOperators;
    }

    public void setCcOperators(String ccOperators) {
        this.ccOperators = ccOperators;
    }

    public SignOrder getCcSignType() {
        return ccSignType;
    }

    public void setCcSignType(SignOrder ccSignType) {
        this.ccSignType = ccSignType;
    }

    public int getIsValid() {
        return isValid;
    }

    public void setIsValid(int isValid) {
        this.isValid = isValid;
    }

    public String getApproveSetting() {
        return approveSetting;
    }

    public void setApproveSetting(String approveSetting) {
        this.approveSetting = approveSetting;
    }

    /**
     * Stored separately from the operators string. Neither setter updates the other, so the two
     * can differ.
     */
    public List<Map<String, Object>> getOperatorInfos() {
        return operatorInfos;
    }

    public void setOperatorInfos(List<Map<String, Object>> operatorInfos) {
        this.operatorInfos = operatorInfos;
    }

    public List<Map<String, Object>> getCcOperatorInfos() {
        return ccOperatorInfos;
    }

    public void setCcOperatorInfos(List<Map<String, Object>> ccOperatorInfos) {
        this.ccOperatorInfos = ccOperatorInfos;
    }

    /**
     * The field's own comment defines 0 as not editable and 1 as editable. The value is exposed
     * here as an int (JSON property isModifiable) and through isModifiable() as a boolean (JSON
     * property modifiable).
     */
    public int getIsModifiable() {
        return isModifiable;
    }

    public void setIsModifiable(int isModifiable) {
        this.isModifiable = isModifiable;
    }

    public int getFlowToNewAddFreePath() {
        return flowToNewAddFreePath;
    }

    public void setFlowToNewAddFreePath(int flowToNewAddFreePath) {
        this.flowToNewAddFreePath = flowToNewAddFreePath;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }


    /**
     * Computed on each call from the int field through BoolTransUtil.toBool. No separate boolean
     * is stored.
     */
    public boolean isModifiable() {
        return BoolTransUtil.toBool(isModifiable);
    }

    public void setModifiable(boolean modifiable) {
    }

    /**
     * A loose map, while defaultOtherSetting is a typed entity. Nothing in this class converts one
     * into the other.
     */
    public Map<String, Object> getOtherSetting() {
        return otherSetting;
    }

    public void setOtherSetting(Map<String, Object> otherSetting) {
        this.otherSetting = otherSetting;
    }

    public WfcFreeNodeOtherSettingEntity getDefaultOtherSetting() {
        return defaultOtherSetting;
    }

    public void setDefaultOtherSetting(WfcFreeNodeOtherSettingEntity defaultOtherSetting) {
        this.defaultOtherSetting = defaultOtherSetting;
    }

    public RequestReceiverRangInfoEntity getRangeFilter() {
        return rangeFilter;
    }

    public void setRangeFilter(RequestReceiverRangInfoEntity rangeFilter) {
        this.rangeFilter = rangeFilter;
    }

    /**
     * Holds another instance of this same class, so Jackson descends into it and into its own
     * lastRequestAddSignLog when serializing.
     */
    public WfcSimpleAddStepLogEntity getLastRequestAddSignLog() {
        return lastRequestAddSignLog;
    }

    public void setLastRequestAddSignLog(WfcSimpleAddStepLogEntity lastRequestAddSignLog) {
        this.lastRequestAddSignLog = lastRequestAddSignLog;
    }
}
