/*
 * Carries the global reject settings form: reminders on reject, the reject type and
 * return-to-creator nodes, re-reading of node operators, resubmit modes, excluded users and
 * node-display options. Every field has an unchecked getter and setter; booleans start false, ints
 * 0, and strings and lists null. The accessors of rejectRemind and ischangeRemindNode are marked
 * deprecated, while rejectRemindOption, a reminder-range int of its own, has plain accessors.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;
import java.util.List;

public class WfpGlobalRejectSetFormDTO implements Serializable {
    // 退回时，自动提醒下一节点操作人
    private boolean rejectRemind;

    // 提醒节点范围
    private int rejectRemindOption;
    /**
     * No comment of its own; its deprecated accessors describe it as the reminder range for
     * next-node operators, and nothing here keeps it in step with rejectRemindOption.
     */
    private int ischangeRemindNode;

    // 退回设置
    private String rejectType;

    // 退回至创建节点
    private List<String> rejectToCreateNode;

    // 退回后是否重新读取节点操作人
    private boolean  RereadNodeOperator;

    // 提交方式
    private String rejectSubmitType;

    // 默认提交方式
    private String submitDefaultMethod;

    // 是否启用排除人员
    private boolean enableExcludeUser;

    // 仅给指定节点的审批人
    private List<String> onlyNodeApprover;

    // 默认节点方式
    private int defaultNodeOption;

    // 允许修改节点操作者
    private boolean allowModifyNodeOper;

    // 流转中只有一个节点时不显示详细节点
    private boolean oneNodeNotShow;

    // 排除抄送人
    private boolean excludeCcOperator;


    /**
     * 全局-退回时是否自动提醒下一节点操作人,为true时启用自动提醒下一节点操作人
     * @return
     */
    @Deprecated
    public boolean isRejectRemind() {
        // Still returns the stored value; deprecation only makes the compiler warn callers.
        return rejectRemind;
    }

    @Deprecated
    public void setRejectRemind(boolean rejectRemind) {
        this.rejectRemind = rejectRemind;
    }

    /**
     * 全局-退回提醒下一节点操作人的提醒范围
     * @return
     */
    @Deprecated
    public int getIschangeRemindNode() {
        return ischangeRemindNode;
    }

    @Deprecated
    public void setIschangeRemindNode(int ischangeRemindNode) {
        this.ischangeRemindNode = ischangeRemindNode;
    }

    /**
     * 获取退回设置的退回方式
     * @return
     */
    public String getRejectType() {
        return rejectType;
    }

    public void setRejectType(String rejectType) {
        this.rejectType = rejectType;
    }

    /**
     * 获取退回至创建节点
     * @return
     */
    public List<String> getRejectToCreateNode() {
        // Returns the stored list itself, so edits by the caller change this object.
        return rejectToCreateNode;
    }

    public void setRejectToCreateNode(List<String> rejectToCreateNode) {
        this.rejectToCreateNode = rejectToCreateNode;
    }

    /**
     * 退回后是否重新读取节点操作人
     * @return
     */
    public boolean isRereadNodeOperator() {
        // The accessors give the bean property rereadNodeOperator although the field starts with a
        // capital R; the setter needs no this. because the names differ in case.
        return RereadNodeOperator;
    }

    public void setRereadNodeOperator(boolean rereadNodeOperator) {
        RereadNodeOperator = rereadNodeOperator;
    }

    /**
     * 获取全局设置中的退回提交方式
     * @return
     */
    public String getRejectSubmitType() {
        return rejectSubmitType;
    }

    public void setRejectSubmitType(String rejectSubmitType) {
        this.rejectSubmitType = rejectSubmitType;
    }

    /**
     * 全局-默认重新提交方式
     * @return
     */
    public String getSubmitDefaultMethod() {
        return submitDefaultMethod;
    }

    public void setSubmitDefaultMethod(String submitDefaultMethod) {
        this.submitDefaultMethod = submitDefaultMethod;
    }

    /**
     * 是否启用排除人员
     *
     * @return
     */
    public boolean isEnableExcludeUser() {
        // Primitive, so false both when unset and when turned off.
        return enableExcludeUser;
    }

    public void setEnableExcludeUser(boolean enableExcludeUser) {
        this.enableExcludeUser = enableExcludeUser;
    }

    /**
     * 获取仅提交给指定节点的审批人
     * @return
     */
    public List<String> getOnlyNodeApprover() {
        // Node values as strings; null and empty are both possible and are not told apart here.
        return onlyNodeApprover;
    }

    public void setOnlyNodeApprover(List<String> onlyNodeApprover) {
        this.onlyNodeApprover = onlyNodeApprover;
    }

    /**
     * 获取默认节点的方式
     *
     * @return
     */
    public int getDefaultNodeOption() {
        // Reads 0 until set; the meaning of each option value lies with the code that reads it.
        return defaultNodeOption;
    }

    public void setDefaultNodeOption(int defaultNodeOption) {
        this.defaultNodeOption = defaultNodeOption;
    }

    /**
     * 获取退回时提醒操作人的范围
     *
     * @return
     */
    public int getRejectRemindOption() {
        // Separate from the deprecated ischangeRemindNode; setting one does not change the other.
        return rejectRemindOption;
    }

    public void setRejectRemindOption(int rejectRemindOption) {
        this.rejectRemindOption = rejectRemindOption;
    }

    /**
     * 获取是否允许修改节点操作者
     *
     * @return
     */
    public boolean isAllowModifyNodeOper() {
        // Like the other flags here, reads false until set.
        return allowModifyNodeOper;
    }

    public void setAllowModifyNodeOper(boolean allowModifyNodeOper) {
        this.allowModifyNodeOper = allowModifyNodeOper;
    }

    /**
     * 获取流转中只有一个节点时不显示详细节点选项
     *
     * @return
     */
    public boolean isOneNodeNotShow() {
        return oneNodeNotShow;
    }

    public void setOneNodeNotShow(boolean oneNodeNotShow) {
        this.oneNodeNotShow = oneNodeNotShow;
    }

    /**
     * 是否排除抄送人
     * @return
     */
    public boolean isExcludeCcOperator() {
        return excludeCcOperator;
    }

    public void setExcludeCcOperator(boolean excludeCcOperator) {
        this.excludeCcOperator = excludeCcOperator;
    }
}
