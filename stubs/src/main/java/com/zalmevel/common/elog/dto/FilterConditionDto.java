// Stand-in for the platform's operation-log filter condition; not this product's code.
package com.zalmevel.common.elog.dto;

import lombok.Data;

import java.io.Serializable;

/** One filter of a log query: the column and the value searched for. */
@Data
public class FilterConditionDto implements Serializable {
    private String columIndex;
    private String value;
}
