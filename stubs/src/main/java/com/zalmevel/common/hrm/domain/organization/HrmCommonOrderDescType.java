// Stand-in for the platform HR service's sort direction; not this product's code.
package com.zalmevel.common.hrm.domain.organization;

public enum HrmCommonOrderDescType {
    asc,
    desc
}
