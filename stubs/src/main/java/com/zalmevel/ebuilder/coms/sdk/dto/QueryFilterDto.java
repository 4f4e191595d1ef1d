// Stand-in for the ebuilder platform's data holder (QueryFilterDto); not this product's code.
package com.zalmevel.ebuilder.coms.sdk.dto;
import java.util.Map;

import lombok.Data;

import java.io.Serializable;

@Data
public class QueryFilterDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Map<String,Object> filter;
    private Boolean filterIsNull;
}
