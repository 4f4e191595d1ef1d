// Stand-in for the platform's base entity with an id; not this product's code.
package com.zalmevel.teams.core.entity;

import java.io.Serializable;

public class IdEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
