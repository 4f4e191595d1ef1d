/*
 * Holds one search condition as a field name, a list of values and a QueryOpertorEnum operator,
 * filled through the three-argument constructor or the setters and read back through the getters.
 */
package com.zalmevel.workflow.common.entity.list.requestlist.es;

import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;

import java.io.Serializable;
import java.util.List;

public class RequestEsBuildConditionEntity implements Serializable {
    /**
     * Fixed serialization version; changing it makes earlier serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 2856401766875088755L;
    private String searchFieldName;
    /**
     * Raw List, so any element type is accepted; the caller's list is stored without copying, so
     * later changes to it show here.
     */
    private List searchFieldValue;
    private QueryOpertorEnum operator;

    /**
     * Leaves all three fields null until the setters are called.
     */
    public RequestEsBuildConditionEntity() {
    }

    public String getSearchFieldName() {
        return this.searchFieldName;
    }

    public void setSearchFieldName(String searchFieldName) {
        this.searchFieldName = searchFieldName;
    }

    public List getSearchFieldValue() {
        return this.searchFieldValue;
    }

    public void setSearchFieldValue(List searchFieldValue) {
        this.searchFieldValue = searchFieldValue;
    }

    public QueryOpertorEnum getOperator() {
        return operator;
    }

    /**
     * Stores the three references as given, with no null or emptiness checks.
     */
    public RequestEsBuildConditionEntity(String searchFieldName, List searchFieldValue, QueryOpertorEnum operator) {
        this.searchFieldName = searchFieldName;
        this.searchFieldValue = searchFieldValue;
        this.operator = operator;
    }

    public void setOperator(QueryOpertorEnum operator) {
        this.operator = operator;
    }
}
