package com.zalmevel.workflow.rule.common.entity;

import java.io.Serializable;
import lombok.Data;

/**
 * One field value of a form row offered to the condition editor: id, key, name and value. The evaluator
 * (getValueParamsCmd) reads the value by its key, which setting an id sets to that id (a form field's or
 * variable's context id, a system variable's type); values without an id (requestid, createTime) set a key only.
 */
@Data
public class ConditionFormFieldEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private String key;

    private String name;

    private Object value;

    private boolean total;

    public void setId(long id) {
        this.id = id;
        this.key = String.valueOf(id);
    }
}
