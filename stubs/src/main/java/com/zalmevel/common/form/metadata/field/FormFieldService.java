// Stand-in for the platform's FormFieldService (com.zalmevel.common.form.metadata.field); not this product's code.
package com.zalmevel.common.form.metadata.field;

public interface FormFieldService {
}
