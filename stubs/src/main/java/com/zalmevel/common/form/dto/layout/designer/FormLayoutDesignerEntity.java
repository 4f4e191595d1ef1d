// Stand-in for the platform's FormLayoutDesignerEntity (com.zalmevel.common.form.dto.layout.designer); not this product's code.
package com.zalmevel.common.form.dto.layout.designer;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormLayoutDesignerEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String content;
    private String url;
}
