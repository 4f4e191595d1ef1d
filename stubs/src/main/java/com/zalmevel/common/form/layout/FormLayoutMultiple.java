// Stand-in for the platform's form engine layout; not this product's code.
package com.zalmevel.common.form.layout;

import com.zalmevel.ebuilder.common.module.app.enums.TerminalType;
import java.io.Serializable;

public class FormLayoutMultiple implements Serializable {
    private static final long serialVersionUID = 1L;
    private Long id;
    private String name;
    private String describe;
    private boolean isDefault;
    private TerminalType terminalType;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }
}
