// Stand-in for the platform's FdLinkageApiService (com.zalmevel.common.form.setting.fdlinkage); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage;

public interface FdLinkageApiService {
}
