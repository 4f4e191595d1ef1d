package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import lombok.Data;

/**
 * One field value of a form row offered to the condition editor: id, key, name and value.
 */
@Data
public class ConditionFormFieldEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String key;

    private String name;

    private Object value;

    private boolean total;
}
