// Stand-in for the data-rule platform's rule record; not this product's code.
package com.zalmevel.teams.datarule.core.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class DataRuleEntity implements Serializable {
    private long id;
    private String name;
    /** the module whose data the rule is triggered from (e.g. "workflow") */
    private String module;
    /** the source form (the form the rule reads) and its name */
    private Long sourceId;
    private String sourceFormName;
    /** the target form (the form the rule writes) */
    private Long targetFormId;
    /** enabled */
    private Boolean status;
    /** deleted */
    private Boolean delete = Boolean.FALSE;
}
