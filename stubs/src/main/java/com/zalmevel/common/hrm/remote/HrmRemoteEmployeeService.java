// Stand-in for the platform's HrmRemoteEmployeeService; not this product's code.
package com.zalmevel.common.hrm.remote;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

/** Employees of the HR service. */
public interface HrmRemoteEmployeeService {

    /** All superiors (along the superior chain) of the given employees, without repeats. */
    List<SimpleEmployee> getAllSuperiors(Long[] employeeIds);
}
