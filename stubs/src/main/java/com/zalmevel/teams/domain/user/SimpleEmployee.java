// Stand-in for the platform's short employee record; not this product's code.
package com.zalmevel.teams.domain.user;

import lombok.Data;

import java.io.Serializable;

@Data
public class SimpleEmployee implements Serializable {
    private Long id;
    private Long userId;
    private Long employeeId;
    private String username;
    private String name;
    private String email;
    private String mobile;
    private String tenantKey;

    public SimpleEmployee() {
    }

    public SimpleEmployee(Long id) {
        this.id = id;
    }

    // Written out as well: javac does not run Lombok on classes it compiles from the source path.
    public Long getId() {
        return id;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public String getTenantKey() {
        return tenantKey;
    }
}
