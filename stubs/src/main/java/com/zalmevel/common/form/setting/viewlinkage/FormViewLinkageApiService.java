// Stand-in for the platform's FormViewLinkageApiService (com.zalmevel.common.form.setting.viewlinkage); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage;

public interface FormViewLinkageApiService {
}
