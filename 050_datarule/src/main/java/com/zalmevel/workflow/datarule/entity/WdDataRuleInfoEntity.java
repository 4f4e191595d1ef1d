package com.zalmevel.workflow.datarule.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 规则信息: id and name of a business rule.
 */
@Data
public class WdDataRuleInfoEntity implements Serializable {
    private Long id;
    private String name;
}
