// Stand-in for the platform's FormLayoutDesignerParam (com.zalmevel.common.form.layout.designer); not this product's code.
package com.zalmevel.common.form.layout.designer;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutDesignerParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long formId;
    private Long layoutId;
    private String module;
}
