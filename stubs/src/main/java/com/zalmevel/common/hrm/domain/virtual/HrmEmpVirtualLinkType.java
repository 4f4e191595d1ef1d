// Stand-in for the platform HR service's kinds of dimension link query; not this product's code.
package com.zalmevel.common.hrm.domain.virtual;

public enum HrmEmpVirtualLinkType {
    all_super,
    all_subordinate
}
