// Stand-in for the platform's FormDataRest (com.zalmevel.common.form.api.rest.data); not this product's code.
package com.zalmevel.common.form.api.rest.data;

public interface FormDataRest {
}
