// Stand-in for the platform's FormViewRelateConfigService (com.zalmevel.common.form.relate.view); not this product's code.
package com.zalmevel.common.form.relate.view;

public interface FormViewRelateConfigService {
}
