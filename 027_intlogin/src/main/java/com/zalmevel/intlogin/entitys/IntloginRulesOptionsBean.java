/*
 * Maps rows of the intlogin_rules_options table: each option belongs to a rule by ruleId and has a
 * name, a label ID and a value. It has no base class, and all members are plain getters and
 * setters.
 */
package com.zalmevel.intlogin.entitys;

import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

/**
 * (intlogin_rules_options)实体类
 */
@TableName("intlogin_rules_options")
@ApiModel("集成登录参数规则选项表")
public class IntloginRulesOptionsBean {

    /**ID*/
    @ApiModelProperty("ID")
    @JsonSerialize(using= ToStringSerializer.class)
    private long id;

    /**选项名称*/
    @ApiModelProperty("选项名称")
    private String optionsName;

    /**多语言id*/
    @ApiModelProperty("多语言id")
    private int optionsLabelid;

    /**所属规则id*/
    @ApiModelProperty("所属规则id")
    private int ruleId;

    /**选项值*/
    @ApiModelProperty("选项值")
    private String optionsValue;

    /**
     * Returns the primitive value; an unset ID reads as 0.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getOptionsName() {
        return optionsName;
    }

    public void setOptionsName(String optionsName) {
        this.optionsName = optionsName;
    }

    public int getOptionsLabelid() {
        return optionsLabelid;
    }

    public void setOptionsLabelid(int optionsLabelid) {
        this.optionsLabelid = optionsLabelid;
    }

    /**
     * Stored as an int, unlike the long id, so it holds values only up to 2147483647.
     */
    public int getRuleId() {
        return ruleId;
    }

    public void setRuleId(int ruleId) {
        this.ruleId = ruleId;
    }

    /**
     * Stored as text, with no check that it matches optionsName or any rule.
     */
    public String getOptionsValue() {
        return optionsValue;
    }

    public void setOptionsValue(String optionsValue) {
        this.optionsValue = optionsValue;
    }
}
