package com.zalmevel.workflow.datarule.entity;

import lombok.Data;

import java.io.Serializable;

/**
 * 被引用的业务规则: id, name, whether it is enabled and whether it is deleted.
 */
@Data
public class WdDataRuleEntity implements Serializable {
    private Long id;
    private String name;
    /** 是否启用 */
    private Boolean status;
    /** 是否已删除 */
    private Boolean delete;
}
