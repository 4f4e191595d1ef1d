// Stand-in for the platform's FormUser (com.zalmevel.common.form.base); not this product's code.
package com.zalmevel.common.form.base;

import lombok.Getter;
import lombok.Setter;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import java.io.Serializable;

public class FormUser implements Serializable {

    @Getter @Setter private Long employeeId;
    @Getter @Setter private String tenantKey;
    /** The form engine's view of an employee: id and tenant. */
    public static FormUser createFormUser(SimpleEmployee employee) {
        FormUser user = new FormUser();
        if (employee != null) {
            user.setEmployeeId(employee.getId());
            user.setTenantKey(employee.getTenantKey());
        }
        return user;
    }

    /** The employee this form user stands for (id and tenant). */
    public SimpleEmployee toEmployee() {
        SimpleEmployee employee = new SimpleEmployee();
        employee.setId(employeeId);
        employee.setTenantKey(tenantKey);
        return employee;
    }
}
