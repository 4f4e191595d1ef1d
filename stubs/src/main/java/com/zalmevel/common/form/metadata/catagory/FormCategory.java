// Stand-in for the platform's FormCategory (com.zalmevel.common.form.metadata.catagory); not this product's code.
package com.zalmevel.common.form.metadata.catagory;

import java.io.Serializable;

public class FormCategory implements Serializable {
}
