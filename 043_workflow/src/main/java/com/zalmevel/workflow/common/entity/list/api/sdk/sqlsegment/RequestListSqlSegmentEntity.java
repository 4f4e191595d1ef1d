/*
 * Holds a pair of SQL text fragments, sqlForm and sqlWhere, for a request-list query, plus an
 * optional second pair and a flag saying whether that second pair is to be combined by union. The
 * class only stores the strings; building and joining the query happens in callers.
 */
package com.zalmevel.workflow.common.entity.list.api.sdk.sqlsegment;

import java.io.Serializable;

public class RequestListSqlSegmentEntity implements Serializable {
    private static final long serialVersionUID = 4979747323168879615L;
    private String sqlForm;
    private String sqlWhere;
    /**
     * Primitive boolean, so it reads false unless the five-argument constructor or setNeedUnion
     * sets it.
     */
    private boolean needUnion;
    private String sqlFormUnion;
    private String sqlFormUnionWhere;

    public RequestListSqlSegmentEntity(){}

    /**
     * Leaves needUnion false and both union strings null, describing a single query with no union
     * part.
     */
    public RequestListSqlSegmentEntity(String sqlForm,String sqlWhere){
        this.sqlForm = sqlForm;
        this.sqlWhere = sqlWhere;
    }
    /**
     * Sets all five values at once, for a query that carries a second fragment pair alongside the
     * first.
     */
    public RequestListSqlSegmentEntity(String sqlForm,String sqlWhere,boolean needUnion,String sqlFormUnion,String sqlFormUnionWhere){
        this.sqlForm = sqlForm;
        this.sqlWhere = sqlWhere;
        this.needUnion = needUnion;
        this.sqlFormUnion = sqlFormUnion;
        this.sqlFormUnionWhere = sqlFormUnionWhere;
    }

    public String getSqlForm() {
        return sqlForm;
    }

    public void setSqlForm(String sqlForm) {
        this.sqlForm = sqlForm;
    }

    public String getSqlWhere() {
        return sqlWhere;
    }

    public void setSqlWhere(String sqlWhere) {
        this.sqlWhere = sqlWhere;
    }

    public boolean isNeedUnion() {
        return needUnion;
    }

    public void setNeedUnion(boolean needUnion) {
        this.needUnion = needUnion;
    }

    public String getSqlFormUnion() {
        return sqlFormUnion;
    }

    public void setSqlFormUnion(String sqlFormUnion) {
        this.sqlFormUnion = sqlFormUnion;
    }

    public String getSqlFormUnionWhere() {
        return sqlFormUnionWhere;
    }

    public void setSqlFormUnionWhere(String sqlFormUnionWhere) {
        this.sqlFormUnionWhere = sqlFormUnionWhere;
    }
}
