// Stand-in for the platform's FormViewLinkageApiServiceImpl (com.zalmevel.common.form.setting.viewlinkage); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkageApiService;

public class FormViewLinkageApiServiceImpl implements FormViewLinkageApiService {
}
