// Stand-in for the platform form engine's simple form reference (id, module, name); not this product's code.
package com.zalmevel.common.form.base;

import java.io.Serializable;

public class SimpleForm implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String module;
    private String name;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
