/*
 * Command that inserts one mark field. The constructor stamps the caller's entity with a freshly
 * generated id and the current tenant key, and execute passes that entity to the DAO and returns
 * the DAO's Boolean result.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class DoAddMarkFieldCmd extends AbstractCommonCommand<Boolean> {

	private MarkFieldEntity markFieldEntity;

	@Autowired
	MarkFieldDao markFieldDao;

	private WeaUser user;

	public DoAddMarkFieldCmd(MarkFieldEntity markFieldEntity, WeaUser user) {
		// Setting id and tenant key here changes the caller's own object, so the caller can read
		// the new id once the command is built. The no-arg constructor skips this step and leaves
		// the entity null.
		markFieldEntity.setId(IdGenerator.generate());
		markFieldEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
		this.markFieldEntity = markFieldEntity;
		this.user = user;
	}

	public DoAddMarkFieldCmd() {
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		return markFieldDao.addMarkField(markFieldEntity);
	}

}
