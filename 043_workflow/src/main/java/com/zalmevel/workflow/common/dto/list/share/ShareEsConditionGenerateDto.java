/*
 * Bundles the inputs for building a share-list search from search condition entities. These are
 * the tab ID, the condition list, the current user ID, SQL filter fragments for the form and its
 * detail rows, a custom select string, column flags and the user's sort order. The object only
 * stores and returns values and copies nothing, so its lists and strings are shared with whoever
 * set them. It can be filled through the nine-argument constructor or field by field through
 * setters, in any order.
 */
package com.zalmevel.workflow.common.dto.list.share;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.util.List;

public class ShareEsConditionGenerateDto implements Serializable {

    private static final long serialVersionUID = -261790314995205437L;

    /**
     * A plain int, so a tab that was never set reads as 0.
     */
    private int tabId;

    /**
     * The setter keeps the caller's list reference, so later changes to that list show through the
     * getter, and a null list stays null.
     */
    private List<BaseConditionEntity> esConditions;

    private String currentUserId;

    /**
     * Kept exactly as given, including null or empty, and handed back unchanged by the getter.
     */
    private String sqlFormFilter;

    private String detailFormFilterSql;

    private String customSelect;

    /**
     * 是否需要触发来源
     */
    private boolean needTriggerSource;

    /**
     * 是否需要协办状态字段
     */
    private boolean needOfsColumn;

    /**
     * 是否需要 - 有效节点 - 字段 (红色字)
     */
    private boolean isNeedCurNode;

    /**
     * 是否需要标题
     */
    private boolean needTitle;

    /**
     * 是否需要打印状态
     */
    private boolean needPrintFlag;

    /**
     * 用户设置的排序字段集合
     */
    private List<RequestListOrderEntity> orderList;

    public ShareEsConditionGenerateDto() {
    }

    /**
     * Sets nine fields but leaves needTitle and needPrintFlag false and orderList null. Callers
     * that need those values must call their setters after construction.
     */
    public ShareEsConditionGenerateDto(int tabId, List<BaseConditionEntity> esConditions, String currentUserId, String sqlFormFilter,
                                       String detailFormFilterSql, String customSelect,
                                       boolean needTriggerSource, boolean needOfsColumn, boolean isNeedCurNode) {
        this.tabId = tabId;
        this.esConditions = esConditions;
        this.currentUserId = currentUserId;
        this.sqlFormFilter = sqlFormFilter;
        this.detailFormFilterSql = detailFormFilterSql;
        this.customSelect = customSelect;
        this.needTriggerSource = needTriggerSource;
        this.needOfsColumn = needOfsColumn;
        this.isNeedCurNode = isNeedCurNode;
    }

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public List<BaseConditionEntity> getEsConditions() {
        return esConditions;
    }

    public void setEsConditions(List<BaseConditionEntity> esConditions) {
        this.esConditions = esConditions;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getSqlFormFilter() {
        return sqlFormFilter;
    }

    public void setSqlFormFilter(String sqlFormFilter) {
        this.sqlFormFilter = sqlFormFilter;
    }

    public String getDetailFormFilterSql() {
        return detailFormFilterSql;
    }

    public void setDetailFormFilterSql(String detailFormFilterSql) {
        this.detailFormFilterSql = detailFormFilterSql;
    }

    public String getCustomSelect() {
        return customSelect;
    }

    public void setCustomSelect(String customSelect) {
        this.customSelect = customSelect;
    }

    public boolean isNeedTriggerSource() {
        return needTriggerSource;
    }

    public void setNeedTriggerSource(boolean needTriggerSource) {
        this.needTriggerSource = needTriggerSource;
    }

    public boolean isNeedOfsColumn() {
        return needOfsColumn;
    }

    public void setNeedOfsColumn(boolean needOfsColumn) {
        this.needOfsColumn = needOfsColumn;
    }

    /**
     * The accessors are isNeedCurNode/setNeedCurNode, so bean introspection sees a property named
     * needCurNode, while the field and the toString label use isNeedCurNode.
     */
    public boolean isNeedCurNode() {
        return isNeedCurNode;
    }

    public void setNeedCurNode(boolean needCurNode) {
        isNeedCurNode = needCurNode;
    }

    public boolean isNeedTitle() {
        return needTitle;
    }

    public void setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
    }

    public List<RequestListOrderEntity> getOrderList() {
        return orderList;
    }

    public void setOrderList(List<RequestListOrderEntity> orderList) {
        this.orderList = orderList;
    }

    public boolean isNeedPrintFlag() {
        return needPrintFlag;
    }

    public void setNeedPrintFlag(boolean needPrintFlag) {
        this.needPrintFlag = needPrintFlag;
    }

    @Override
    public String toString() {
        // Prints every field, including the user ID and the SQL fragments as they are. Lists
        // render through their elements' own toString. Null fields print as null, and the quoted
        // strings show it inside quotes, e.g. currentUserId='null'.
        return "ShareEsConditionGenerateDto{" +
                "tabId=" + tabId +
                ", esConditions=" + esConditions +
                ", currentUserId='" + currentUserId + '\'' +
                ", sqlFormFilter='" + sqlFormFilter + '\'' +
                ", detailFormFilterSql='" + detailFormFilterSql + '\'' +
                ", customSelect='" + customSelect + '\'' +
                ", needTriggerSource=" + needTriggerSource +
                ", needOfsColumn=" + needOfsColumn +
                ", isNeedCurNode=" + isNeedCurNode +
                ", needTitle=" + needTitle +
                ", needPrintFlag=" + needPrintFlag +
                ", orderList=" + orderList +
                '}';
    }
}
