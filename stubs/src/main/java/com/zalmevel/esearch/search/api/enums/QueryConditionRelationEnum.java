// Stand-in for the search platform's condition relation enum (how nested conditions are joined); not this product's code.
package com.zalmevel.esearch.search.api.enums;

public enum QueryConditionRelationEnum {
    /** every condition of the group must match (AND) */
    MUST,
    /** any condition of the group may match (OR) */
    SHOULD,
    /** no condition of the group may match (NOT) */
    MUST_NOT
}
