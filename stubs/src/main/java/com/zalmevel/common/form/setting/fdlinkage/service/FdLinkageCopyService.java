// Stand-in for the platform's FdLinkageCopyService (com.zalmevel.common.form.setting.fdlinkage.service); not this product's code.
package com.zalmevel.common.form.setting.fdlinkage.service;

public interface FdLinkageCopyService {
}
