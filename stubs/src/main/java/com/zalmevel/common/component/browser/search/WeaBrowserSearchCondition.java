// Stand-in for the platform's browser search condition; not this product's code.
package com.zalmevel.common.component.browser.search;

import java.io.Serializable;

public class WeaBrowserSearchCondition implements Serializable {
    private static final long serialVersionUID = 1L;
}
