// Stand-in for the platform's FormManageServiceImpl (com.zalmevel.common.form.formmanage.service.impl); not this product's code.
package com.zalmevel.common.form.formmanage.service.impl;

import com.zalmevel.common.form.formmanage.service.FormManageService;

public class FormManageServiceImpl implements FormManageService {
}
