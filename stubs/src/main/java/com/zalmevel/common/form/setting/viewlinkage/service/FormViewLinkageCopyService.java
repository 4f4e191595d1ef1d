// Stand-in for the platform's FormViewLinkageCopyService (com.zalmevel.common.form.setting.viewlinkage.service); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage.service;

import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import java.util.List;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormViewLinkageCopyService {

    List<FormViewLinkage> copyDataList(FdViewLinkageCopyParam copyParam, SimpleEmployee employee);
}
