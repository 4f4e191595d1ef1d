// Stand-in for the platform's form engine field DTO; not this product's code.
package com.zalmevel.common.form.dto.field;

import lombok.Setter;
import lombok.Getter;
import java.io.Serializable;

public class FormFieldDto implements Serializable {
    private static final long serialVersionUID = 1L;
    /** The field's id, form, title and component. */
    @Getter @Setter private Long id;
    @Getter @Setter private Long formId;
    @Getter @Setter private String title;
    @Getter @Setter private String componentKey;

    /** The field's id and its column name in the form's data table (as the data-source views name them). */
    @Getter @Setter private Long fieldId;
    @Getter @Setter private String columnName;
}
