// Stand-in for the platform's FormUser (com.zalmevel.common.form.base); not this product's code.
package com.zalmevel.common.form.base;

import java.io.Serializable;

public class FormUser implements Serializable {
}
