// Stand-in for the platform's FormFieldManageService (com.zalmevel.common.form.fieldmanage.service); not this product's code.
package com.zalmevel.common.form.fieldmanage.service;

public interface FormFieldManageService {
}
