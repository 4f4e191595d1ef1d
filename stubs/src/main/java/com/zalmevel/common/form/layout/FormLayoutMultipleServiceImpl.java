// Stand-in for the platform's FormLayoutMultipleServiceImpl (com.zalmevel.common.form.layout); not this product's code.
package com.zalmevel.common.form.layout;

import com.zalmevel.common.form.layout.FormLayoutMultipleService;

public class FormLayoutMultipleServiceImpl implements FormLayoutMultipleService {
}
