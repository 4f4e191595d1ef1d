// Stand-in for the platform's FormCoreServiceImpl (com.zalmevel.common.form.core.impl); not this product's code.
package com.zalmevel.common.form.core.impl;

import com.zalmevel.common.form.core.FormCoreService;

public class FormCoreServiceImpl implements FormCoreService {
}
