// Stand-in for the platform's ebuilder filter SDK (one condition to SQL); not this product's code.
package com.zalmevel.ebuilder.coms.sdk.functional;

import com.zalmevel.ebuilder.datasource.api.query.dto.dw.ConditionTreeDto;

/** Turns one leaf condition of a filter tree into SQL. */
@FunctionalInterface
public interface ConditionTreeToSqlConverter {
    String convert(ConditionTreeDto conditionTreeDto);
}
