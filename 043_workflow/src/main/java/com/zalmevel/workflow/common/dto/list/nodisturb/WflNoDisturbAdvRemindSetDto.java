/*
 * Gathers the reminder part of a no-disturb advanced setting. It covers timed or quantity-based
 * reminding, the quantity threshold, frequency, time window, extra reminder ways, the workday-only
 * and long-term flags, summary approval, and the AI digest options with their field selection. It
 * is a passive holder: the setters store values as given with no checks, and toString prints every
 * field.
 */
package com.zalmevel.workflow.common.dto.list.nodisturb;

import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 高级设置
 */
public class WflNoDisturbAdvRemindSetDto implements Serializable {

    /**
     * 是否按定时提醒
     */
    private Boolean remindByTimed;
    /**
     * 是否按定量提醒
     */
    private Boolean remindByQuantitive;


    /**
     * 定量范围
     */
    private int quantitiveNum;

    /**
     * 提醒频率
     */
    private String remindFrequency;

    /**
     * 提醒时间段
     */
    private String remindTimeSet;

    /**
     * 其余方式提醒
     */
    private List<String> remindWays;

    /**
     * 是否仅通知工作日  是->仅通知工作日  否->节假日也生效
     */
    private Boolean weekdayOnly;


    /**
     * 提交过的数据处理方式
     */
    private String oldDataProcessMode;

    /**
     * 是否长期生效        是->长期生效，不会失效   否->不长期生效
     */

    private Boolean permanentEffect;

    /**
     * 是否启用汇总审批功能
     */
    private Boolean openSummaryFlow;

    /**
     * 是否启用单次请求的AI摘要
     */
    private boolean openReqAiDigest;

    /**
     * 是否启用单次汇总的AI摘要
     */
    private boolean openReqSummaryAiDigest;


    /**
     * 概述信息
     */
    private String overviewInfo;
    /**
     * 变量信息
     */
    private List<Map<String, Object>> variableParams;

    /**
     * 选择的摘要字段
     */
    private List<String> selectDigestFieldIds;
    /**
     * 摘要字段
     */
    private List<WfFormFieldEntity> digestFieldList;
    /**
     * 排除字段
     */
    private String digestExcludeFieldStr;

    /**
     * 包含字段
     */
    private String digestIncludeFieldStr;

    /**
     * openReqAiDigest and openReqSummaryAiDigest are primitive booleans with is-prefixed getters,
     * so unlike the Boolean flags further down they can never be null and default to false.
     */
    public boolean isOpenReqAiDigest() {
        return openReqAiDigest;
    }

    public boolean isOpenReqSummaryAiDigest() {
        return openReqSummaryAiDigest;
    }

    public void setOpenReqAiDigest(boolean openReqAiDigest) {
        this.openReqAiDigest = openReqAiDigest;
    }

    public void setOpenReqSummaryAiDigest(boolean openReqSummaryAiDigest) {
        this.openReqSummaryAiDigest = openReqSummaryAiDigest;
    }

    /**
     * The exclude and include field selections are each one String rather than a list, and nothing
     * in this class splits them into field ids.
     */
    public String getDigestExcludeFieldStr() {
        return digestExcludeFieldStr;
    }

    public void setDigestExcludeFieldStr(String digestExcludeFieldStr) {
        this.digestExcludeFieldStr = digestExcludeFieldStr;
    }

    /**
     * selectDigestFieldIds holds chosen field ids while digestFieldList holds full form field
     * entities; the two lists are set separately, and this class does not keep them matched.
     */
    public List<String> getSelectDigestFieldIds() {
        return selectDigestFieldIds;
    }

    public void setSelectDigestFieldIds(List<String> selectDigestFieldIds) {
        this.selectDigestFieldIds = selectDigestFieldIds;
    }

    public List<WfFormFieldEntity> getDigestFieldList() {
        return digestFieldList;
    }

    public void setDigestFieldList(List<WfFormFieldEntity> digestFieldList) {
        this.digestFieldList = digestFieldList;
    }

    public String getOverviewInfo() {
        return overviewInfo;
    }

    public void setOverviewInfo(String overviewInfo) {
        this.overviewInfo = overviewInfo;
    }

    /**
     * Each variable entry is an untyped map from String keys to Object values, so whoever reads a
     * value must cast it to the type they expect.
     */
    public List<Map<String, Object>> getVariableParams() {
        return variableParams;
    }

