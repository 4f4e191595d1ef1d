// Stand-in for the platform's FormLayoutMultipleService (com.zalmevel.common.form.layout); not this product's code.
package com.zalmevel.common.form.layout;

public interface FormLayoutMultipleService {
}
