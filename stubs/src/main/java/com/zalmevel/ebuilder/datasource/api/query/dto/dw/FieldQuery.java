// Stand-in for the platform data-source service's field query; not this product's code.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import lombok.Data;

import java.io.Serializable;

/** Asks a logic data source for the fields of one table (sourceId = the table's id). */
@Data
public class FieldQuery implements Serializable {
    private static final long serialVersionUID = 1L;
    private String sourceId;
}
