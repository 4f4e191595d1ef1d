// Stand-in for the platform's common table entity; not this product's code.
package com.zalmevel.common.component.entity.table;

import java.io.Serializable;

public class CommonTable implements Serializable {
    private static final long serialVersionUID = 1L;
}
