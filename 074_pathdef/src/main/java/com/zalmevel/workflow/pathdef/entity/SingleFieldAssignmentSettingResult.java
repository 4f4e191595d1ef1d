/*
 * Wraps the list of form options offered for picking the target field of a single-field
 * assignment. The list is null until set.
 */
package com.zalmevel.workflow.pathdef.entity;

import com.zalmevel.common.component.form.item.WeaFormOption;

import java.io.Serializable;
import java.util.List;

public class SingleFieldAssignmentSettingResult implements Serializable {

    private List<WeaFormOption> targetFieldOptions;

    public List<WeaFormOption> getTargetFieldOptions() {
        return targetFieldOptions;
    }

    public void setTargetFieldOptions(List<WeaFormOption> targetFieldOptions) {
        this.targetFieldOptions = targetFieldOptions;
    }
}
