// Stand-in for the platform's FormLayoutRest (com.zalmevel.common.form.api.rest.layout); not this product's code.
package com.zalmevel.common.form.api.rest.layout;

public interface FormLayoutRest {
}
