// Stand-in for the platform HR service's kinds of organisation path; not this product's code.
package com.zalmevel.common.hrm.domain.browsercondition.type;

/** current*: the unit's own name; all*Path: the names of the units above of that kind and its own. */
public enum HrmOrgBrowserLevelType {
    currentDepartment,
    currentSubCompany,
    allDepartmentPath,
    allSubCompanyPath,
    allorganizationPath
}
