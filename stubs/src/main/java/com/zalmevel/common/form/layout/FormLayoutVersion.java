// Stand-in for the platform's form engine layout version; not this product's code.
package com.zalmevel.common.form.layout;

import java.io.Serializable;

public class FormLayoutVersion implements Serializable {
    private static final long serialVersionUID = 1L;
}
