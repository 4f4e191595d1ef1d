// Stand-in for the platform's FormLayoutManageServiceImpl (com.zalmevel.common.form.layout.manage.impl); not this product's code.
package com.zalmevel.common.form.layout.manage.impl;

import com.zalmevel.common.form.layout.manage.FormLayoutManageService;

public class FormLayoutManageServiceImpl implements FormLayoutManageService {
}
