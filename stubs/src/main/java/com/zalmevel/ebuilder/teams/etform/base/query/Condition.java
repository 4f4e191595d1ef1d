// Stand-in for the e-builder form engine's query condition; not this product's code.
package com.zalmevel.ebuilder.teams.etform.base.query;

import lombok.Data;

import java.io.Serializable;

/** conditionId: the field compared; compareType: e.g. "in" / "eq"; conditionValue: comma separated for "in". */
@Data
public class Condition implements Serializable {
    private String conditionId;
    private String compareType;
    private String conditionValue;
    private String groupId;
}
