// Stand-in for the platform's form component; not this product's code.
package com.zalmevel.common.component.form;

import java.io.Serializable;

public class WeaForm implements Serializable {
    private static final long serialVersionUID = 1L;
}
