// Stand-in for the platform's FormDataRestImpl (com.zalmevel.common.form.formapi.impl.rest); not this product's code.
package com.zalmevel.common.form.formapi.impl.rest;

public class FormDataRestImpl implements com.zalmevel.common.form.api.rest.data.FormDataRest {
}
