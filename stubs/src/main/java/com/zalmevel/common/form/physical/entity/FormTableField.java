// Stand-in for the platform's FormTableField (com.zalmevel.common.form.physical.entity); not this product's code.
package com.zalmevel.common.form.physical.entity;

import lombok.Setter;
import lombok.Getter;
import java.io.Serializable;

public class FormTableField implements Serializable {
    /** The saved field. */
    @Getter @Setter private com.zalmevel.common.form.metadata.field.FormField formField;
}
