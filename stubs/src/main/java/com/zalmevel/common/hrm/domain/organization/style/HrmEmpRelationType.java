// Stand-in for the platform HR service's kinds of employee relation; not this product's code.
package com.zalmevel.common.hrm.domain.organization.style;

/** superior/subordinate along the superior field; other_superior: further superiors set by a link. */
public enum HrmEmpRelationType {
    direct_superior,
    all_superior,
    direct_subordinates,
    all_subordinates,
    other_superior
}
