// Stand-in for the platform's FormFieldExistComps (com.zalmevel.common.form.builder.entity); not this product's code.
package com.zalmevel.common.form.builder.entity;

import java.util.List;
import lombok.Data;

import java.io.Serializable;

@Data
public class FormFieldExistComps implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private List<FormFieldComponentEntity> comps;
}
