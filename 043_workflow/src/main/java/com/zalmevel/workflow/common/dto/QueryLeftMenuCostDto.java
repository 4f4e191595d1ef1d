/*
 * Plain holder of per-stage timing figures gathered while the left menu is built, and carried in
 * MainLeftMenuDto as costDto. Nothing in it measures or adds up time: each long holds whatever its
 * setter last received and starts at 0. A stage that was never recorded therefore reads the same
 * as one that recorded 0. toString prints every field on one line, including the i18n entries.
 */
package com.zalmevel.workflow.common.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取左侧目录所有用到的 接口及对应的耗时统计
 */
public class QueryLeftMenuCostDto implements Serializable {


    /**
     * This total is not derived from the other fields in this class; whoever fills the object sets
     * it directly, and the class fixes no unit.
     */
    private long allCost;

    private long selectFlowMenuListCost;

    private long initMenuCost;


    /**
     * This field lacks the Cost suffix its neighbours have, but it is set and read the same way as
     * they are.
     */
    private long allPermission;

    /**
     * There is one field for each permission check, from monitoring through to public condition
     * rules. They are independent values, and nothing here requires them to add up to
     * allPermission.
     */
    private long monitorPermissionCost;

    private long approvalManagePermissionCost;

    private long appSetPermissionCost;

    private long dataRulePermissionCost;

    private long publicOperatorRulePermissionCost;

    /**
     * The getter and setter come before the field's declaration, which Java allows because member
     * order does not affect access.
     */
    public long getPublicConditionRulePermissionCost() {
        return publicConditionRulePermissionCost;
    }

    public void setPublicConditionRulePermissionCost(long publicConditionRulePermissionCost) {
        this.publicConditionRulePermissionCost = publicConditionRulePermissionCost;
    }

    private long publicConditionRulePermissionCost;

    /**
     * The remaining stage figures follow; each stays at 0 until its setter runs.
     */
    private long personalApprovalCost;

    private long teamsApprovalCost;

    private long personalMenuCost;

    private long superiorCost;

    private long userInfoCost;

    public long getUserInfoCost() {
        return userInfoCost;
    }

    public void setUserInfoCost(long userInfoCost) {
        this.userInfoCost = userInfoCost;
    }

    public long getSuperiorCost() {
        return superiorCost;
    }

    public void setSuperiorCost(long superiorCost) {
        this.superiorCost = superiorCost;
    }

    public long getPersonalMenuCost() {
        return personalMenuCost;
    }

    public void setPersonalMenuCost(long personalMenuCost) {
        this.personalMenuCost = personalMenuCost;
    }

    public long getTeamsApprovalCost() {
        return teamsApprovalCost;
    }

    public void setTeamsApprovalCost(long teamsApprovalCost) {
        this.teamsApprovalCost = teamsApprovalCost;
    }

    public long getPersonalApprovalCost() {
        return personalApprovalCost;
    }

    public void setPersonalApprovalCost(long personalApprovalCost) {
        this.personalApprovalCost = personalApprovalCost;
    }

    public long getPublicOperatorRulePermissionCost() {
        return publicOperatorRulePermissionCost;
    }

    public void setPublicOperatorRulePermissionCost(long publicOperatorRulePermissionCost) {
        this.publicOperatorRulePermissionCost = publicOperatorRulePermissionCost;
    }

    public long getDataRulePermissionCost() {
        return dataRulePermissionCost;
    }

    public void setDataRulePermissionCost(long dataRulePermissionCost) {
        this.dataRulePermissionCost = dataRulePermissionCost;
    }

    public long getAppSetPermissionCost() {
        return appSetPermissionCost;
    }

    public void setAppSetPermissionCost(long appSetPermissionCost) {
        this.appSetPermissionCost = appSetPermissionCost;
    }

    public long getApprovalManagePermissionCost() {
        return approvalManagePermissionCost;
    }

    public void setApprovalManagePermissionCost(long approvalManagePermissionCost) {
        this.approvalManagePermissionCost = approvalManagePermissionCost;
    }

    public long getMonitorPermissionCost() {
        return monitorPermissionCost;
    }

    public void setMonitorPermissionCost(long monitorPermissionCost) {
        this.monitorPermissionCost = monitorPermissionCost;
    }

