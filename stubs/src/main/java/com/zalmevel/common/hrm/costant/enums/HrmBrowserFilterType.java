// Stand-in for the platform HR service's kinds of employee filters; not this product's code.
package com.zalmevel.common.hrm.costant.enums;

/**
 * What a filter of an employee picker selects: given units/people/roles/positions, everyone, or units relative
 * to the identity (its department/branch, the one above, all above, the ones below, all below).
 */
public enum HrmBrowserFilterType {
    SPECIFIED_DEPARTMENT,
    SPECIFIED_BRANCH,
    SPECIFIED_PERSON,
    SPECIFIED_ROLE,
    SPECIFIED_POSITION,
    ALL_PERSON,
    CURRENT_DEPARTMENT,
    DIRECT_SUP_DEPARTMENT,
    ALL_SUP_DEPARTMENT,
    SUB_DEPARTMENT,
    ALL_SUB_DEPARTMENT,
    CURRENT_BRANCH,
    DIRECT_SUP_BRANCH,
    ALL_SUP_BRANCH,
    SUB_BRANCH,
    ALL_SUB_BRANCH
}
