// Stand-in for the platform's FormCategory (com.zalmevel.common.form.metadata.catagory); not this product's code.
package com.zalmevel.common.form.metadata.catagory;

import com.zalmevel.common.form.metadata.Form;
import com.zalmevel.common.form.metadata.ModuleSource;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/** A category of forms of a tenant (and module), with the forms filed under it. */
@Data
public class FormCategory implements Serializable {
    private Long id;
    private String name;
    private String tenantKey;
    private ModuleSource module;
    private Integer sort;
    private List<Form> forms;
}
