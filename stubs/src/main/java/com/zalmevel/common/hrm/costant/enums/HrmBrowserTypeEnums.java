// Stand-in for the platform HR service's kinds of browser (picker) data; not this product's code.
package com.zalmevel.common.hrm.costant.enums;

public enum HrmBrowserTypeEnums {
    RESOURCE,
    DEPARTMENT,
    SUBCOMPANY,
    ORGANIZATION,
    POSITION,
    GRADE,
    ROLE,
    CHANNEL,
    EXTERNAL,
    EMPLOYEE_MANAGER,
    HRMJOBCALL,
    ALL
}
