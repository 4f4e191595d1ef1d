// Stand-in for the platform's FormBuilderServiceImpl (com.zalmevel.common.form.builder); not this product's code.
package com.zalmevel.common.form.builder;

import com.zalmevel.common.form.builder.FormBuilderService;

public class FormBuilderServiceImpl implements FormBuilderService {
}
