/*
 * Declares form-linkage operations: copying linkages when a form is saved as new, and counting
 * linkage rows for paged queries over field linkages and view linkages.
 */
package com.zalmevel.workflow.bridge.form.service;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.form.setting.fdlinkage.dto.FdLinkageDto;
import com.zalmevel.common.form.setting.fdlinkage.po.FdLinkage;
import com.zalmevel.common.form.setting.viewlinkage.FormViewLinkage;
import com.zalmevel.common.form.setting.viewlinkage.param.FdViewLinkageParam;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.bridge.form.entity.linkage.SaveAsNewCopyLinkageParamDto;

public interface LinkageBridgeFormService {

	/**
	 * 保存为新表单联动
	 * @param param
	 * @param user
	 */
	void saveAsNewCopyLinkage(SaveAsNewCopyLinkageParamDto param, SimpleEmployee user);
	/*
	 表单描述：根据查询参数的条件查询
	 */
	long fullPageQueryTotalByParam(FdLinkageDto dto, Page<FdLinkage> page, SimpleEmployee user);
	
	/**
	 * Uses the project's own mybatis Page, written fully qualified because the imported Page is
	 * MyBatis-Plus's and serves the field-linkage count above.
	 */
	long pageViewLinkageTotalByParam(FdViewLinkageParam param, SimpleEmployee user,
			com.zalmevel.teams.core.orm.mybatis.Page<FormViewLinkage> page1);

}
