// Stand-in for the search platform's query condition; not this product's code.
package com.zalmevel.esearch.search.api.entity;

import com.zalmevel.esearch.search.api.enums.QueryOpertorEnum;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class BaseConditionEntity implements Serializable {
    private String searchFieldName;
    private List searchFieldValue;
    private QueryOpertorEnum opertor;

    public BaseConditionEntity() {
    }

    public BaseConditionEntity(String searchFieldName, List searchFieldValue, QueryOpertorEnum opertor) {
        this.searchFieldName = searchFieldName;
        this.searchFieldValue = searchFieldValue;
        this.opertor = opertor;
    }
}
