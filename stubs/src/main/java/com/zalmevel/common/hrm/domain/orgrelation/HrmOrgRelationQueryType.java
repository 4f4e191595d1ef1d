// Stand-in for the platform HR service's kinds of organisation relation; not this product's code.
package com.zalmevel.common.hrm.domain.orgrelation;

/**
 * org_all_child_*: every unit below (of that type; org: any type); org_direct_*: the units right below;
 * org_allSuper_*: every unit above (of that type).
 */
public enum HrmOrgRelationQueryType {
    org_all_child_org,
    org_all_child_department,
    org_all_child_subcompany,
    org_direct_department,
    org_direct_subcompany,
    org_allSuper_org,
    org_allSuper_department,
    org_allSuper_subcompany
}