    public void setVariableParams(List<Map<String, Object>> variableParams) {
        this.variableParams = variableParams;
    }

    /**
     * remindByTimed and remindByQuantitive are Boolean wrappers, so a getter returns null when no
     * setter has run, and unboxing that result into a boolean throws NullPointerException.
     */
    public Boolean getRemindByTimed() {
        return remindByTimed;
    }

    public void setRemindByTimed(Boolean remindByTimed) {
        this.remindByTimed = remindByTimed;
    }

    public Boolean getRemindByQuantitive() {
        return remindByQuantitive;
    }

    public void setRemindByQuantitive(Boolean remindByQuantitive) {
        this.remindByQuantitive = remindByQuantitive;
    }

    /**
     * quantitiveNum is a primitive int, so an unset threshold reads as 0 and cannot be told apart
     * from an explicit zero.
     */
    public int getQuantitiveNum() {
        return quantitiveNum;
    }

    public void setQuantitiveNum(int quantitiveNum) {
        this.quantitiveNum = quantitiveNum;
    }

    public String getRemindFrequency() {
        return remindFrequency;
    }

    public void setRemindFrequency(String remindFrequency) {
        this.remindFrequency = remindFrequency;
    }

    public String getRemindTimeSet() {
        return remindTimeSet;
    }

    public void setRemindTimeSet(String remindTimeSet) {
        this.remindTimeSet = remindTimeSet;
    }

    public List<String> getRemindWays() {
        return remindWays;
    }

    public void setRemindWays(List<String> remindWays) {
        this.remindWays = remindWays;
    }

    /**
     * weekdayOnly, permanentEffect and openSummaryFlow share the same null-when-unset behaviour as
     * the other Boolean flags, so a check should compare with Boolean.TRUE or test for null first.
     */
    public Boolean getWeekdayOnly() {
        return weekdayOnly;
    }

    public void setWeekdayOnly(Boolean weekdayOnly) {
        this.weekdayOnly = weekdayOnly;
    }

    public String getOldDataProcessMode() {
        return oldDataProcessMode;
    }

    public void setOldDataProcessMode(String oldDataProcessMode) {
        this.oldDataProcessMode = oldDataProcessMode;
    }


    public Boolean getPermanentEffect() {
        return permanentEffect;
    }

    public void setPermanentEffect(Boolean permanentEffect) {
        this.permanentEffect = permanentEffect;
    }

    public Boolean getOpenSummaryFlow() {
        return openSummaryFlow;
    }

    public void setOpenSummaryFlow(Boolean openSummaryFlow) {
        this.openSummaryFlow = openSummaryFlow;
    }

    public String getDigestIncludeFieldStr() {
        return digestIncludeFieldStr;
    }

    public void setDigestIncludeFieldStr(String digestIncludeFieldStr) {
        this.digestIncludeFieldStr = digestIncludeFieldStr;
    }

    /**
     * String fields are wrapped in single quotes while numbers, flags, lists and maps are
     * concatenated directly, so a null String prints as 'null' and a null list prints as null
     * without quotes.
     */
    @Override
    public String toString() {
        // Lists print through their own toString, so digestFieldList shows each WfFormFieldEntity
        // as that class renders it, and a long variableParams list makes the whole result long
        // too.
        return "WflNoDisturbAdvRemindSetDto{" +
                "remindByTimed=" + remindByTimed +
                ", remindByQuantitive=" + remindByQuantitive +
                ", quantitiveNum=" + quantitiveNum +
                ", remindFrequency='" + remindFrequency + '\'' +
                ", remindTimeSet='" + remindTimeSet + '\'' +
                ", remindWays=" + remindWays +
                ", weekdayOnly=" + weekdayOnly +
                ", oldDataProcessMode='" + oldDataProcessMode + '\'' +
                ", permanentEffect=" + permanentEffect +
                ", openSummaryFlow=" + openSummaryFlow +
                ", openReqAiDigest=" + openReqAiDigest +
                ", openReqSummaryAiDigest=" + openReqSummaryAiDigest +
                ", overviewInfo='" + overviewInfo + '\'' +
                ", variableParams=" + variableParams +
                ", selectDigestFieldIds=" + selectDigestFieldIds +
                ", digestFieldList=" + digestFieldList +
                ", digestExcludeFieldStr='" + digestExcludeFieldStr + '\'' +
                ", digestIncludeFieldStr='" + digestIncludeFieldStr + '\'' +
                '}';
    }
}
