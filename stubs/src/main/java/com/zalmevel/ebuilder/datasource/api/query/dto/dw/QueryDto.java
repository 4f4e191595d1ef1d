// Stand-in for the ebuilder data source's query description; not this product's code.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import lombok.Data;

import java.io.Serializable;

@Data
public class QueryDto implements Serializable {
    private String tableId;
    private ConditionTreeDto conditionTrees;
    private Integer pageNo;
    private Integer pageSize;
    private java.util.List<String> queryFields;
    private DynamicParamDto dynamicParams;
}
