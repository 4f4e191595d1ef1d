// Stand-in for the platform's FormTableField (com.zalmevel.common.form.physical.entity); not this product's code.
package com.zalmevel.common.form.physical.entity;

import java.io.Serializable;

public class FormTableField implements Serializable {
}
