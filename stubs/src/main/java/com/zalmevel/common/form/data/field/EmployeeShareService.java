// Stand-in for the platform's EmployeeShareService (com.zalmevel.common.form.data.field); not this product's code.
package com.zalmevel.common.form.data.field;

public interface EmployeeShareService {
}
