// Stand-in for the platform's form engine data; not this product's code.
package com.zalmevel.common.form.data;

import java.io.Serializable;

public class FormData implements Serializable {
    private static final long serialVersionUID = 1L;
}
