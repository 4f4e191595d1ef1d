// Stand-in for the platform's form data filter param; not this product's code.
package com.zalmevel.common.form.stat.domain.search;

import java.io.Serializable;

public class FilterFormDataParam implements Serializable {
    private static final long serialVersionUID = 1L;
}
