package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

/**
 * A form (main or detail table) and its fields offered in the condition editor.
 */
@Data
public class ConditionFormEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int index;

    private boolean detail;

    private List<List<ConditionFormFieldEntity>> fieldLists;
}
