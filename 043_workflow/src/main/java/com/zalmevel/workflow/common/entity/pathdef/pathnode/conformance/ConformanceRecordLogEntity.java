/*
 * Describes one risk rule as it applies to a workflow node. It combines node settings (the check
 * switch, result display in the opinion, rule relation and title text) with the rule's own data
 * (id, name, description, pass and fail tips, condition text, handling mode and source). It is
 * exposed as an API model through the Swagger annotations. In its ElogTransform annotations, the
 * node-level fields, three of the four ids and the enum source carry ignore = true, while the
 * descriptive rule fields, processType, srcType and conformanceSetId do not. The source is held
 * twice, as the int srcType and as the enum sourceType, and nothing in the class keeps the two in
 * step.
 */
package com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.constant.comformance.ConformanceSourceType;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

/**
 * Unlike the other conformance beans, it has no timestamps, creator, tenant or delete flag, only
 * fields that describe the rule and where it applies.
 */
@ApiModel(value = "风险规则")
@ElogTransform(name = "风险规则", labelId = 101546)
public class ConformanceRecordLogEntity implements Serializable {
    /**
     * 主键
     */
    @ApiModelProperty(value = "主键")
    @ElogTransform(name = "主键", labelId = 11163, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long conformanceId;
    /**
     * 启用节点字段校验
     */
    @ApiModelProperty(value = "启用节点字段校验")
    @ElogTransform(name = "启用节点字段校验", labelId = 90540, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",ignore = true)
    private int openNodeCheck;
    /**
     * 签字意见显示节点字段校验结果
     */
    @ApiModelProperty(value = "签字意见显示节点字段校验结果")
    @ElogTransform(name = "签字意见显示节点字段校验结果", labelId = 97387, valuesKVPairs = "{\"0\":\"58950\",\"1\":\"58951\"}",ignore = true)
    private int openNodeCheckRemark;
    /**
     * 规则间关系
     */
    @ApiModelProperty(value = "规则间关系")
    @ElogTransform(name = "规则间关系", labelId = 81021,ignore = true)
    private String ruleRelation;
    /**
     * 节点字段校验标题设置
     */
    @ApiModelProperty(value = "节点字段校验标题设置")
    @ElogTransform(name = "节点字段校验标题设置", labelId = 99589,ignore = true)
    private String remarkShowTitle;
    /**
     * 节点ID
     */
    @ApiModelProperty(value = "节点id")
    @ElogTransform(name = "节点id", labelId = 70186, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long nodeId;
    /**
     * 工作流id
     */
    @ApiModelProperty(value = "审批流id")
    @ElogTransform(name = "审批流id", labelId = 72879, ignore = true)
    @JsonSerialize(using = ToStringSerializer.class)
    private long workflowId;
    /**
     * 规则id
     */
    @ApiModelProperty(value = "主键")
    @ElogTransform(name = "主键", labelId = 11163)
    @JsonSerialize(using = ToStringSerializer.class)
    private long conformanceSetId;
    /**
     * 规则名称
     */
    @ApiModelProperty(value = "规则名称")
    @ElogTransform(name = "规则名称", labelId = 58942)
    private String ruleName;
    /**
     * 规则描述
     */
    @ApiModelProperty(value = "规则描述")
    @ElogTransform(name = "规则描述", labelId = 90550)
    private String ruleDesc;
    /**
     * 合规提示语
     */
    @ApiModelProperty(value = "合规提示语")
    @ElogTransform(name = "合规提示语", labelId = 90551)
    private String rulePassTip;
    /**
     * 不合规提示语
     */
    @ApiModelProperty(value = "不合规提示语")
    @ElogTransform(name = "不合规提示语", labelId = 90552)
    private String ruleNoPassTip;
    /**
     * 条件名称
     */
    @ApiModelProperty(value = "规则条件")
    @ElogTransform(name = "规则条件", labelId = 90636)
    private String conditionCn;
    /**
     * 处理方式（0-提交+编辑时配置 1-提示提交人-阻断提交 2-流程干预）
     */
    @ApiModelProperty(value = "不合规处理方式")
    @ElogTransform(name = "不合规处理方式", labelId = 90557, valuesKVPairs = "{\"1\":\"90558\",\"0\":\"90558\",\"2\":\"90559\"}")
    private int processType;
    /**
     * 来源（1-本平台创建 2-行政规则）
     */
    @ApiModelProperty(value = "来源")
    @ElogTransform(name = "来源", labelId = 58934, valuesKVPairs = "{\"2\":\"58937\",\"1\":\"1070\"}")
    private int srcType;
    /**
     * 来源枚举
     */
    @ApiModelProperty(value = "来源")
    @ElogTransform(name = "来源", labelId = 58934, ignore = true)
    private ConformanceSourceType sourceType;

    /**
     * Marked as the primary key by its field comment, and serialized as a JSON string like the
     * other long ids so that large values stay exact for JavaScript clients.
     */
    public long getConformanceId() {
        return conformanceId;
    }

    public void setConformanceId(long conformanceId) {
        this.conformanceId = conformanceId;
    }

    /**
     * Uses 0 and 1 like the field of the same name in ConformanceBaseEntity, where 1 turns
     * checking on.
     */
    public int getOpenNodeCheck() {
        return openNodeCheck;
    }

    public void setOpenNodeCheck(int openNodeCheck) {
        this.openNodeCheck = openNodeCheck;
    }

    public int getOpenNodeCheckRemark() {
        return openNodeCheckRemark;
    }

    public void setOpenNodeCheckRemark(int openNodeCheckRemark) {
        this.openNodeCheckRemark = openNodeCheckRemark;
    }

    /**
     * Held as a String here, while ConformanceBaseEntity and ConformanceLogEntity keep
     * ruleRelation as an int, so copying the value between them needs a conversion such as 1 to
     * "1".
     */
    public String getRuleRelation() {
        return ruleRelation;
    }

    public void setRuleRelation(String ruleRelation) {
        this.ruleRelation = ruleRelation;
    }

    /**
     * A single title string, with no separate AND and OR variants kept in this class.
     */
    public String getRemarkShowTitle() {
        return remarkShowTitle;
    }

    public void setRemarkShowTitle(String remarkShowTitle) {
        this.remarkShowTitle = remarkShowTitle;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public long getWorkflowId() {
        return workflowId;
    }

    public void setWorkflowId(long workflowId) {
        this.workflowId = workflowId;
    }

    /**
     * Identifies the rule itself, as distinct from conformanceId, and it is the only id whose
     * ElogTransform annotation lacks ignore = true.
     */
    public long getConformanceSetId() {
        return conformanceSetId;
    }

    public void setConformanceSetId(long conformanceSetId) {
        this.conformanceSetId = conformanceSetId;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public String getRuleDesc() {
        return ruleDesc;
    }

    public void setRuleDesc(String ruleDesc) {
        this.ruleDesc = ruleDesc;
    }

    /**
     * The pass and fail tips are stored per rule, while the switches for showing prompts live on
     * ConformanceBaseEntity rather than here.
     */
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

    /**
     * Held as plain text, and the class keeps no structured form of the condition.
     */
    public String getConditionCn() {
        return conditionCn;
    }

    public void setConditionCn(String conditionCn) {
        this.conditionCn = conditionCn;
    }

    /**
     * Uses the same three codes as ConformanceLogEntity: 0 follows the submit or edit setting, 1
     * warns and blocks submission, and 2 triggers process intervention.
     */
    public int getProcessType() {
        return processType;
    }

    public void setProcessType(int processType) {
        this.processType = processType;
    }

    /**
     * Per the field comment, 1 means created on this platform and 2 means an administrative rule.
     * Setting this field leaves sourceType unchanged.
     */
    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    /**
     * The enum form of the source, set separately from srcType and marked ignore = true, so a
     * caller who fills both has to keep them consistent by hand.
     */
    public ConformanceSourceType getSourceType() {
        return sourceType;
    }

    public void setSourceType(ConformanceSourceType sourceType) {
        this.sourceType = sourceType;
    }
}
