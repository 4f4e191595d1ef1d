// Stand-in for the platform's TableDto; not this product's code.
package com.zalmevel.ecode.api.dto;

import lombok.Data;

import java.io.Serializable;

/** A table of the low-code (ecode) service. */
@Data
public class TableDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tableName;
    private String showName;
}
