// Stand-in for the platform's form engine component option; not this product's code.
package com.zalmevel.common.form.component.base;

import java.io.Serializable;

public class Option implements Serializable {
    private static final long serialVersionUID = 1L;
}
