/*
 * Holds a readable snapshot of a no-disturb setting for the operation log. It records which
 * workflows and nodes the setting covers, the operation type, the reminder rules, the AI digest
 * switches and source fields, and how many people and which objects a sync reached. Unlike
 * WflNoDisturbSetDto, almost every option here is a String, including the time of day, so values
 * arrive already turned into display text by whoever fills the object. Only the two counts stay
 * Integer, and the id stays a primitive long. The ElogTransform annotations attach a display name
 * and a label id to the class and to each field.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import com.zalmevel.common.elog.annotation.ElogTransform;

import java.io.Serializable;

/**
 * Every field below carries its own ElogTransform name and label id; only the id field also sets
 * ignore = true.
 */
@ElogTransform(name = "审批助手日志", labelId = 284208)
public class WflNoDisturbSetLogDto implements Serializable {

    /**
     * 主键id
     */
    @ElogTransform(name = "主键", labelId = 92445, ignore = true)
    private long id;

    /**
     * 工作流名称
     */
    @ElogTransform(name = "需免打扰的工作流", labelId = 155034)
    private String workflowNames;

    /**
     * 节点类型
     */
    @ElogTransform(name = "节点类型", labelId = 57432)
    private String nodeType;

    /**
     * 选择节点值
     */
    @ElogTransform(name = "选择节点值", labelId = 284209)
    private String nodeValue;

    /**
     * 操作类型
     */
    @ElogTransform(name = "操作类型", labelId = 64900)
    private String optType;

    /**
     * [提醒规则]是否定时提醒
     */
    @ElogTransform(name = "[提醒规则]是否定时提醒", labelId = 284213)
    private String remindByTimed;

    /**
     * [提醒规则]是否定量提醒
     */
    @ElogTransform(name = "[提醒规则]是否定量提醒", labelId = 284214)
    private String remindByQuantitive;

    /**
     * [提醒规则]定量提醒的数量
     */
    @ElogTransform(name = "[提醒规则]定量提醒的数量", labelId = 285168)
    private Integer quantitiveNum;

    /**
     * 提醒频率
     */
    @ElogTransform(name = "提醒频率", labelId = 104740)
    private String remindFrequency;

    /**
     * 时间设置
     */
    @ElogTransform(name = "时间设置", labelId = 104741)
    private String remindTimeSet;

    /**
     * 提醒方式
     */
    @ElogTransform(name = "提醒方式", labelId = 53764)
    private String remindWays;

    /**
     * 仅工作日提醒
     */
    @ElogTransform(name = "仅工作日提醒", labelId = 104743)
    private String weekdayOnly;

    /**
     * 同时启用汇总审批
     */
    @ElogTransform(name = "同时启用汇总审批", labelId = 163940)
    private String openSummaryFlow;

    /**
     * 是否开启大模型单个详情设置
     */
    @ElogTransform(name = "智能生成流程摘要", labelId = 302150)
    private String openReqAiDigest;

    /**
     * 是否开启大模型汇总总结设置
     */
   @ElogTransform(name = "智能生成汇总摘要", labelId = 302152)
    private String openReqSummaryAiDigest;

    /**
     * 摘要来源字段
     */
    @ElogTransform(name = "摘要来源字段", labelId = 302154)
    private String aiDigestFields;


    /**
     * 同步对象人数
     */
    @ElogTransform(name = "同步对象人数", labelId = 284216)
    private Integer syncHrmCount;

    /**
     * 同步对象描述
     */
    @ElogTransform(name = "同步对象描述", labelId = 284217)
    private String syncObjDesc;

    /**
     * 设置记录是否由简单切换成高级模式
     */
    @ElogTransform(name = "是否切换成高级版本", labelId = 284218)
    private String changeAdvMode;


    /**
     * The id is a primitive long, so an object that never had setId called reports 0 rather than
     * null.
     */
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWorkflowNames() {
        return workflowNames;
    }

