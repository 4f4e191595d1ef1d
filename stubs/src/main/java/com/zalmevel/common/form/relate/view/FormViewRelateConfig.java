// Stand-in for the platform's FormViewRelateConfig (com.zalmevel.common.form.relate.view); not this product's code.
package com.zalmevel.common.form.relate.view;

import lombok.Setter;
import lombok.Getter;
import java.io.Serializable;

public class FormViewRelateConfig implements Serializable {
    /** The form and field the view-relate setting belongs to. */
    @Getter @Setter private Long formId;
    @Getter @Setter private Long fieldId;
    @Getter @Setter private Boolean display = Boolean.TRUE;
    @Getter @Setter private Boolean readOnly = Boolean.FALSE;
    @Getter @Setter private Boolean disableEdit = Boolean.FALSE;
    @Getter @Setter private Boolean inLayout;

    @Getter @Setter private Boolean required = Boolean.FALSE;
    @Getter @Setter private Long id;
}
