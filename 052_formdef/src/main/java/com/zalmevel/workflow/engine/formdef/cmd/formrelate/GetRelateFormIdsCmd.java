/*
 * Returns the ids of the relations that carry a given relate key for the user's tenant, by passing
 * the key, tenant key and module schema straight to FormRelateDao.getRelateFormIdsByRelateKey.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRelateFormIdsCmd extends AbstractCommonCommand<List<Long>> {
	
	private long relateKey;
	
	@Autowired
	private FormRelateDao formRelateDao;
	
	public GetRelateFormIdsCmd(long relateKey, WeaUser user) {
		this.user = user;
		this.relateKey = relateKey;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public List<Long> execute(CommandContext commandContext) {
		
		// No input check is made, and the DAO result is returned as is, whatever the relate key.
		return formRelateDao.getRelateFormIdsByRelateKey(relateKey, user.getTenantKey(), ModuleUtil.getWfpSchema());
	}
}
