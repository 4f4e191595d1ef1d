/*
 * Carries nine lists of Long ids, each gathering one kind of overtime-setting record (form-field
 * overtime and remind entries, rule overtime and remind entries, rule ids, remind groups,
 * operation groups, and remind-type entries split by whether only the custom flow reminder is
 * set). Every getter creates an empty ArrayList when its field is null and stores it back, so the
 * caller gets a live list it can add to. Setters replace the list by reference. Swagger ApiModel
 * annotations describe the type and each field for API documentation, and the class is
 * Serializable.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
  * name: CleanOvertimeSetInfoEntity
  * description: 清除超时设置信息实体类
  */
@ApiModel(value = "清除超时设置信息实体类")
public class CleanOvertimeSetInfoEntity implements Serializable {
    /**
     * Fixed serialization version, so serialized instances stay readable as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 1259013493731316520L;

    /**
     * Each list here stays null until its getter or setter is first called.
     */
    @ApiModelProperty(value = "超时时间设置表单字段的超时ids")
    private List<Long> overtimeFormFieldIds;

    @ApiModelProperty(value = "超时时间设置表单字段的提醒ids")
    private List<Long> remindFormFieldIds;

    @ApiModelProperty(value = "超时规则设置表单字段的超时ids")
    private List<Long> overtimeRuleIds;

    @ApiModelProperty(value = "超时规则设置表单字段的提醒ids")
    private List<Long> remindRuleIds;

    @ApiModelProperty(value = "超时规则设置表单字段的规则ids")
    private List<Long> ruleIds;

    @ApiModelProperty(value = "超时提醒人设置表单字段的提醒ids")
    private List<Long> remindGroupIds;

    @ApiModelProperty(value = "超时规则设置表单字段的操作组ids")
    private List<Long> groupIds;

    @ApiModelProperty(value = "超时提醒方式非仅设置自定义流程提醒的提醒ids")
    private List<Long> remindTypeIds;

    @ApiModelProperty(value = "超时提醒方式仅设置自定义流程提醒的提醒ids")
    private List<Long> remindTypeOnlyCusIds;

    public List<Long> getOvertimeFormFieldIds() {
        // Lazy creation means callers never need a null check and can append ids straight into the
        // returned list. Two getter calls return the same list instance.
        if (overtimeFormFieldIds == null) {
            overtimeFormFieldIds = new ArrayList<>();
        }
        return overtimeFormFieldIds;
    }

    /**
     * The given list is kept as is, not copied, so later changes the caller makes to it show up
     * here. Passing null resets the field, and the next getter call then swaps in a fresh empty
     * list.
     */
    public void setOvertimeFormFieldIds(List<Long> overtimeFormFieldIds) {
        this.overtimeFormFieldIds = overtimeFormFieldIds;
    }

    public List<Long> getOvertimeRuleIds() {
        if (overtimeRuleIds == null) {
            overtimeRuleIds = new ArrayList<>();
        }
        return overtimeRuleIds;
    }

    public void setOvertimeRuleIds(List<Long> overtimeRuleIds) {
        this.overtimeRuleIds = overtimeRuleIds;
    }

    public List<Long> getRuleIds() {
        if (ruleIds == null) {
            ruleIds = new ArrayList<>();
        }
        return ruleIds;
    }

    public void setRuleIds(List<Long> ruleIds) {
        this.ruleIds = ruleIds;
    }

    public List<Long> getRemindGroupIds() {
        if (remindGroupIds == null) {
            remindGroupIds = new ArrayList<>();
        }
        return remindGroupIds;
    }

    public void setRemindGroupIds(List<Long> remindGroupIds) {
        this.remindGroupIds = remindGroupIds;
    }

    public List<Long> getGroupIds() {
        if (groupIds == null) {
            groupIds = new ArrayList<>();
        }
        return groupIds;
    }

    public void setGroupIds(List<Long> groupIds) {
        this.groupIds = groupIds;
    }

    /**
     * Follows the same lazy pattern as the other getters, so an untouched instance yields nine
     * distinct empty lists rather than nulls.
     */
    public List<Long> getRemindFormFieldIds() {
        if (remindFormFieldIds == null) {
            remindFormFieldIds = new ArrayList<>();
        }
        return remindFormFieldIds;
    }

    public void setRemindFormFieldIds(List<Long> remindFormFieldIds) {
        this.remindFormFieldIds = remindFormFieldIds;
    }

    public List<Long> getRemindRuleIds() {
        if (remindRuleIds == null) {
            remindRuleIds = new ArrayList<>();
        }
        return remindRuleIds;
    }

    public void setRemindRuleIds(List<Long> remindRuleIds) {
        this.remindRuleIds = remindRuleIds;
    }

    public List<Long> getRemindTypeIds() {
        if (remindTypeIds == null) {
            remindTypeIds = new ArrayList<>();
        }
        return remindTypeIds;
    }

    public void setRemindTypeIds(List<Long> remindTypeIds) {
        this.remindTypeIds = remindTypeIds;
    }

    /**
     * Together with remindTypeIds, this splits remind-type entries in two by whether only the
     * custom flow reminder is configured.
     */
    public List<Long> getRemindTypeOnlyCusIds() {
        if (remindTypeOnlyCusIds == null) {
            remindTypeOnlyCusIds = new ArrayList<>();
        }
        return remindTypeOnlyCusIds;
    }

    public void setRemindTypeOnlyCusIds(List<Long> remindTypeOnlyCusIds) {
        this.remindTypeOnlyCusIds = remindTypeOnlyCusIds;
    }
}
