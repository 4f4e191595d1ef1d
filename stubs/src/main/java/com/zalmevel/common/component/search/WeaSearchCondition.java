// Stand-in for the platform's search condition component; not this product's code.
package com.zalmevel.common.component.search;

import java.io.Serializable;

public class WeaSearchCondition implements Serializable {
    private static final long serialVersionUID = 1L;
}
