// Stand-in for the platform's OpenFieldOption; not this product's code.
package com.zalmevel.common.form.openapi.bean;

import lombok.Data;

import java.io.Serializable;

/** One option of a select field of the form engine, as the open API gives it. */
@Data
public class OpenFieldOption implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;
    private Long fieldId;
    private String name;
    private String value;
    private int showOrder;
}
