// Stand-in for the platform's FormComponentHandlerServiceImpl (com.zalmevel.common.form.ebuilder.html.service.impl); not this product's code.
package com.zalmevel.common.form.ebuilder.html.service.impl;

public class FormComponentHandlerServiceImpl {
}
