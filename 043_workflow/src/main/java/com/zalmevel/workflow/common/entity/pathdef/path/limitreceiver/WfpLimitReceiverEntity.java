/*
 * Holds one workflow's receiver-count limit settings: whether the limit and a custom setting are
 * on, which nodes it covers, the maximum number of receivers, what happens when that number is
 * exceeded and the prompts shown then. Every field carries @ElogTransform metadata next to its
 * Swagger and Jackson annotations; operateType and selectNodes are flagged ignore=true, while
 * operateTypeLogValue and selectNodesLogValue reuse the same label ids without that flag. initData
 * builds a new row with a generated id and default settings, leaving the workflow, tenant,
 * timestamps and prompts at Java defaults for the caller to fill.
 */
package com.zalmevel.workflow.common.entity.pathdef.path.limitreceiver;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.fasterxml.jackson.datatype.jsr310.deser.LocalDateTimeDeserializer;
import com.fasterxml.jackson.datatype.jsr310.ser.LocalDateTimeSerializer;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * 接收人限制
 */
@ApiModel(value = "接收人数量限制设置")
@ElogTransform(tablename = "wfp_limit_receiver", name = "接收人数量限制设置")
public class WfpLimitReceiverEntity implements Serializable {

    /**
     * A 64-bit id written through ToStringSerializer, so a value above 2^53 such as
     * 9007199254740993 reaches JavaScript as a string instead of a number that would be rounded.
     */
    @ElogTransform(name = "主键id", labelId = 72639, ignore = true)
    @ApiModelProperty(value = "主键id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long id;

    /**
     * The explicit jsr310 serializer and deserializer let Jackson write and read this field as a
     * LocalDateTime; it has no zone, so the value is kept exactly as it is set.
     */
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    @ApiModelProperty(value = "创建时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime createTime;

    @ElogTransform(name = "修改时间", labelId = 70117, ignore = true)
    @ApiModelProperty(value = "修改时间")
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    @JsonSerialize(using = LocalDateTimeSerializer.class)
    private LocalDateTime updateTime;

    /**
     * Written as a JSON string for the same precision reason as id.
     */
    @ElogTransform(name = "创建人id", labelId = 79585, ignore = true)
    @ApiModelProperty(value = "创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private long creator;

    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    @ApiModelProperty(value = "删除类型")
    private int deleteType;

    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    @ApiModelProperty(value = "租户key")
    private String tenantKey;

    /**
     * Primitive long, so 0 means no workflow has been set; initData never assigns it.
     */
    @ApiModelProperty(value = "工作流id")
    @ElogTransform(name = "工作流id", labelId = 72879, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;

    /**
     * Holds 0 or 1, the only keys in valuesKVPairs; initData sets it to 0.
     */
    @ApiModelProperty(value = "是否启用自定义设置")
    @ElogTransform(name = "是否启用自定义设置", labelId = 216635, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableCustomSet;

    @ApiModelProperty(value = "是否启用接收人数量限制")
    @ElogTransform(name = "是否启用接收人数量限制", labelId = 216637, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int enableLimitReceiver;

    /**
     * A node-type code that valuesKVPairs lists as 0, 1 or 2; although it is an int,
     * ToStringSerializer writes it as a string, so 2 goes out as "2".
     */
    @ApiModelProperty(value = "接收人数量限制设置选择节点类型")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "接收人数量限制设置选择节点类型", labelId = 216604, valuesKVPairs = "{\"0\":\"56325\",\"1\":\"56348\",\"2\":\"56349\"}")
    private int selectOptions;

    /**
     * Plain String; ToStringSerializer writes it unchanged, and selectNodesLogValue holds the copy
     * that carries the same label id without ignore.
     */
    @ApiModelProperty(value = "接收人数量限制设置选择的节点")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "接收人数量限制设置选择的节点", labelId = 216606, ignore = true)
    private String selectNodes;

    /**
     * Primitive long, so it reads 0 until it is set, and it is written as a JSON string.
     */
    @ApiModelProperty(value = "接收人数量限制设置外键id")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "接收人数量限制设置外键id", labelId = 216607, ignore = true)
    private long nodeMultiKey;

    @ApiModelProperty(value = "操作类型")
    @JsonSerialize(using = ToStringSerializer.class)
    @ElogTransform(name = "操作类型", labelId = 73343, ignore = true)
    private String operateType;

    @ApiModelProperty(value = "限制接收人数量的操作类型")
    @Deprecated
    @ElogTransform(name = "操作类型", labelId = 73343, ignore = true)
    private long operateTypeMultiKey;

    /**
     * Shares its label id with operateType but has no ignore flag, so it is the operate-type field
     * left unflagged.
     */
    @ApiModelProperty(value = "操作类型日志记录值")
    @ElogTransform(name = "操作类型", labelId = 73343)
    private String operateTypeLogValue;

    @ApiModelProperty(value = "接收人数量限制设置选择的节点日志记录值")
    @ElogTransform(name = "接收人数量限制设置选择的节点", labelId = 216606)
    private String selectNodesLogValue;

    /**
     * A count of receivers; initData starts it at 20.
     */
    @ApiModelProperty(value = "接收人最大数量(个)")
    @ElogTransform(name = "接收人最大数量(个)", labelId = 216728)
    private int receiverMaxNum;

    /**
     * Holds one of the two codes in valuesKVPairs, 0 or 1; remindPrompt and forbidPrompt below are
     * stored side by side, one described as remind-only and one as forbidding the operation.
     */
    @ApiModelProperty(value = "超过限制后的处理方式")
    @ElogTransform(name = "超过限制后的处理方式", labelId = 216729, valuesKVPairs = "{\"0\":\"216955\",\"1\":\"216956\"}")
    private int handleMethod;

    @ApiModelProperty(value = "接收人数量超过限制后提示语(仅提醒)")
    @ElogTransform(name = "接收人数量超过限制后提示语(仅提醒)", labelId = 217962)
    private String remindPrompt;

    @ApiModelProperty(value = "接收人数量超过限制后提示语(禁止操作)")
    @ElogTransform(name = "接收人数量超过限制后提示语(禁止操作)", labelId = 217963)
    private String forbidPrompt;

    /**
     * Flagged ignore=true and never set by initData, so it starts at 0.
     */
    @ApiModelProperty(value = "是否应用设置")
    @ElogTransform(name = "是否应用设置", labelId = 0, ignore = true)
    private int isGlobal;

    @ApiModelProperty(value = "所属模块")
    @ElogTransform(name = "所属模块", ignore = true)
    private int sdkModule;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public LocalDateTime getCreateTime() {
        return createTime;
    }

    public void setCreateTime(LocalDateTime createTime) {
        this.createTime = createTime;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public long getCreator() {
        return creator;
    }

    public void setCreator(long creator) {
        this.creator = creator;
    }

    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(int deleteType) {
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    public int getEnableCustomSet() {
        return enableCustomSet;
    }

    public void setEnableCustomSet(int enableCustomSet) {
        this.enableCustomSet = enableCustomSet;
    }

    public int getEnableLimitReceiver() {
        return enableLimitReceiver;
    }

    public void setEnableLimitReceiver(int enableLimitReceiver) {
        this.enableLimitReceiver = enableLimitReceiver;
    }

    public int getSelectOptions() {
        return selectOptions;
    }

    public void setSelectOptions(int selectOptions) {
        this.selectOptions = selectOptions;
    }

    public String getSelectNodes() {
        return selectNodes;
    }

    public void setSelectNodes(String selectNodes) {
        this.selectNodes = selectNodes;
    }

    public long getNodeMultiKey() {
        return nodeMultiKey;
    }

    public void setNodeMultiKey(long nodeMultiKey) {
        this.nodeMultiKey = nodeMultiKey;
    }

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    /**
     * Deprecated like its field, so callers are warned at compile time.
     */
    @Deprecated
    public long getOperateTypeMultiKey() {
        return operateTypeMultiKey;
    }

    @Deprecated
    public void setOperateTypeMultiKey(long operateTypeMultiKey) {
        this.operateTypeMultiKey = operateTypeMultiKey;
    }

    public int getReceiverMaxNum() {
        return receiverMaxNum;
    }

    public void setReceiverMaxNum(int receiverMaxNum) {
        this.receiverMaxNum = receiverMaxNum;
    }

    public int getHandleMethod() {
        return handleMethod;
    }

    public void setHandleMethod(int handleMethod) {
        this.handleMethod = handleMethod;
    }

    public String getRemindPrompt() {
        return remindPrompt;
    }

    public void setRemindPrompt(String remindPrompt) {
        this.remindPrompt = remindPrompt;
    }

    public String getForbidPrompt() {
        return forbidPrompt;
    }

    public void setForbidPrompt(String forbidPrompt) {
        this.forbidPrompt = forbidPrompt;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public int getSdkModule() {
        return sdkModule;
    }

    public void setSdkModule(int sdkModule) {
        this.sdkModule = sdkModule;
    }

    public String getOperateTypeLogValue() {
        return operateTypeLogValue;
    }

    public void setOperateTypeLogValue(String operateTypeLogValue) {
        this.operateTypeLogValue = operateTypeLogValue;
    }

    public String getSelectNodesLogValue() {
        return selectNodesLogValue;
    }

    public void setSelectNodesLogValue(String selectNodesLogValue) {
        this.selectNodesLogValue = selectNodesLogValue;
    }

    /**
     * Static factory for a new settings row; it sets only the id and five settings, so two calls
     * give two rows that differ only in id.
     */
    public static WfpLimitReceiverEntity initData() {
        WfpLimitReceiverEntity wfpLimitReceiverEntity = new WfpLimitReceiverEntity();
        // Gives the row its own id from IdGenerator rather than leaving the primitive default of
        // 0.
        wfpLimitReceiverEntity.setId(IdGenerator.generate());
        wfpLimitReceiverEntity.setEnableLimitReceiver(0);
        wfpLimitReceiverEntity.setEnableCustomSet(0);
        wfpLimitReceiverEntity.setSelectOptions(0);
        // With the limit switched off just above and handleMethod 0 just below, a new row starts
        // disabled with a ceiling of 20 receivers.
        wfpLimitReceiverEntity.setReceiverMaxNum(20);
        wfpLimitReceiverEntity.setHandleMethod(0);
        return wfpLimitReceiverEntity;
    }
}
