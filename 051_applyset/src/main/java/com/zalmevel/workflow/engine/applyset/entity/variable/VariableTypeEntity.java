/*
 * Serializable value object that describes a variable type by label id, display name, code and
 * level, with plain accessors.
 */
package com.zalmevel.workflow.engine.applyset.entity.variable;

import java.io.Serializable;

/**
 * 变量类型entity
 *
 */
public class VariableTypeEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable after recompiling, as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = -5193516869977728804L;
    /**
     * 类型名称标签id
     */
    private Long labelId;
    /**
     * 类型名称
     */
    private String varTypeName;
    /**
     * 类型编码
     */
    private String varTypeCode;
    /**
     * 层级
     */
    private int level;

    /**
     * Leaves labelId, name and code null and level 0 until the setters run.
     */
    public VariableTypeEntity() {
    }

    /**
     * Fills all four fields at once; labelId may be null because it is a boxed Long.
     */
    public VariableTypeEntity(Long labelId, String varTypeName, String varTypeCode, int level) {
        this.labelId = labelId;
        this.varTypeName = varTypeName;
        this.varTypeCode = varTypeCode;
        this.level = level;
    }

    public Long getLabelId() {
        return labelId;
    }

    public void setLabelId(Long labelId) {
        this.labelId = labelId;
    }

    public String getVarTypeName() {
        return varTypeName;
    }

    public void setVarTypeName(String varTypeName) {
        this.varTypeName = varTypeName;
    }

    public String getVarTypeCode() {
        return varTypeCode;
    }

    public void setVarTypeCode(String varTypeCode) {
        this.varTypeCode = varTypeCode;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
