package com.zalmevel.workflow.datarule.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * One business rule in a module's rule search: id, name, source form name and whether it is enabled.
 */
@Data
public class WdSimpleDataRuleEntity implements Serializable {
    private Long id;
    private String name;
    /** 来源表单名称 */
    private String sourceFormName;
    /** 是否启用 */
    private Boolean status;
}
