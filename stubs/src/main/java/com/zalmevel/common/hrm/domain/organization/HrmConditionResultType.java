// Stand-in for the platform HR service's kind of query result; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

/** ID: the ids of the records found; BEAN: the records themselves. */
public enum HrmConditionResultType {
    ID,
    BEAN
}
