// Stand-in for the platform ESB business form field mapping value; not this product's code.
package com.zalmevel.esb.common.sdk.businessForm.dto.setting;

import java.io.Serializable;

import lombok.Data;

/** A mapped outer-form field: "fixvalue" with a fixed value, else the id of the workflow field that fills it. */
@Data
public class OutFieldValue implements Serializable {
    private static final long serialVersionUID = 1L;
    private String switchType;
    private String value;

    public void setValue(String value) {
        this.value = value;
    }

    /** A workflow field id, kept as its text. */
    public void setValue(Long value) {
        this.value = value == null ? null : String.valueOf(value);
    }
}
