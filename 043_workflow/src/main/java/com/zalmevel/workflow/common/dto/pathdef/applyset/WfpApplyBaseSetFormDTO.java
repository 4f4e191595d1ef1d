/*
 * Extends the basic apply-settings entity with form values the settings page works with: reminder
 * channel lists, workflow and user selections held as lists of string-keyed maps, and global
 * reject options. Each added field has a plain getter and setter with no checks, defaults or
 * copying, so object fields start null and primitive fields start false or 0. The class-level
 * ElogTransform names the wfp_apply_set table, and each of the 23 fields added here carries its
 * own ElogTransform with ignore = true.
 */
package com.zalmevel.workflow.common.dto.pathdef.applyset;

import com.zalmevel.common.elog.annotation.ElogTransform;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The table, name and label id here are set once for the class; the fields it inherits are
 * declared in WfpApplyBaseSetEntity.
 */
@ElogTransform(tablename = "wfp_apply_set", name = "基础设置", labelId = 65942)
public class WfpApplyBaseSetFormDTO extends WfpApplyBaseSetEntity implements Serializable {

    /**
     * 启用查看流程图时默认显示智能预测结果
     */
    @ElogTransform(name = "启用查看流程图时默认显示智能预测结果", ignore = true)
    private List<String> chartAiTypes;

    /**
     * 审批提醒方式-邮件提醒
     */
    @ElogTransform(name = "审批提醒方式邮件提醒,审批提醒 审批操作、审批超时",ignore = true)
    private List<String> emailRemindTypes;

    /**
     * 审批提醒方式-短信提醒
     */
    @ElogTransform(name = "审批提醒方式短信提醒,审批提醒",ignore = true)
    private List<String> smsRemindTypes;

    /**
     * 审批异常处理-指定人员处理
     */
    @ElogTransform(name = "审批异常处理",ignore = true)
    private List<Map<String,Object>> exceptionHandleUserBrowser;

    /**
     * 审批异常处理提醒创建人，提醒对象-人员
     */
    @ElogTransform(name = "", ignore = true)
    private List<Map<String,Object>> reminderHrmBrowser;

    /**
     * 审批异常处理提醒创建人，提醒对象-角色
     */
    @ElogTransform(name = "", ignore = true)
    private List<Map<String,Object>> reminderRoleBrowser;

    /**
     * 审批异常处理-指定人员处理
     */
    @ElogTransform(name = "审批异常处理-指定人员处理",ignore = true)
    private Map<String,Object> exceptionHandleWayData;

    /**
     * 审批异步设置-单条提交异步处理审批流范围
     */
    @ElogTransform(name = "审批异步设置-单条提交异步处理审批流范围",ignore = true)
    private List<Map<String,Object>> rangeOfApprovalFlowBrowser;

    /**
     * 全局-退回时，自动提醒下一节点操作人
     */
    @ElogTransform(name = "", ignore = true)
    private boolean rejectRemind;

    /**
     * 全局-退回提醒下一节点操作人的提醒范围
     */
    @ElogTransform(name = "", ignore = true)
    private int ischangeRemindNode;

    /**
     * 全局-退回设置的退回方式
     */
    @ElogTransform(name = "", ignore = true)
    private String rejectType;

    /**
     * 全局-退回至创建节点
     */
    @ElogTransform(name = "", ignore = true)
    private List<String> rejectToCreateNode;

    /**
     * 全局-退回后是否重新读取节点操作人
     */
    @ElogTransform(name = "", ignore = true)
    private boolean  RereadNodeOperator;

    /**
     * 全局-被退回的节点重新提交方式
     */
    @ElogTransform(name = "", ignore = true)
    private String rejectSubmitType;

    /**
     * 全局-默认重新提交方式
     */
    @ElogTransform(name = "", ignore = true)
    private String submitDefaultMethod;

    /**
     * PC端显示顶部系统字段区域工作流范围
     */
    @ElogTransform(name = "PC端显示顶部系统字段区域工作流范围",ignore = true)
    private List<Map<String,Object>> pcSysFieldPathBrowser;

    /**
     * 移动端显示顶部系统字段区域工作流范围
     */
    @ElogTransform(name = "移动端显示顶部系统字段区域工作流范围", ignore = true)
    private List<Map<String, Object>> mobileSysFieldPathBrowser;

    /**
     * 网页版打印显示顶部系统字段区域工作流范围
     */
    @ElogTransform(name = "网页版打印显示顶部系统字段区域工作流范围", ignore = true)
    private List<Map<String, Object>> printSysFieldPathBrowser;

    /**
     * Workflow scope for switching layouts, in the same list-of-maps form as the other scope
     * fields; its annotation name is empty.
     */
    @ElogTransform(name = "", ignore = true)
    private List<Map<String, Object>> switchLayoutPathBrowser;
    /**
     * 首页-PC端首页显示工作流范围
     */
    @ElogTransform(name = "", ignore = true)
    private List<Map<String, Object>> homePagePcBrowser;

