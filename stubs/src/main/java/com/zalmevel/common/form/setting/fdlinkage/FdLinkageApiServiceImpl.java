// Stand-in for the platform's FdLinkageApiServiceImpl (com.zalmevel.common.form.setting.fdlinkage); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage;

import com.zalmevel.common.form.setting.fdlinkage.FdLinkageApiService;

public class FdLinkageApiServiceImpl implements FdLinkageApiService {
}
