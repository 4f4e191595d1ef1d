// Stand-in for the platform's FormDataSearchEntity (com.zalmevel.common.form.searchentity); not this product's code.
package com.zalmevel.common.form.searchentity;

import java.io.Serializable;

public class FormDataSearchEntity implements Serializable {
}
