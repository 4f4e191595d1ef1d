/*
 * Bundles the input for a two-field mapping: the fixed fields and first extended fields as lists
 * of SingleFieldInfoDTO, two flags and two relate types for the target and source side, and a
 * free-form parameter map. There is no logic here, and each getter returns the stored value as is.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class DoubleFieldInfoDTO implements Serializable {

    private List<SingleFieldInfoDTO> fixedField;

    private List<SingleFieldInfoDTO> firstExtendedField;

    /**
     * Defaults to true, so an instance whose setter is never called reports true. Because the
     * accessors are isForm() and setForm, the bean property is named form, not isForm.
     */
    private boolean isForm = true;

    /**
     * Also defaults to true, while both relate types below start null.
     */
    private boolean srcIsWeaForm = true;

    private WfpRelateFormType targetRelateType;
    private WfpRelateFormType srcRelateType;

    /**
     * Null until set. The getter returns the same map, so a caller's changes to it show up here.
     */
    private Map<String, Object> otherParams;

    public List<SingleFieldInfoDTO> getFixedField() {
        return fixedField;
    }

    public void setFixedField(List<SingleFieldInfoDTO> fixedField) {
        this.fixedField = fixedField;
    }

    public List<SingleFieldInfoDTO> getFirstExtendedField() {
        return firstExtendedField;
    }

    public void setFirstExtendedField(List<SingleFieldInfoDTO> firstExtendedField) {
        this.firstExtendedField = firstExtendedField;
    }

    public boolean isForm() {
        return isForm;
    }

    public void setForm(boolean form) {
        isForm = form;
    }

    public Map<String, Object> getOtherParams() {
        return otherParams;
    }

    public void setOtherParams(Map<String, Object> otherParams) {
        this.otherParams = otherParams;
    }

    public boolean isSrcIsWeaForm() {
        return srcIsWeaForm;
    }

    public void setSrcIsWeaForm(boolean srcIsWeaForm) {
        this.srcIsWeaForm = srcIsWeaForm;
    }

    public WfpRelateFormType getTargetRelateType() {
        return targetRelateType;
    }

    public void setTargetRelateType(WfpRelateFormType targetRelateType) {
        this.targetRelateType = targetRelateType;
    }

    public WfpRelateFormType getSrcRelateType() {
        return srcRelateType;
    }

    public void setSrcRelateType(WfpRelateFormType srcRelateType) {
        this.srcRelateType = srcRelateType;
    }

}
