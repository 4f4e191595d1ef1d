/*
 * Supplies two raw SQL fragments that stand in for the receive-time and current-node sort columns
 * of a request query. The no-arg constructor picks the receive-time placeholder by database type,
 * using a typed null for PostgreSQL and a plain null otherwise. The current node defaults to -1.
 */
package com.zalmevel.workflow.common.entity.list.requestlist;

import com.zalmevel.common.mybatis.util.DatabaseUtil;

import java.io.Serializable;

public class RequestOrderDaoParams implements Serializable {
    private static final long serialVersionUID = -8461599453814860690L;

    /**
     * 默认当前节点为-1
     */
    private static final String DEF_CURR_NODE = " -1 ";
    /**
     * 排序字段为null, oracle查询时，order by 字段，null值排在最后， mysql  desc, null值配在最后, postgresql desc null值排在最前
     */
    private static final String DEF_REC_TIME = " null ";
    /**
     * Casts the null to timestamp so the placeholder carries a column type, which a bare null
     * literal lacks.
     */
    private static final String DEF_REC_TIME_PG = " cast(null as timestamp) ";

    /**
     * 接收时间 排序字段
     */
    private String receiveDateTime;

    /**
     * 当前节点 排序字段
     */
    private String currentNode;

    public RequestOrderDaoParams() {
        // A null or unrecognised database id falls to the else branch and gets the plain " null "
        // fragment.
        String databaseId = DatabaseUtil.getDatabaseId();
        if ("postgresql".equals(databaseId)) {
            this.receiveDateTime = DEF_REC_TIME_PG;
        } else {
            this.receiveDateTime = DEF_REC_TIME;
        }
        // Values are padded with spaces so they can be spliced between SQL tokens without joining
        // them.
        this.currentNode = DEF_CURR_NODE;
    }

    /**
     * Takes the fragments verbatim; they are emitted into SQL as text, so callers supply column
     * expressions here, not user input.
     */
    public RequestOrderDaoParams(String receiveDateTime, String currentNode) {
        this.receiveDateTime = receiveDateTime;
        this.currentNode = currentNode;
    }

    public String getReceiveDateTime() {
        return receiveDateTime;
    }

    public void setReceiveDateTime(String receiveDateTime) {
        this.receiveDateTime = receiveDateTime;
    }

    public String getCurrentNode() {
        return currentNode;
    }

    public void setCurrentNode(String currentNode) {
        this.currentNode = currentNode;
    }
}
