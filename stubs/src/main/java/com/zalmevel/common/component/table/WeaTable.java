// Stand-in for the platform's table component; not this product's code.
package com.zalmevel.common.component.table;

import java.io.Serializable;

public class WeaTable<T> implements Serializable {
    private static final long serialVersionUID = 1L;
}
