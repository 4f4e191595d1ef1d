// Stand-in for the platform's FormViewAttrParam (com.zalmevel.common.form.param); not this product's code.
package com.zalmevel.common.form.param;

import java.io.Serializable;

public class FormViewAttrParam implements Serializable {
}
