// Stand-in for the platform app-management service; not this product's code.
package com.zalmevel.teams.domain.appmgmt;

import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/** Keeps the modules disabled per employee in memory; none is disabled until {@link #disableModule} is called. */
@Component
public class RemoteAppModuleServiceStandIn implements RemoteAppModuleService {

    private final List<EmployeeDisableModule> disabled = new CopyOnWriteArrayList<>();

    public void disableModule(String tenantKey, Long employeeId, String module) {
        disabled.add(new EmployeeDisableModule(tenantKey, employeeId, module));
    }

    @Override
    public boolean isDisableModule(String module, SimpleEmployee employee) {
        if (employee == null) {
            return false;
        }
        Long id = employee.getId() != null ? employee.getId() : employee.getEmployeeId();
        return getCacheEmpDisableModules(employee.getTenantKey(), id).stream()
                .anyMatch(d -> d.getModuleStr().equals(module));
    }

    @Override
    public List<EmployeeDisableModule> getCacheEmpDisableModules(String tenantKey, Long employeeId) {
        return disabled.stream()
                .filter(d -> java.util.Objects.equals(d.getTenantKey(), tenantKey) && java.util.Objects.equals(d.getEmployeeId(), employeeId))
                .collect(Collectors.toList());
    }
}
