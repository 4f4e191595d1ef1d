// Stand-in for the platform HR service's kinds of employee link; not this product's code.
package com.zalmevel.common.hrm.domain.employee;

public enum EmpLinkType {
    assistant,
    openaccess
}
