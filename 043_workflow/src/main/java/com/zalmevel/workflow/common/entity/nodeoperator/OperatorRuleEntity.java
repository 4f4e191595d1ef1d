/*
 * Holds one public operator rule: its id, name, description, enabled status, trigger source and
 * condition, and bookkeeping fields for times, creator, error flag, deletion, tenant, data source
 * and the isEtOpen switch. The class-level ElogTransform ties it to the table wfp_opt_pubGroup,
 * and every bookkeeping field from createTime down is flagged ignore = true there. triggerId,
 * triggerModule and triggerCn share one label, as conditionKey and condition do, and only the
 * String member of each set lacks ignore = true. Accessors store and return fields unchanged, with
 * no validation.
 */
package com.zalmevel.workflow.common.entity.nodeoperator;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description:公共操作者规则
 */
@ApiModel(value = "公共操作者规则")
@ElogTransform(tablename = "wfp_opt_pubGroup", name = "公共操作者规则表", labelId = 70102)
public class OperatorRuleEntity implements Serializable {

    /**
     * ToStringSerializer makes Jackson write the id as a JSON string, so ids above 2^53 keep every
     * digit in JavaScript clients; triggerId, conditionKey and creator are written the same way.
     */
    @ApiModelProperty(value = "规则id")
    @ElogTransform(name = "规则id", labelId = 79591)
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    @ApiModelProperty(value = "规则名称")
    @ElogTransform(name = "规则名称", labelId = 58942)
    private String name;

    @ApiModelProperty(value = "描述")
    @ElogTransform(name = "描述", labelId = 58828)
    private String des;

    /**
     * status is an int, and valuesKVPairs maps only 0 and 1 to other codes; any other value has no
     * entry there, and a new rule starts at 0.
     */
    @ApiModelProperty(value = "是否启用")
    @ElogTransform(name = "是否启用", labelId = 65295, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}")
    private int status;

    @ApiModelProperty(value = "触发来源")
    @ElogTransform(name = "触发来源", labelId = 53594, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long triggerId;

    /**
     * ToStringSerializer applies to this int too, so a triggerModule of 3 is written as "3", while
     * status, hasError and the other ints stay JSON numbers.
     */
    @ApiModelProperty(value = "触发来源")
    @ElogTransform(name = "触发来源", labelId = 53594, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private int triggerModule;

    @ApiModelProperty(value = "触发来源")
    @ElogTransform(name = "触发来源", labelId = 53594)
    private String triggerCn;

    @ApiModelProperty(value = "触发条件")
    @ElogTransform(name = "触发条件", labelId = 53741, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long conditionKey;

    /**
     * condition holds the condition as text next to conditionKey; no setter keeps the two
     * consistent.
     */
    @ApiModelProperty(value = "触发条件")
    @ElogTransform(name = "触发条件", labelId = 53741)
    private String condition;

    /**
     * createTime and updateTime are not set by this class and stay null until a caller sets them.
     */
    @ApiModelProperty(value = "创建时间")
    @ElogTransform(name = "创建时间", labelId = 66132, ignore = true)
    private LocalDateTime createTime;

    @ApiModelProperty(value = "修改时间")
    @ElogTransform(name = "修改时间", labelId = 16741, ignore = true)
    private LocalDateTime updateTime;

    @ApiModelProperty(value = "创建人")
    @ElogTransform(name = "创建人", labelId = 56187, ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long creator;

    /**
     * hasError, deleteType, dataSrc and isEtOpen are plain ints with no meaning defined here; each
     * starts at 0, which cannot be told apart from an explicit 0.
     */
    @ApiModelProperty(value = "是否存在异常日志")
    @ElogTransform(name = "是否存在异常日志", labelId = 70173, ignore = true)
    private int hasError;

    @ApiModelProperty(value = "删除类型")
    @ElogTransform(name = "删除类型", labelId = 70106, ignore = true)
    private int deleteType;

    /**
     * tenantKey starts as null, and no accessor here checks or fills it.
     */
    @ApiModelProperty(value = "租户key")
    @ElogTransform(name = "租户key", labelId = 70107, ignore = true)
    private String tenantKey;

    @ApiModelProperty(value = "数据来源")
    @ElogTransform(name = "数据来源", labelId = 70110, ignore = true)
    private int dataSrc;

    @ApiModelProperty(value = "兼容ET开关")
    @ElogTransform(name = "兼容ET开关", labelId = 79517, ignore = true)
    private int isEtOpen;


    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(long triggerId) {
        this.triggerId = triggerId;
    }

    public long getConditionKey() {
        return conditionKey;
    }

    public void setConditionKey(long conditionKey) {
        this.conditionKey = conditionKey;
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

    public int getDataSrc() {
        return dataSrc;
    }

    public void setDataSrc(int dataSrc) {
        this.dataSrc = dataSrc;
    }

    public int getHasError() {
        return hasError;
    }

    public int getTriggerModule() {
        return triggerModule;
    }

    public void setTriggerModule(int triggerModule) {
        this.triggerModule = triggerModule;
    }

    public void setHasError(int hasError) {
        this.hasError = hasError;
    }

    public int getIsEtOpen() {
        return isEtOpen;
    }

    public void setIsEtOpen(int isEtOpen) {
        this.isEtOpen = isEtOpen;
    }

    public String getTriggerCn() {
        return triggerCn;
    }

    public void setTriggerCn(String triggerCn) {
        this.triggerCn = triggerCn;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }
}
