/*
 * Mirrors a row of the table that links no-disturb quantity actions to users. It holds the current
 * and previous remind counts, the remind status, the module, the summary display switches, the
 * statistic key and a temporary summary state. Swagger ApiModelProperty annotations document each
 * field, and the getters and setters pass values through unchanged.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.time.LocalDateTime;

/**
 * @Description 对应 免打扰数量动作与用户关系表
 */
public class WflNoDisturbNumRUserDto implements Serializable {

    //region 属性

    @ApiModelProperty("修改时间")
    private LocalDateTime updateTime;


    /**
     * Every numeric field uses a wrapper type such as Integer or Long, so a value that was never
     * supplied stays null instead of becoming 0, and unboxing such a null throws
     * NullPointerException.
     */
    @ApiModelProperty("是否删除")
    private Integer deleteType;

    @ApiModelProperty("提醒数量")
    private Integer remindNum;

    /**
     * preRemindNum sits beside remindNum so that the earlier and the current count travel
     * together; no arithmetic between them happens in this class.
     */
    @ApiModelProperty("上次的提醒数量")
    private Integer preRemindNum;

    @ApiModelProperty("提醒状态 0-等待处理 1-提醒成功 2-提醒失败 3-无需处理")
    private Integer remindStatus;

    @ApiModelProperty("系统模块 [ModuleType]枚举取值")
    private Integer moduleType;

    @ApiModelProperty("是否生效：启用汇总审批功能 ")
    private Integer showSummaryFlow;

    @ApiModelProperty("显示智能审批的汇总功能")
    private Integer showSmartSummary;

    /**
     * A null value fits neither the total case nor a setting id, so any reader of this field has
     * to handle null separately.
     */
    @ApiModelProperty("统计项区分 -1 表示总量 其它则为具体的免打扰-工作流设定ID")
    private Long noDisturbRWfId;


    /**
     * Being an Integer, openSummaryTempStatus may also be null or some value other than 1, and
     * this class gives no meaning to those values.
     */
    @ApiModelProperty("汇总开关的临时状态  为1则表示汇总行进入临时状态，不显示汇总信息")
    private Integer openSummaryTempStatus;


    //endregion 属性

    //region get set 方法


    public Integer getOpenSummaryTempStatus() {
        return openSummaryTempStatus;
    }

    public void setOpenSummaryTempStatus(Integer openSummaryTempStatus) {
        this.openSummaryTempStatus = openSummaryTempStatus;
    }

    public LocalDateTime getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(LocalDateTime updateTime) {
        this.updateTime = updateTime;
    }

    public Integer getDeleteType() {
        return deleteType;
    }

    public void setDeleteType(Integer deleteType) {
        this.deleteType = deleteType;
    }

    public Integer getRemindNum() {
        return remindNum;
    }

    public void setRemindNum(Integer remindNum) {
        this.remindNum = remindNum;
    }

    public Integer getPreRemindNum() {
        return preRemindNum;
    }

    public void setPreRemindNum(Integer preRemindNum) {
        this.preRemindNum = preRemindNum;
    }

    public Integer getRemindStatus() {
        return remindStatus;
    }

    public void setRemindStatus(Integer remindStatus) {
        this.remindStatus = remindStatus;
    }

    public Integer getModuleType() {
        return moduleType;
    }

    public void setModuleType(Integer moduleType) {
        this.moduleType = moduleType;
    }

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

    public Long getNoDisturbRWfId() {
        return noDisturbRWfId;
    }

    public void setNoDisturbRWfId(Long noDisturbRWfId) {
        this.noDisturbRWfId = noDisturbRWfId;
    }

    //endregion get set 方法

}
