// Stand-in for the platform's FormCopyParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormCopyParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
