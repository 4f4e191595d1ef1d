/*
 * Carries a fixed set of boolean menu-permission flags between layers as a plain serializable
 * bean. Every flag is a primitive boolean, so any flag nobody sets reads as false. Each flag is
 * read and written only through its own getter and setter pair, and toString prints all fifteen
 * for logging.
 */
package com.zalmevel.workflow.menu.dto;

import java.io.Serializable;

public class MenuPermissionDto implements Serializable {
    /**
     * 企业级流程监控
     */
    private boolean monitorPermission;
    /**
     * 企业级审批设置
     */
    private boolean approvalManagePermission;
    /**
     * 企业级数据规则
     */
    private boolean dataRulePermission;
    /**
     * 公共操作人规则
     */
    private boolean publicOperatorRulePermission;

    /**
     * 公共条件规则
     */
    private boolean publicConditionRule;
    /**
     * 企业级集成配置
     */
    private boolean appSetPermission;
    /**
     * 个人审批设置
     */
    private boolean personalApproval;
    /**
     * 团队审批设置
     */
    private boolean teamsApproval;

    /**
     * Because the getter is isAdmin() and the setter is setAdmin(), JavaBean introspection sees a
     * property named admin, not isAdmin, so bean-based mappers bind it under the name admin.
     */
    private boolean isAdmin;

    /**
     * This flag and the log flags below have no Javadoc; like the rest, they default to false
     * until a caller sets them.
     */
    private boolean approveToDoc;

    private boolean approveLog;

    private boolean handleLog;

    private boolean readLog;

    private boolean flowDetailLog;

    private boolean autoHandleLog;


    /**
     * The getter and setter pairs below follow the JavaBean is/set convention, which is what lets
     * frameworks bind these private flags by name.
     */
    public boolean isMonitorPermission() {
        return monitorPermission;
    }

    public void setMonitorPermission(boolean monitorPermission) {
        this.monitorPermission = monitorPermission;
    }

    public boolean isApprovalManagePermission() {
        return approvalManagePermission;
    }

    public void setApprovalManagePermission(boolean approvalManagePermission) {
        this.approvalManagePermission = approvalManagePermission;
    }

    public boolean isDataRulePermission() {
        return dataRulePermission;
    }

    public void setDataRulePermission(boolean dataRulePermission) {
        this.dataRulePermission = dataRulePermission;
    }

    public boolean isPublicOperatorRulePermission() {
        return publicOperatorRulePermission;
    }

    public void setPublicOperatorRulePermission(boolean publicOperatorRulePermission) {
        this.publicOperatorRulePermission = publicOperatorRulePermission;
    }

    public boolean isAppSetPermission() {
        return appSetPermission;
    }

    public void setAppSetPermission(boolean appSetPermission) {
        this.appSetPermission = appSetPermission;
    }

    public boolean isPersonalApproval() {
        return personalApproval;
    }

    public void setPersonalApproval(boolean personalApproval) {
        this.personalApproval = personalApproval;
    }

    public boolean isTeamsApproval() {
        return teamsApproval;
    }

    public void setTeamsApproval(boolean teamsApproval) {
        this.teamsApproval = teamsApproval;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * The parameter is named admin but writes the isAdmin field; together with isAdmin() above it
     * forms the admin bean property.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    /**
     * Unlike most flags here, this property has no Permission suffix, so its bean name is
     * publicConditionRule exactly as written; renaming it changes the name mappers bind to.
     */
    public boolean isPublicConditionRule() {
        return publicConditionRule;
    }

    public void setPublicConditionRule(boolean publicConditionRule) {
        this.publicConditionRule = publicConditionRule;
    }

    public boolean isApproveToDoc() {
        return approveToDoc;
    }

    public void setApproveToDoc(boolean approveToDoc) {
        this.approveToDoc = approveToDoc;
    }

    public boolean isApproveLog() {
        return approveLog;
    }

    public void setApproveLog(boolean approveLog) {
        this.approveLog = approveLog;
    }

    public boolean isHandleLog() {
        return handleLog;
    }

    public void setHandleLog(boolean handleLog) {
        this.handleLog = handleLog;
    }

    public boolean isReadLog() {
        return readLog;
    }

    public void setReadLog(boolean readLog) {
        this.readLog = readLog;
    }

    public boolean isFlowDetailLog() {
        return flowDetailLog;
    }

    public void setFlowDetailLog(boolean flowDetailLog) {
        this.flowDetailLog = flowDetailLog;
    }

    public boolean isAutoHandleLog() {
        return autoHandleLog;
    }

    public void setAutoHandleLog(boolean autoHandleLog) {
        this.autoHandleLog = autoHandleLog;
    }

    /**
     * Lists the fields in a different order from their declarations, with publicConditionRule
     * placed after teamsApproval. All fifteen flags appear exactly once, so a new field must be
     * added here by hand to show up in logs.
     */
    @Override
    public String toString() {
        return "MenuPermissionDto{" +
                "monitorPermission=" + monitorPermission +
                ", approvalManagePermission=" + approvalManagePermission +
                ", dataRulePermission=" + dataRulePermission +
                ", publicOperatorRulePermission=" + publicOperatorRulePermission +
                ", appSetPermission=" + appSetPermission +
                ", personalApproval=" + personalApproval +
                ", teamsApproval=" + teamsApproval +
                ", publicConditionRule=" + publicConditionRule +
                ", isAdmin=" + isAdmin +
                ", approveToDoc=" + approveToDoc +
                ", approveLog=" + approveLog +
                ", handleLog=" + handleLog +
                ", readLog=" + readLog +
                ", flowDetailLog=" + flowDetailLog +
                ", autoHandleLog=" + autoHandleLog +
                '}';
    }
}
