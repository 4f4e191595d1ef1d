// Stand-in for the platform's FormDataLogService (com.zalmevel.common.form.data.log); not this product's code.
package com.zalmevel.common.form.data.log;

public interface FormDataLogService {
}
