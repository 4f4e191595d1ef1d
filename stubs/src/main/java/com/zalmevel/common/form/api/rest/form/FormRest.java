// Stand-in for the platform's FormRest (com.zalmevel.common.form.api.rest.form); not this product's code.
package com.zalmevel.common.form.api.rest.form;

public interface FormRest {
}
