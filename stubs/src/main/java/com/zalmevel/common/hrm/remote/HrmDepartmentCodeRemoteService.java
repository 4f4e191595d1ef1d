// Stand-in for the HR platform's department-code RPC interface; not this product's code.
package com.zalmevel.common.hrm.remote;

import com.zalmevel.common.hrm.standard.HrmDepartmentCode;

import java.util.List;

public interface HrmDepartmentCodeRemoteService {

    /** The code of one department, or null when the department is unknown. */
    HrmDepartmentCode getDeptCodeByDeptId(String tenantKey, Long departmentId);

    /** The codes of the known departments among the given ids. */
    List<HrmDepartmentCode> getDeptCodesByDeptIdList(String tenantKey, List<Long> departmentIds);
}
