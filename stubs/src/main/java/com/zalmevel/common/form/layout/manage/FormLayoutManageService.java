// Stand-in for the platform's FormLayoutManageService (com.zalmevel.common.form.layout.manage); not this product's code.
package com.zalmevel.common.form.layout.manage;

public interface FormLayoutManageService {
}
