/*
 * Returns the tenant's system field settings as an RPC DTO, cached per tenant under
 * "APPLY_SYS_FIELD_SET". On a cache miss it reads the stored config, falls back to defaults when
 * none exists, copies the result into a new DTO and caches it. SaveApplySysFieldSetCmd deletes
 * this entry after each save.
 */
package com.zalmevel.workflow.engine.applyset.cmd.base.sysfield;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpApplyFieldSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.base.SysFieldSetDao;
import com.zalmevel.workflow.engine.applyset.entity.sysfield.WfpApplySysFieldSetEntity;
import com.zalmevel.workflow.engine.applyset.util.base.WfpApplySetUtil;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 系统字段设置
 * 
 *
 */
public class GetApplySysFieldSetRpcCmd extends AbstractCommonCommand<WfpApplyFieldSetRpcDTO>
{
	@Override
	public BizLogContext getLogContext()
	{
		return null;
	}

	@Autowired
	private SysFieldSetDao sysFieldSetDao;

	@Autowired
	private BaseCache baseCache;
	
	@Autowired
	private WfpApplySetUtil wfpApplySetUtil;

	public GetApplySysFieldSetRpcCmd(WeaUser user)
	{
		this.user = user;
	}

	@Override
	public WfpApplyFieldSetRpcDTO execute(CommandContext commandContext)
	{
		WfpApplyFieldSetRpcDTO result = null;

		// 获取缓存
		String moduleCacheKey = WfpModuleCacheKey.getModuleCacheKey();
		String tenantKeyLower = this.user.getTenantKeyLower();

		// The key is built from the module cache key, the name and the lower-cased tenant key,
		// matching the deletion in SaveApplySysFieldSetCmd.
		if (this.baseCache.containsKey(moduleCacheKey, "APPLY_SYS_FIELD_SET", tenantKeyLower))
		{
			Object obj = this.baseCache.get(moduleCacheKey, "APPLY_SYS_FIELD_SET", tenantKeyLower);
			result = (WfpApplyFieldSetRpcDTO) obj;
		} else
		{
			WfpApplySysFieldSetEntity entity = this.sysFieldSetDao.selectConfig(this.user.getTenantKey(), ModuleUtil.getModule());

			if (entity == null)
				entity = wfpApplySetUtil.getSysFieldDefaultValue(this.user);

			result = new WfpApplyFieldSetRpcDTO();
			// Spring's BeanUtils copies each readable entity property to the DTO property with the
			// same name and a compatible type; DTO properties with no match keep their initial
			// values.
			BeanUtils.copyProperties(entity, result);

			// The cache entry is registered together with the table name that WfpCacheKey returns
			// for "APPLY_SYS_FIELD_SET".
			this.baseCache.setWithTableNames(moduleCacheKey, "APPLY_SYS_FIELD_SET", tenantKeyLower, result, WfpCacheKey.getTableName("APPLY_SYS_FIELD_SET"));
		}

		return result;
	}
}
