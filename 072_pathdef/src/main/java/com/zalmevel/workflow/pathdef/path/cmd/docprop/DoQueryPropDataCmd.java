/*
 * Loads the document property page settings that match a condition entity. The constructor stores
 * the condition and the user. execute stamps the user's tenant key onto the condition, passes it
 * to the DAO's queryAllByCondition and returns the resulting list unchanged.
 */
package com.zalmevel.workflow.pathdef.path.cmd.docprop;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.wftodoc.docprop.WfpTodocDocPropEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.workflowtodoc.docprop.WfpTodocDocPropDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 查询执行文档属性页设置
 *
 */
public class DoQueryPropDataCmd extends
		AbstractCommonCommand<List<WfpTodocDocPropEntity>> {

	@Autowired
	WfpTodocDocPropDao wfpTodocDocPropDao;
	WfpTodocDocPropEntity wfpTodocDocPropEntity;

	public DoQueryPropDataCmd(WfpTodocDocPropEntity wfpTodocDocPropEntity,
			WeaUser user) {
		this.wfpTodocDocPropEntity = wfpTodocDocPropEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<WfpTodocDocPropEntity> execute(CommandContext commandContext) {
		// This overwrites any tenant key the caller put on the condition, so the query runs in the
		// current user's tenant. The condition object passed to the constructor is changed in
		// place.
		wfpTodocDocPropEntity.setTenantKey(user.getTenantKey());
		List<WfpTodocDocPropEntity> data = wfpTodocDocPropDao
				.queryAllByCondition(wfpTodocDocPropEntity);
		
		return data;
	}
	
}
