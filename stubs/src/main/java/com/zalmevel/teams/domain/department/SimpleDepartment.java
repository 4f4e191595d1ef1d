// Stand-in for the platform's short department record; not this product's code.
package com.zalmevel.teams.domain.department;

import com.zalmevel.teams.core.entity.IdEntity;

public class SimpleDepartment extends IdEntity {
    private static final long serialVersionUID = 1L;

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
