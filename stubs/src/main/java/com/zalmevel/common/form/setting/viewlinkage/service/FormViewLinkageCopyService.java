// Stand-in for the platform's FormViewLinkageCopyService (com.zalmevel.common.form.setting.viewlinkage.service); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage.service;

public interface FormViewLinkageCopyService {
}
