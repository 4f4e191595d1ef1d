// Stand-in for the platform data-source service's table query; not this product's code.
package com.zalmevel.ebuilder.datasource.api.query.dto.dw;

import java.io.Serializable;

/** Asks a logic data source for its tables. */
public class TableQuery implements Serializable {
    private static final long serialVersionUID = 1L;
}
