// Stand-in for the platform app-management service's RPC interface; not this product's code.
package com.zalmevel.teams.domain.appmgmt;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface RemoteAppModuleService {

    /** Whether the module is disabled for the employee. */
    boolean isDisableModule(String module, SimpleEmployee employee);

    /** The modules disabled for the employee of the tenant. */
    List<EmployeeDisableModule> getCacheEmpDisableModules(String tenantKey, Long employeeId);
}
