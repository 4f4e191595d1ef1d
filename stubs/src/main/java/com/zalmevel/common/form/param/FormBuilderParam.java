// Stand-in for the platform's form builder param; not this product's code.
package com.zalmevel.common.form.param;

import java.io.Serializable;

public class FormBuilderParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
