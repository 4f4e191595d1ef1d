/*
 * Bundles the inputs for generating share-list SQL: the tab ID, a MyBatis-Plus QueryWrapper, the
 * current user ID, form and detail filter SQL fragments, a custom select string, column flags, the
 * user's sort order and a flag for the user login name column. It has the same shape as
 * ShareEsConditionGenerateDto, with the wrapper in place of the condition list and one extra flag.
 * Every accessor reads or writes its field directly, with no checks or copies.
 */
package com.zalmevel.workflow.common.dto.list.share;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListOrderEntity;

import java.io.Serializable;
import java.util.List;

public class ShareSqlGenerateDto implements Serializable {

    private static final long serialVersionUID = -261790314995205436L;

    private int tabId;

    /**
     * Declared with the raw QueryWrapper type, so a wrapper for any entity can be stored. The
     * reference is shared, so conditions added to the wrapper after setQueryWrapper are seen by
     * later readers.
     */
    private QueryWrapper queryWrapper;

    private String currentUserId;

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

    /**
     * 是否需要用户登录名
     */
    private boolean needUserMasterIdColumn;

    public ShareSqlGenerateDto() {
    }

    /**
     * Takes the same nine values as the search-condition DTO's constructor. needTitle,
     * needPrintFlag and needUserMasterIdColumn stay false and orderList stays null until their
     * setters are called.
     */
    public ShareSqlGenerateDto(int tabId, QueryWrapper queryWrapper, String currentUserId, String sqlFormFilter,
                               String detailFormFilterSql, String customSelect,
                               boolean needTriggerSource, boolean needOfsColumn, boolean isNeedCurNode) {
        this.tabId = tabId;
        this.queryWrapper = queryWrapper;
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

    public QueryWrapper getQueryWrapper() {
        return queryWrapper;
    }

    public void setQueryWrapper(QueryWrapper queryWrapper) {
        this.queryWrapper = queryWrapper;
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

    public boolean isNeedCurNode() {
        return isNeedCurNode;
    }

    /**
     * The field isNeedCurNode is reached through isNeedCurNode/setNeedCurNode, so bean
     * introspection names the property needCurNode.
     */
    public void setNeedCurNode(boolean needCurNode) {
        isNeedCurNode = needCurNode;
    }

    public boolean isNeedTitle() {
        return needTitle;
    }

    public void setNeedTitle(boolean needTitle) {
        this.needTitle = needTitle;
    }

    /**
     * Returns the same list reference the caller set, or null if it was never set. Nothing here
     * sorts the entries or removes duplicates.
     */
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

    /**
     * Defaults to false, and only this setter can turn it on, because neither constructor takes
     * it.
     */
    public boolean isNeedUserMasterIdColumn() {
        return needUserMasterIdColumn;
    }

    public void setNeedUserMasterIdColumn(boolean needUserMasterIdColumn) {
        this.needUserMasterIdColumn = needUserMasterIdColumn;
    }

    @Override
    public String toString() {
        // Builds the text by string concatenation, so null fields print as null and null strings
        // show as 'null' inside their quotes. The wrapper and the order list print through their
        // own toString.
        return "ShareSqlGenerateDto{" +
                "tabId=" + tabId +
                ", queryWrapper=" + queryWrapper +
                ", currentUserId='" + currentUserId + '\'' +
                ", sqlFormFilter='" + sqlFormFilter + '\'' +
                ", detailFormFilterSql='" + detailFormFilterSql + '\'' +
                ", customSelect='" + customSelect + '\'' +
                ", needTriggerSource=" + needTriggerSource +
                ", needOfsColumn=" + needOfsColumn +
                ", isNeedCurNode=" + isNeedCurNode +
                ", needTitle=" + needTitle +
                ", orderList=" + orderList +
                '}';
    }
}
