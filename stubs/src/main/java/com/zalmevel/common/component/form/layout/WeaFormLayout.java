// Stand-in for the platform's WeaFormLayout (com.zalmevel.common.component.form.layout); not this product's code.
package com.zalmevel.common.component.form.layout;

import lombok.Data;

import java.io.Serializable;

@Data
public class WeaFormLayout implements Serializable {
    private static final long serialVersionUID = 1L;
}
