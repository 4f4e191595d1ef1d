// Stand-in for the platform's FormFieldComponentEntity (com.zalmevel.common.form.builder.entity); not this product's code.
package com.zalmevel.common.form.builder.entity;

import lombok.Data;

import java.io.Serializable;

@Data
public class FormFieldComponentEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String configPC;

    private Long id;
    /** the component's key (its type) */
    private String type;
}
