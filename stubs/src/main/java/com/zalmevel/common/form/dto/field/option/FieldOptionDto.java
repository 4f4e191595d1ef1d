// Stand-in for the platform's FieldOptionDto (com.zalmevel.common.form.dto.field.option); not this product's code.
package com.zalmevel.common.form.dto.field.option;

import java.io.Serializable;

public class FieldOptionDto implements Serializable {
}
