// Stand-in for the platform's FormDeleteCheckInfo (com.zalmevel.common.form.formmanage.entity); not this product's code.
package com.zalmevel.common.form.formmanage.entity;

import lombok.Data;

@Data
public class FormDeleteCheckInfo {

    private String message;
    private boolean continueDel;
}
