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
}
