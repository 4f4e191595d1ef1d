// Stand-in for the platform HR service's kinds of multi-language name; not this product's code.
package com.zalmevel.common.hrm.domain.multilang;

public enum HrmMultiLangType {
    EMPLOYEE_NAME,
    DEPARTMENT_NAME,
    GRADE_NAME,
    GROUP_NAME,
    JOBCALL_NAME
}
