package com.zalmevel.workflow.datarule.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 业务规则: its source form and target form.
 */
@Data
public class WdDataRule implements Serializable {
    private Long id;
    /** 来源表单id */
    private Long sourceId;
    /** 目标表单id */
    private Long targetFormId;
}
