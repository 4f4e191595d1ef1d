// Stand-in for the platform's form engine browser custom-field parameter (a data holder); not this product's code.
package com.zalmevel.common.form.browser.domain;

import lombok.Data;
import java.util.Map;
import java.io.Serializable;

@Data
public class BrowserCustomerFieldParam implements Serializable {
    private static final long serialVersionUID = 1L;
    private boolean ismobile;
    /** per component type (e.g. Department) the extra parameters of its browser */
    private Map<String, Object> customParams;
}
