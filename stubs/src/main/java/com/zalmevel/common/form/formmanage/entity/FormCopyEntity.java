// Stand-in for the platform's FormCopyEntity (com.zalmevel.common.form.formmanage.entity); not this product's code.
package com.zalmevel.common.form.formmanage.entity;

import java.io.Serializable;

public class FormCopyEntity implements Serializable {
}
