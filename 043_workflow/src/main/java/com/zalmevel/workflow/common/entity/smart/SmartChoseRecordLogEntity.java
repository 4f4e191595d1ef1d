/*
 * Plain bean that describes one chosen rule for change logging: a key plus four String texts for
 * the rule name, its condition and its pass and no-pass tips. Each field has a Swagger description
 * and an ElogTransform name and labelId. It has no logic, and callers fill it through the setters.
 */
package com.zalmevel.workflow.common.entity.smart;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

@ApiModel("选择智能审批规则")
@ElogTransform(name = "选择智能审批规则",labelId = 135256)
public class SmartChoseRecordLogEntity {
    /**
     * The key is the only field here whose ElogTransform has ignore = true. Jackson writes it as a
     * JSON string, so long ids keep all their digits in JavaScript.
     */
    @ApiModelProperty("主键")
    @ElogTransform(name = "主键",labelId = 11163,ignore = true)
    @JsonSerialize(using= ToStringSerializer.class)
    private long smartBaseId;

    @ApiModelProperty("规则名称")
    @ElogTransform(name = "规则名称", labelId = 58942)
    private String ruleName;

    @ApiModelProperty("规则条件")
    @ElogTransform(name = "规则条件", labelId = 90636)
    private String conditionName;

    @ApiModelProperty("合规提示语")
    @ElogTransform(name = "合规提示语", labelId = 90551)
    private String rulePassTip;

    @ApiModelProperty("不合规提示语")
    @ElogTransform(name = "不合规提示语",labelId = 90552)
    private String ruleNoPassTip;

    /**
     * Returns 0 when the key was never set, because the field is a primitive long.
     */
    public long getSmartBaseId() {
        return smartBaseId;
    }

    public void setSmartBaseId(long smartBaseId) {
        this.smartBaseId = smartBaseId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getConditionName() {
        return conditionName;
    }

    public void setConditionName(String conditionName) {
        this.conditionName = conditionName;
    }

    public String getRulePassTip() {
        return rulePassTip;
    }

    public void setRulePassTip(String rulePassTip) {
        this.rulePassTip = rulePassTip;
    }

    public String getRuleNoPassTip() {
        return ruleNoPassTip;
    }

    public void setRuleNoPassTip(String ruleNoPassTip) {
        this.ruleNoPassTip = ruleNoPassTip;
    }
}
