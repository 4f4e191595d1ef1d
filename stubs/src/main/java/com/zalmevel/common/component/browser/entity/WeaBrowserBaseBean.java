// Stand-in for the platform's browser component base bean; not this product's code.
package com.zalmevel.common.component.browser.entity;

import java.io.Serializable;

public class WeaBrowserBaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
