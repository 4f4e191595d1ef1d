// Stand-in for the platform's FormCoreService (com.zalmevel.common.form.core); not this product's code.
package com.zalmevel.common.form.core;

public interface FormCoreService {
}
