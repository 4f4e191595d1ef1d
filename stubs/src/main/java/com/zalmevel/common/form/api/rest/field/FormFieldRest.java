// Stand-in for the platform's FormFieldRest (com.zalmevel.common.form.api.rest.field); not this product's code.
package com.zalmevel.common.form.api.rest.field;

public interface FormFieldRest {
}
