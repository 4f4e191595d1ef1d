package com.zalmevel.workflow.rule.common.entity;

import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import java.io.Serializable;
import lombok.Data;

/**
 * One declared parameter of a function: its position, label, value type and default value option.
 */
@Data
public class FunctionSetDetailEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;

    private long functionId;

    private int orders;

    private int labelId;

    private String labelName;

    private ConditionValueType valueType;

    private String valueOption;

    private ConditionBrowserType browserType;

    private String otherParams;
}
