// Stand-in for the platform's form engine business value; not this product's code.
package com.zalmevel.common.form.biz;

import lombok.Data;

import java.io.Serializable;

/** One value of a business field: its text and its short display name. */
@Data
public class BusinessValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private String textValue;
    private String simpleName;
}