    /**
     * 首页-移动端常用流程显示工作流范围
     */
    @ElogTransform(name = "", ignore = true)
    private List<Map<String, Object>> homePageMobileBrowser;
    /**
     * 暂停工作流范围
     */
    @ElogTransform(name = "暂停工作流范围", ignore = true)
    private List<Map<String, Object>> stopFlowScopePathBrowser;

    /**
     * 撤销工作流范围
     */
    @ElogTransform(name = "撤销工作流范围", ignore = true)
    private List<Map<String, Object>> revokeFlowScopePathBrowser;

    /**
     * Returns the stored list itself, not a copy; the same holds for every list and map getter in
     * this class, so edits by the caller change this object.
     */
    public List<Map<String, Object>> getRevokeFlowScopePathBrowser() {
        return revokeFlowScopePathBrowser;
    }

    public void setRevokeFlowScopePathBrowser(List<Map<String, Object>> revokeFlowScopePathBrowser) {
        this.revokeFlowScopePathBrowser = revokeFlowScopePathBrowser;
    }

    /**
     * Null when no scope was sent; callers must check before iterating.
     */
    public List<Map<String, Object>> getRangeOfApprovalFlowBrowser() {
        return rangeOfApprovalFlowBrowser;
    }

    public void setRangeOfApprovalFlowBrowser(List<Map<String, Object>> rangeOfApprovalFlowBrowser) {
        this.rangeOfApprovalFlowBrowser = rangeOfApprovalFlowBrowser;
    }

    /**
     * Unlike the browser fields this is a single map, not a list; its comment matches that of
     * exceptionHandleUserBrowser, which holds the user list.
     */
    public Map<String, Object> getExceptionHandleWayData() {
        return exceptionHandleWayData;
    }

    public void setExceptionHandleWayData(Map<String, Object> exceptionHandleWayData) {
        this.exceptionHandleWayData = exceptionHandleWayData;
    }

    public List<String> getChartAiTypes() {
        return chartAiTypes;
    }

    public void setChartAiTypes(List<String> chartAiTypes) {
        this.chartAiTypes = chartAiTypes;
    }

    /**
     * Email reminder types as plain strings; SMS reminders use a separate list, so a type can be
     * on for one channel and off for the other.
     */
    public List<String> getEmailRemindTypes() {
        return emailRemindTypes;
    }

    public void setEmailRemindTypes(List<String> emailRemindTypes) {
        this.emailRemindTypes = emailRemindTypes;
    }

    public List<String> getSmsRemindTypes() {
        return smsRemindTypes;
    }

    public void setSmsRemindTypes(List<String> smsRemindTypes) {
        this.smsRemindTypes = smsRemindTypes;
    }

    /**
     * User selections for the exception-handling setting; each entry is a map whose keys are
     * whatever the sender put in.
     */
    public List<Map<String, Object>> getExceptionHandleUserBrowser() {
        return exceptionHandleUserBrowser;
    }

    public void setExceptionHandleUserBrowser(List<Map<String, Object>> exceptionHandleUserBrowser) {
        this.exceptionHandleUserBrowser = exceptionHandleUserBrowser;
    }

    /**
     * Person recipients only; role recipients are in reminderRoleBrowser, so code collecting
     * everyone to remind must read both lists.
     */
    public List<Map<String, Object>> getReminderHrmBrowser() {
        return reminderHrmBrowser;
    }

    public void setReminderHrmBrowser(List<Map<String, Object>> reminderHrmBrowser) {
        this.reminderHrmBrowser = reminderHrmBrowser;
    }

    public List<Map<String, Object>> getReminderRoleBrowser() {
        return reminderRoleBrowser;
    }

    public void setReminderRoleBrowser(List<Map<String, Object>> reminderRoleBrowser) {
        this.reminderRoleBrowser = reminderRoleBrowser;
    }

    /**
     * 全局-退回时是否自动提醒下一节点操作人,为true时启用自动提醒下一节点操作人
     * @return
     */
    public boolean isRejectRemind() {
        // Primitive, so it reads false until set; an absent value cannot be told apart from an
        // explicit false.
        return rejectRemind;
    }

    public void setRejectRemind(boolean rejectRemind) {
        this.rejectRemind = rejectRemind;
    }

    /**
     * 全局-退回提醒下一节点操作人的提醒范围
     * @return
     */
    public int getIschangeRemindNode() {
        // Reads 0 until set; the meaning of each number is left to the code that reads it.
        return ischangeRemindNode;
    }

    public void setIschangeRemindNode(int ischangeRemindNode) {
        this.ischangeRemindNode = ischangeRemindNode;
    }

    /**
     * 获取退回设置的退回方式
     *
     * @return
     */
    public String getRejectType() {
        // Null until set; no set of allowed values is checked here.
        return rejectType;
    }

