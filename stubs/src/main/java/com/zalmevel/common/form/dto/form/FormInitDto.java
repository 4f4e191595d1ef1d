// Stand-in for the platform's FormInitDto (com.zalmevel.common.form.dto.form); not this product's code.
package com.zalmevel.common.form.dto.form;

import java.io.Serializable;

public class FormInitDto implements Serializable {
    @lombok.Getter @lombok.Setter private com.zalmevel.common.form.metadata.Form form;


}
