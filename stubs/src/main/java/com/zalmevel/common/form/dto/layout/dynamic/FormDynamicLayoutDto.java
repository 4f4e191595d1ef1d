// Stand-in for the platform's FormDynamicLayoutDto (com.zalmevel.common.form.dto.layout.dynamic); not this product's code.
package com.zalmevel.common.form.dto.layout.dynamic;

import lombok.Getter;
import lombok.Setter;

import java.io.Serializable;

public class FormDynamicLayoutDto implements Serializable {

    @Getter @Setter private long formId;
}
