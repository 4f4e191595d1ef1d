// Stand-in for the platform's FormViewRelateConfig (com.zalmevel.common.form.relate.view); not this product's code.
package com.zalmevel.common.form.relate.view;

import java.io.Serializable;

public class FormViewRelateConfig implements Serializable {
}
