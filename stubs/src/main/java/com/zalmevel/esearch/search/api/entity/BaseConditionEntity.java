// Stand-in for the search platform's query condition; not this product's code.
package com.zalmevel.esearch.search.api.entity;

import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class BaseConditionEntity implements Serializable {
    private String searchFieldName;
    private List searchFieldValue;
    private QueryOpertorEnum opertor;
    /** nested conditions, joined by their relation; this entity then stands for the whole group */
    private Map<QueryConditionRelationEnum, List<BaseConditionEntity>> nestingCondition;

    public BaseConditionEntity() {
    }

    public BaseConditionEntity(String searchFieldName, List searchFieldValue, QueryOpertorEnum opertor) {
        this.searchFieldName = searchFieldName;
        this.searchFieldValue = searchFieldValue;
        this.opertor = opertor;
    }

    public BaseConditionEntity(String searchFieldName, List searchFieldValue, QueryOpertorEnum opertor,
                               Map<QueryConditionRelationEnum, List<BaseConditionEntity>> nestingCondition) {
        this(searchFieldName, searchFieldValue, opertor);
        this.nestingCondition = nestingCondition;
    }

    private int boost;
    public int getBoost() { return boost; }
    public void setBoost(int boost) { this.boost = boost; }
}
