// Stand-in for the platform's FormService (com.zalmevel.common.form.metadata); not this product's code.
package com.zalmevel.common.form.metadata;

public interface FormService {
}