    public long getAllPermission() {
        return allPermission;
    }

    public void setAllPermission(long allPermission) {
        this.allPermission = allPermission;
    }

    public long getInitMenuCost() {
        return initMenuCost;
    }

    public void setInitMenuCost(long initMenuCost) {
        this.initMenuCost = initMenuCost;
    }

    public long getSelectFlowMenuListCost() {
        return selectFlowMenuListCost;
    }

    public void setSelectFlowMenuListCost(long selectFlowMenuListCost) {
        this.selectFlowMenuListCost = selectFlowMenuListCost;
    }

    public long getAllCost() {
        return allCost;
    }

    public void setAllCost(long allCost) {
        this.allCost = allCost;
    }


    /**
     * 用户已设置 目录cost
     */
    private long userMenusCost;

    /**
     * 默认公共组设置目录cost
     */
    private long commonMenusCost;

    public long getUserMenusCost() {
        return userMenusCost;
    }

    public void setUserMenusCost(long userMenusCost) {
        this.userMenusCost = userMenusCost;
    }

    public long getCommonMenusCost() {
        return commonMenusCost;
    }

    public void setCommonMenusCost(long commonMenusCost) {
        this.commonMenusCost = commonMenusCost;
    }

    /**
     * Label figures for the user's own labels and for the common group's labels, kept next to
     * userMenusCost and commonMenusCost; like every long here they start at 0.
     */
    private long userLabelCostAll;

    private long commonLabelCostAll;

    /**
     * Starts as an empty list, so callers can add entries without a null check. setI18nCost
     * replaces the whole list and can set it to null, and toString then prints "i18nCost=null".
     */
    private List<String> i18nCost = new ArrayList<>();

    public List<String> getI18nCost() {
        return i18nCost;
    }

    public void setI18nCost(List<String> i18nCost) {
        this.i18nCost = i18nCost;
    }

    public long getUserLabelCostAll() {
        return userLabelCostAll;
    }

    public void setUserLabelCostAll(long userLabelCostAll) {
        this.userLabelCostAll = userLabelCostAll;
    }

    public long getCommonLabelCostAll() {
        return commonLabelCostAll;
    }

    public void setCommonLabelCostAll(long commonLabelCostAll) {
        this.commonLabelCostAll = commonLabelCostAll;
    }

    /**
     * Figure for adding the company menu, read back by toString as the last entry.
     */
    private long companyMenuAddCost;

    public long getCompanyMenuAddCost() {
        return companyMenuAddCost;
    }

    public void setCompanyMenuAddCost(long companyMenuAddCost) {
        this.companyMenuAddCost = companyMenuAddCost;
    }

    /**
     * Prints all 21 fields in declaration order. i18nCost goes through the list's own toString,
     * which for an ArrayList looks like "[a, b]".
     */
    @Override
    public String toString() {
        return "QueryLeftMenuCostDto{" +
                "allCost=" + allCost +
                ", selectFlowMenuListCost=" + selectFlowMenuListCost +
                ", initMenuCost=" + initMenuCost +
                ", allPermission=" + allPermission +
                ", monitorPermissionCost=" + monitorPermissionCost +
                ", approvalManagePermissionCost=" + approvalManagePermissionCost +
                ", appSetPermissionCost=" + appSetPermissionCost +
                ", dataRulePermissionCost=" + dataRulePermissionCost +
                ", publicOperatorRulePermissionCost=" + publicOperatorRulePermissionCost +
                ", publicConditionRulePermissionCost=" + publicConditionRulePermissionCost +
                ", personalApprovalCost=" + personalApprovalCost +
                ", teamsApprovalCost=" + teamsApprovalCost +
                ", personalMenuCost=" + personalMenuCost +
                ", superiorCost=" + superiorCost +
                ", userInfoCost=" + userInfoCost +
                ", userMenusCost=" + userMenusCost +
                ", commonMenusCost=" + commonMenusCost +
                ", userLabelCostAll=" + userLabelCostAll +
                ", commonLabelCostAll=" + commonLabelCostAll +
                ", i18nCost=" + i18nCost +
                ", companyMenuAddCost=" + companyMenuAddCost +
                '}';
    }
}
