// Stand-in for the platform's FormViewLinkageService (com.zalmevel.common.form.setting.viewlinkage.service); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage.service;

import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageCopyParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;

import java.util.List;

public interface FormViewLinkageService {

    /** Copies view linkages to the target form; gives the copies. */
    List<FormViewLinkage> copyList(FdViewLinkageCopyParam param, SimpleEmployee employee);
}
