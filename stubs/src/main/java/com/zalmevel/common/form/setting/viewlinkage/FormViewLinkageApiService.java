// Stand-in for the platform's FormViewLinkageApiService (com.zalmevel.common.form.setting.viewlinkage); not this product's code.
package com.zalmevel.common.form.setting.viewlinkage;

import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import java.util.List;
import com.zalmevel.teams.core.orm.mybatis.Page;
import com.zalmevel.teams.domain.user.SimpleEmployee;

public interface FormViewLinkageApiService {

    List<FormViewLinkage> listFullViewLinkageList(FdViewLinkageParam param, SimpleEmployee employee);
    com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage> pageViewLinkageByParam(FdViewLinkageParam param, SimpleEmployee employee, com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage> page);
}
