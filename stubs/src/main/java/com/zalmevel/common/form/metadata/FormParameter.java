// Stand-in for the platform's FormParameter (com.zalmevel.common.form.metadata); not this product's code.
package com.zalmevel.common.form.metadata;

import java.io.Serializable;

public class FormParameter implements Serializable {
}
