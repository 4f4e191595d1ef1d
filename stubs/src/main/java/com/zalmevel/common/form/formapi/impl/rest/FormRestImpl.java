// Stand-in for the platform's FormRestImpl (com.zalmevel.common.form.formapi.impl.rest); not this product's code.
package com.zalmevel.common.form.formapi.impl.rest;

public class FormRestImpl implements com.zalmevel.common.form.api.rest.form.FormRest {
}
