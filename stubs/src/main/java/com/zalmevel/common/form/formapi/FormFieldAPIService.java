// Stand-in for the platform's FormFieldAPIService (com.zalmevel.common.form.formapi); not this product's code.
package com.zalmevel.common.form.formapi;

public interface FormFieldAPIService {
}
