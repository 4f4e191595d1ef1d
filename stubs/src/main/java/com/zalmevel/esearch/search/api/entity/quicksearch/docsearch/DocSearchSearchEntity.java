// Stand-in for the search platform's document search request; not this product's code.
package com.zalmevel.esearch.search.api.entity.quicksearch.docsearch;

import com.zalmevel.esearch.search.api.entity.BaseConditionEntity;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class DocSearchSearchEntity implements Serializable {
    private String tenantKey;
    private Long employeeId;
    private String searchModule;
    private List<BaseConditionEntity> filterCondition;
    private Integer pageNo;
    private Integer pageSize;
}
