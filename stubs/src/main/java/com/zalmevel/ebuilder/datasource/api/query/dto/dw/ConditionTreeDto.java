// Stand-in for the ebuilder data source's condition tree node; not this product's code.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class ConditionTreeDto implements Serializable {
    private String conditionId;
    private String compareType;
    private String conditionValue;
    private Boolean isParent;
    private List<ConditionTreeDto> conditionList;
}
