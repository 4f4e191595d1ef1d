// Stand-in for the platform's form param; not this product's code.
package com.zalmevel.common.form.param;

import java.io.Serializable;

public class FormParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
