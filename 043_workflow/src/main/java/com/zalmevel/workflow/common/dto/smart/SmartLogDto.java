/*
 * Holds the printed log for one smart-approval rule, or for all conditions checked together on
 * submit or at a node. It carries the rule name, a result status string, the remark relation code
 * and title, two display flags and a list of detail entries. It is a plain mutable bean with no
 * checks. Strings and the list stay null and ints stay 0 until set, and showSmartDefaultLog starts
 * false.
 */
package com.zalmevel.workflow.common.dto.smart;

import java.io.Serializable;
import java.util.List;

/**
 * 单条智能审批规则，所有智能审批条件组合提交，或者节点时的打印日志
 */
public class SmartLogDto implements Serializable {

    //规则名称
    private String ruleName;

    //校验结果
    private String resultStatus;

    //聚合
    private int remarkShowRuleRelation;
    //校验提示语
    private String remarkShowTitle;
    //显示校验结果日志
    private boolean showVerificationLog;

    //详细日志
    private List<SmartLogDetailDto> smartLogList;
    //是否显示缺省的字段
    private boolean showSmartDefaultLog  = false;

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    /**
     * A plain int code with no range check in this class, so it reads 0 when it was never
     * assigned.
     */
    public int getRemarkShowRuleRelation() {
        return remarkShowRuleRelation;
    }

    public void setRemarkShowRuleRelation(int remarkShowRuleRelation) {
        this.remarkShowRuleRelation = remarkShowRuleRelation;
    }

    public String getRemarkShowTitle() {
        return remarkShowTitle;
    }

    public void setRemarkShowTitle(String remarkShowTitle) {
        this.remarkShowTitle = remarkShowTitle;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public boolean isShowVerificationLog() {
        return showVerificationLog;
    }

    public void setShowVerificationLog(boolean showVerificationLog) {
        this.showVerificationLog = showVerificationLog;
    }

    public List<SmartLogDetailDto> getSmartLogList() {
        return smartLogList;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show through
     * getSmartLogList.
     */
    public void setSmartLogList(List<SmartLogDetailDto> smartLogList) {
        this.smartLogList = smartLogList;
    }

    /**
     * False unless set, because the field initializer assigns false.
     */
    public boolean isShowSmartDefaultLog() {
        return showSmartDefaultLog;
    }

    public void setShowSmartDefaultLog(boolean showSmartDefaultLog) {
        this.showSmartDefaultLog = showSmartDefaultLog;
    }
}
