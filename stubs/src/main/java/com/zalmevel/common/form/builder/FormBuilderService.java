// Stand-in for the platform's FormBuilderService (com.zalmevel.common.form.builder); not this product's code.
package com.zalmevel.common.form.builder;

public interface FormBuilderService {
}
