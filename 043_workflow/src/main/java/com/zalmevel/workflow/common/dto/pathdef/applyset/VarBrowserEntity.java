package com.zalmevel.workflow.common.dto.pathdef.applyset;

import java.io.Serializable;

/**
 * One row of the variable browser: the variable's id, its name, its type text and whether it is enabled (as a
 * localized yes/no label). The browser template shows "name" and "varType".
 */
public class VarBrowserEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String name;
    private String varType;
    private String enable;

    public VarBrowserEntity() {
    }

    public VarBrowserEntity(Long id, String name, String varType, String enable) {
        this.id = id;
        this.name = name;
        this.varType = varType;
        this.enable = enable;
    }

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

    public String getVarType() {
        return varType;
    }

    public void setVarType(String varType) {
        this.varType = varType;
    }

    public String getEnable() {
        return enable;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }
}
