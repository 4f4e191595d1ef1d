// Stand-in for the search platform's document search request; not this product's code.
package com.zalmevel.esearch.search.api.entity.quicksearch.docsearch;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import com.zalmevel.esearch.search.api.enums.QueryConditionRelationEnum;
import com.zalmevel.eteams.fullsearch.client.enums.OrderbyOptEnum;
import lombok.Data;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Data
public class DocSearchSearchEntity implements Serializable {
    private String tenantKey;
    private Long employeeId;
    private String searchModule;
    /** filter conditions by their relation (must / should / must not) */
    private Map<QueryConditionRelationEnum, List<BaseConditionEntity>> filterCondition;
    /** filter conditions given as script text, by their relation */
    private Map<QueryConditionRelationEnum, String> otherfilterCondition;
    /** scored search conditions by their relation */
    private Map<QueryConditionRelationEnum, List<BaseConditionEntity>> searchCondition;
    /** sort fields in their order */
    private Map<String, OrderbyOptEnum> orderByFileds;
    /** whether hits carry their stored document (else only their ids) */
    private boolean source;
    private boolean useSecurity;
    private Integer pageNo;
    private Integer pageSize;

    public void putOrderByFileds(String field, OrderbyOptEnum opt) {
        if (orderByFileds == null) {
            orderByFileds = new LinkedHashMap<>();
        }
        orderByFileds.put(field, opt);
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    /** The employee id given as text (as the search API takes it); a non-number clears it. */
    public void setEmployeeId(String employeeId) {
        try {
            this.employeeId = employeeId == null ? null : Long.valueOf(employeeId.trim());
        } catch (NumberFormatException e) {
            this.employeeId = null;
        }
    }
}
