// Stand-in for the platform's SelectEntity (com.zalmevel.teams.datamodelclient.customselect.entity); not this product's code.
package com.zalmevel.teams.datamodelclient.customselect.entity;

import java.io.Serializable;

import lombok.Data;

/** One item of a select list: its key, shown value and sort number. */
@Data
public class SelectEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String entityKey;
    private String entityValue;
    private Integer sortNumber;
}
