// Stand-in for the platform HR service's filter relation; not this product's code.
package com.zalmevel.common.hrm.costant.enums;

/** Whether a filter keeps (CONTAIN) or removes (EXCLUDE) the employees it selects. */
public enum HrmFilterRelationEnum {
    CONTAIN,
    EXCLUDE
}
