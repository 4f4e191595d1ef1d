// Stand-in for the platform's FormFieldRestImpl (com.zalmevel.common.form.formapi.impl.rest); not this product's code.
package com.zalmevel.common.form.formapi.impl.rest;

public class FormFieldRestImpl implements com.zalmevel.common.form.api.rest.field.FormFieldRest {
}