    public void setWorkflowNames(String workflowNames) {
        this.workflowNames = workflowNames;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

    public String getNodeValue() {
        return nodeValue;
    }

    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    public String getOptType() {
        return optType;
    }

    public void setOptType(String optType) {
        this.optType = optType;
    }

    /**
     * Holds text, not the Integer flag kept under the same name in WflNoDisturbSetDto, so any
     * conversion between the two happens outside this class.
     */
    public String getRemindByTimed() {
        return remindByTimed;
    }

    public void setRemindByTimed(String remindByTimed) {
        this.remindByTimed = remindByTimed;
    }

    public String getRemindByQuantitive() {
        return remindByQuantitive;
    }

    public void setRemindByQuantitive(String remindByQuantitive) {
        this.remindByQuantitive = remindByQuantitive;
    }

    /**
     * Boxed, so it stays null until set; unboxing it into an int before it is set throws
     * NullPointerException.
     */
    public Integer getQuantitiveNum() {
        return quantitiveNum;
    }

    public void setQuantitiveNum(Integer quantitiveNum) {
        this.quantitiveNum = quantitiveNum;
    }

    public String getRemindFrequency() {
        return remindFrequency;
    }

    public void setRemindFrequency(String remindFrequency) {
        this.remindFrequency = remindFrequency;
    }

    /**
     * A String here, whereas the settings DTO keeps the same value as a LocalTime; this class does
     * no formatting or parsing of it.
     */
    public String getRemindTimeSet() {
        return remindTimeSet;
    }

    public void setRemindTimeSet(String remindTimeSet) {
        this.remindTimeSet = remindTimeSet;
    }

    public String getRemindWays() {
        return remindWays;
    }

    public void setRemindWays(String remindWays) {
        this.remindWays = remindWays;
    }

    public String getWeekdayOnly() {
        return weekdayOnly;
    }

    public void setWeekdayOnly(String weekdayOnly) {
        this.weekdayOnly = weekdayOnly;
    }

    public String getOpenSummaryFlow() {
        return openSummaryFlow;
    }

    public void setOpenSummaryFlow(String openSummaryFlow) {
        this.openSummaryFlow = openSummaryFlow;
    }

    public String getSyncObjDesc() {
        return syncObjDesc;
    }

    public void setSyncObjDesc(String syncObjDesc) {
        this.syncObjDesc = syncObjDesc;
    }

    /**
     * A count of people kept as Integer, so null and 0 stay distinct.
     */
    public Integer getSyncHrmCount() {
        return syncHrmCount;
    }

    public void setSyncHrmCount(Integer syncHrmCount) {
        this.syncHrmCount = syncHrmCount;
    }

    public String getChangeAdvMode() {
        return changeAdvMode;
    }

    /**
     * Stores the switch to advanced mode as text; the settings DTO carries the mode itself as the
     * Integer advancedMode, not the change.
     */
    public void setChangeAdvMode(String changeAdvMode) {
        this.changeAdvMode = changeAdvMode;
    }

    /**
     * The two AI digest switches and aiDigestFields exist only in this log object, not in
     * WflNoDisturbSetDto; they are plain text set by the caller.
     */
    public String getOpenReqAiDigest() {
        return openReqAiDigest;
    }

    public void setOpenReqAiDigest(String openReqAiDigest) {
        this.openReqAiDigest = openReqAiDigest;
    }

    public String getOpenReqSummaryAiDigest() {
        return openReqSummaryAiDigest;
    }

    public void setOpenReqSummaryAiDigest(String openReqSummaryAiDigest) {
        this.openReqSummaryAiDigest = openReqSummaryAiDigest;
    }

    public String getAiDigestFields() {
        return aiDigestFields;
    }

    public void setAiDigestFields(String aiDigestFields) {
        this.aiDigestFields = aiDigestFields;
    }

    /**
     * Builds a one-line dump of all nineteen fields in declaration order; String fields are
     * wrapped in single quotes, while id, quantitiveNum and syncHrmCount are not.
     */
    @Override
    public String toString() {
        // String concatenation turns a null String field into the text null inside the quotes, so
        // an empty value and a missing one are told apart only as '' versus 'null'.
        return "WflNoDisturbSetLogDto{" +
                "id=" + id +
                ", workflowNames='" + workflowNames + '\'' +
                ", nodeType='" + nodeType + '\'' +
                ", nodeValue='" + nodeValue + '\'' +
                ", optType='" + optType + '\'' +
                ", remindByTimed='" + remindByTimed + '\'' +
                ", remindByQuantitive='" + remindByQuantitive + '\'' +
                ", quantitiveNum=" + quantitiveNum +
                ", remindFrequency='" + remindFrequency + '\'' +
                ", remindTimeSet='" + remindTimeSet + '\'' +
                ", remindWays='" + remindWays + '\'' +
                ", weekdayOnly='" + weekdayOnly + '\'' +
                ", openSummaryFlow='" + openSummaryFlow + '\'' +
                ", openReqAiDigest='" + openReqAiDigest + '\'' +
                ", openReqSummaryAiDigest='" + openReqSummaryAiDigest + '\'' +
                ", aiDigestFields='" + aiDigestFields + '\'' +
                ", syncHrmCount=" + syncHrmCount +
                ", syncObjDesc='" + syncObjDesc + '\'' +
                ", changeAdvMode='" + changeAdvMode + '\'' +
                '}';
    }
}
