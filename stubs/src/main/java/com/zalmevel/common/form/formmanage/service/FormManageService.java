// Stand-in for the platform's FormManageService (com.zalmevel.common.form.formmanage.service); not this product's code.
package com.zalmevel.common.form.formmanage.service;

public interface FormManageService {
}