    public void setRejectType(String rejectType) {
        this.rejectType = rejectType;
    }

    /**
     * 获取退回至创建节点
     *
     * @return
     */
    public List<String> getRejectToCreateNode() {
        // Node values as strings; an empty list and null are both possible and are not told apart
        // here.
        return rejectToCreateNode;
    }

    public void setRejectToCreateNode(List<String> rejectToCreateNode) {
        this.rejectToCreateNode = rejectToCreateNode;
    }

    /**
     * 退回后是否重新读取节点操作人
     *
     * @return
     */
    public boolean isRereadNodeOperator() {
        // The accessors give the bean property rereadNodeOperator, while the field itself starts
        // with a capital R.
        return RereadNodeOperator;
    }

    public void setRereadNodeOperator(boolean rereadNodeOperator) {
        // The parameter differs from the field only in letter case, so no this. qualifier is
        // needed to reach the field.
        RereadNodeOperator = rereadNodeOperator;
    }

    /**
     * 获取全局设置中的退回提交方式
     *
     * @return
     */
    public String getRejectSubmitType() {
        // Resubmit mode for a returned node, kept apart from submitDefaultMethod, which holds the
        // default mode; both are free strings.
        return rejectSubmitType;
    }

    public void setRejectSubmitType(String rejectSubmitType) {
        this.rejectSubmitType = rejectSubmitType;
    }

    /**
     * 全局-默认重新提交方式
     *
     * @return
     */
    public String getSubmitDefaultMethod() {
        return submitDefaultMethod;
    }

    public void setSubmitDefaultMethod(String submitDefaultMethod) {
        this.submitDefaultMethod = submitDefaultMethod;
    }

    /**
     * PC端显示顶部系统字段区域工作流范围
     *
     * @return
     */
    public List<Map<String, Object>> getPcSysFieldPathBrowser() {
        // PC, mobile and print scopes sit in three independent lists; setting one leaves the other
        // two unchanged.
        return pcSysFieldPathBrowser;
    }

    public void setPcSysFieldPathBrowser(List<Map<String, Object>> pcSysFieldPathBrowser) {
        this.pcSysFieldPathBrowser = pcSysFieldPathBrowser;
    }

    /**
     * 移动端显示顶部系统字段区域工作流范围
     *
     * @return
     */
    public List<Map<String, Object>> getMobileSysFieldPathBrowser() {
        return mobileSysFieldPathBrowser;
    }

    public void setMobileSysFieldPathBrowser(List<Map<String, Object>> mobileSysFieldPathBrowser) {
        this.mobileSysFieldPathBrowser = mobileSysFieldPathBrowser;
    }

    /**
     * 网页版打印显示顶部系统字段区域工作流范围
     *
     * @return
     */
    public List<Map<String, Object>> getPrintSysFieldPathBrowser() {
        return printSysFieldPathBrowser;
    }

    public void setPrintSysFieldPathBrowser(List<Map<String, Object>> printSysFieldPathBrowser) {
        this.printSysFieldPathBrowser = printSysFieldPathBrowser;
    }

    /**
     * 切换版式的工作流范围
     * @return
     */
    public List<Map<String, Object>> getSwitchLayoutPathBrowser() {
        // May be null when no layout-switching scope was sent.
        return switchLayoutPathBrowser;
    }

    public void setSwitchLayoutPathBrowser(List<Map<String, Object>> switchLayoutPathBrowser) {
        this.switchLayoutPathBrowser = switchLayoutPathBrowser;
    }

    /**
     * 获取PC端首页显示工作流范围
     * @return
     */
    public List<Map<String, Object>> getHomePagePcBrowser() {
        // PC home-page scope; the mobile frequently-used list is kept in homePageMobileBrowser and
        // set separately.
        return homePagePcBrowser;
    }

    public void setHomePagePcBrowser(List<Map<String, Object>> homePagePcBrowser) {
        this.homePagePcBrowser = homePagePcBrowser;
    }

    /**
     * 获取移动端常用流程显示工作流范围
     * @return
     */
    public List<Map<String, Object>> getHomePageMobileBrowser() {
        return homePageMobileBrowser;
    }


    public void setHomePageMobileBrowser(List<Map<String, Object>> homePageMobileBrowser) {
        this.homePageMobileBrowser = homePageMobileBrowser;
    }

    /**
     * 获取暂停流程范围
     * @return
     */
    public List<Map<String, Object>> getStopFlowScopePathBrowser() {
        // Stop and revoke scopes are separate lists, so a workflow may be in one and not the
        // other.
        return stopFlowScopePathBrowser;
    }

    public void setStopFlowScopePathBrowser(List<Map<String, Object>> stopFlowScopePathBrowser) {
        this.stopFlowScopePathBrowser = stopFlowScopePathBrowser;
    }
}
