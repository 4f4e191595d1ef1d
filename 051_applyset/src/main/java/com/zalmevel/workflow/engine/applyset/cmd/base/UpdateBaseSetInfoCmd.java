/*
 * Saves the tenant's apply base settings. The caller's entity is stamped with the user's tenant
 * key, the current time and the module, then written through the DAO. Afterwards the cached
 * "WORKFLOW_APPLYSET" entry that JudgeEnableSwitchLayoutCmd reads is deleted, and the same
 * modified entity is returned.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.BaseSetDao;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateBaseSetInfoCmd extends AbstractCommonCommand<WfpApplyBaseSetEntity>
{

	private WfpApplyBaseSetEntity wfpApplyBaseSetEntity;

	@Autowired
	private BaseCache baseCache;

	@Autowired
	BaseSetDao baseSetDao;

	public UpdateBaseSetInfoCmd(WfpApplyBaseSetEntity wfpApplyBaseSetEntity, WeaUser user)
	{
		this.wfpApplyBaseSetEntity = wfpApplyBaseSetEntity;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext()
	{
		return null;
	}

	@Override
	public WfpApplyBaseSetEntity execute(CommandContext commandContext)
	{
		String tenantKey = user.getTenantKey();
		// The tenant key from the user replaces whatever the caller put in the entity, so an
		// update cannot target another tenant's row.
		wfpApplyBaseSetEntity.setTenantKey(tenantKey);
		wfpApplyBaseSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		wfpApplyBaseSetEntity.setSdkModule(ModuleUtil.getModule());

		// The entity is stamped before this write, so the tenant key, update time and module set
		// above are what the DAO receives.
		baseSetDao.updateBaseSetInfo(wfpApplyBaseSetEntity);

		// 清除缓存
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_APPLYSET", tenantKey.toLowerCase());

		// The caller's own object is returned, now carrying the values stamped above.
		return wfpApplyBaseSetEntity;
	}
}
