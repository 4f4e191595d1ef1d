// Stand-in for the platform's FormLayoutRestImpl (com.zalmevel.common.form.formapi.impl.rest); not this product's code.
package com.zalmevel.common.form.formapi.impl.rest;

public class FormLayoutRestImpl implements com.zalmevel.common.form.api.rest.layout.FormLayoutRest {
}
