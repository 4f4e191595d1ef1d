// Stand-in for the data-rule platform's rule record; not this product's code.
package com.zalmevel.teams.datarule.core.entity;

import java.io.Serializable;

import lombok.Data;

@Data
public class DataRuleEntity implements Serializable {
    private long id;
    private String name;
}
