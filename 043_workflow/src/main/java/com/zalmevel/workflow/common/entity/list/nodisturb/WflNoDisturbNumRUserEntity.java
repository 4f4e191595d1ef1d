/*
 * Maps one row of the wfl_no_disturb_num_r_user table through MyBatis-Plus. The row holds a user's
 * reminder counters for the no-disturb feature: the current and previous counts, a reminder
 * status, a module type and the summary display switches. The class is a plain bean with no logic
 * beyond its accessors, and no accessor depends on another. setDeleteType, setRemindNum,
 * setPreRemindNum, setRemindStatus and setModuleType turn null into 0, so their getters can return
 * a primitive int; every other wrapper field stays nullable.
 */
package com.zalmevel.workflow.common.entity.list.nodisturb;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.Objects;

@TableName("wfl_no_disturb_num_r_user")
public class WflNoDisturbNumRUserEntity implements Serializable {

    private static final long serialVersionUID = 7071626929659394904L;

    /**
     * ID
     */
    @ApiModelProperty("ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long id;

    /**
     * Jackson writes and reads this timestamp with the pattern below, which has second precision,
     * no fraction and no zone.
     */
    @ApiModelProperty("创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime createTime;

    @ApiModelProperty("修改时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private LocalDateTime updateTime;

    /**
     * ToStringSerializer writes the Long as a JSON string, so an ID such as 9007199254740993
     * reaches JavaScript clients exactly instead of rounding to 9007199254740992.
     */
    @ApiModelProperty("创建人id")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long creator;

    /**
     * Starts at 0, and setDeleteType never stores null, so getDeleteType can unbox it to int.
     */
    @ApiModelProperty("是否删除")
    private Integer deleteType = 0;

    @ApiModelProperty("租户KEY")
    private String tenantKey;

    /**
     * Primitive long, so an unset user ID reads as 0 rather than null; Jackson still writes it as
     * a string.
     */
    @ApiModelProperty("用户ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private long userId;

    @ApiModelProperty("提醒数量")
    private Integer remindNum = 0;

    @ApiModelProperty("上次的提醒数量")
    private Integer preRemindNum = 0;

    /**
     * Codes per the label: 0 waiting to be handled, 1 reminded, 2 reminder failed, 3 nothing to
     * do. The default is 0.
     */
    @ApiModelProperty("提醒状态 0-等待处理 1-提醒成功 2-提醒失败 3-无需处理")
    private Integer remindStatus = 0;

    /**
     * Holds a ModuleType enum value as an int and defaults to 0.
     */
    @ApiModelProperty("系统模块 [ModuleType]枚举取值")
    private Integer moduleType = 0;

    /**
     * Unlike the counters, this field and showSmartSummary have no default and no null handling,
     * so their getters may return null.
     */
    @ApiModelProperty("是否生效：启用汇总审批功能 ")
    private Integer showSummaryFlow;

    @ApiModelProperty("显示智能审批的汇总功能")
    private Integer showSmartSummary;

    /**
     * Per its label, -1 marks the row that holds the total count, and any other value is the ID of
     * one no-disturb workflow setting.
     */
    @ApiModelProperty("统计项区分 -1 表示总量 其它则为具体的免打扰-工作流设定ID")
    @JsonSerialize(using = ToStringSerializer.class)
    private Long noDisturbRWfId;

    /**
     * A value of 1 puts the summary row into a temporary state in which summary information is not
     * shown. There is no default, so the field may be null.
     */
    @ApiModelProperty(("汇总开关的临时状态  为1则表示汇总行进入临时状态，不显示汇总信息"))
    private Integer openSummaryTempStatus;

    public Integer getOpenSummaryTempStatus() {
        return openSummaryTempStatus;
    }

    public void setOpenSummaryTempStatus(Integer openSummaryTempStatus) {
        this.openSummaryTempStatus = openSummaryTempStatus;
    }

    public Long getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(Long noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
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

    public Long getCreator() {
        return creator;
    }

    public void setCreator(Long creator) {
        this.creator = creator;
    }

    /**
     * Unboxing here relies on the field starting at 0 and on the setter never storing null.
     */
    public int getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        // A null argument becomes 0. For example, setDeleteType(null) makes getDeleteType() return
        // 0 rather than fail on unboxing.
        if (Objects.isNull(deleteType)) {
            deleteType = 0;
        }
        this.deleteType = deleteType;
    }

    public String getTenantKey() {
        return tenantKey;
    }

    public void setTenantKey(String tenantKey) {
        this.tenantKey = tenantKey;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Unboxes the same way as getDeleteType; the field starts at 0 and its setter keeps it
     * non-null.
     */
    public int getRemindNum() {
        return remindNum;
    }

    public void setRemindNum(Integer remindNum) {
        // Follows the same null-to-0 rule as setDeleteType, which also applies to preRemindNum,
        // remindStatus and moduleType below.
        if (Objects.isNull(remindNum)) {
            remindNum = 0;
        }
        this.remindNum = remindNum;
    }

    public int getPreRemindNum() {
        return preRemindNum;
    }

    public void setPreRemindNum(Integer preRemindNum) {
        if (Objects.isNull(preRemindNum)) {
            preRemindNum = 0;
        }
        this.preRemindNum = preRemindNum;
    }

    public int getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(Integer remindStatus) {
        if (Objects.isNull(remindStatus)) {
            remindStatus = 0;
        }
        this.remindStatus = remindStatus;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        if (Objects.isNull(moduleType)) {
            moduleType = 0;
        }
        this.moduleType = moduleType;
    }

    /**
     * Returns the wrapper unchanged, so callers must handle null.
     */
    public Integer getShowSummaryFlow() {
        return showSummaryFlow;
    }

    public void setShowSummaryFlow(Integer showSummaryFlow) {
        this.showSummaryFlow = showSummaryFlow;
    }

    public Integer getShowSmartSummary() {
        return showSmartSummary;
    }

    public void setShowSmartSummary(Integer showSmartSummary) {
        this.showSmartSummary = showSmartSummary;
    }
}
