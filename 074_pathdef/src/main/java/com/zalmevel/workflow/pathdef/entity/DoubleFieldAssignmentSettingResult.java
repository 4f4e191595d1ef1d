/*
 * Carries two lists of form options for a two-field assignment: one for picking the target field
 * and one for picking the first extended field. Both lists stay null until their setters run.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.zalmevel.common.component.form.item.WeaFormOption;

import java.io.Serializable;
import java.util.List;

public class DoubleFieldAssignmentSettingResult implements Serializable {

    /**
     * The getter returns this stored list itself, so a caller's edits change this object.
     */
    private List<WeaFormOption> targetFieldOptions;

    private List<WeaFormOption> firstExtendedFieldOptions;

    public List<WeaFormOption> getTargetFieldOptions() {
        return targetFieldOptions;
    }

    public void setTargetFieldOptions(List<WeaFormOption> targetFieldOptions) {
        this.targetFieldOptions = targetFieldOptions;
    }

    public List<WeaFormOption> getFirstExtendedFieldOptions() {
        return firstExtendedFieldOptions;
    }

    public void setFirstExtendedFieldOptions(List<WeaFormOption> firstExtendedFieldOptions) {
        this.firstExtendedFieldOptions = firstExtendedFieldOptions;
    }
}
