// Stand-in for the platform's FormDataLog (com.zalmevel.common.form.data.log); not this product's code.
package com.zalmevel.common.form.data.log;

import java.io.Serializable;

public class FormDataLog implements Serializable {
}
