/*
 * Returns the tenant's mobile menu extension settings, read from the cache or loaded from the
 * database on the first request. When the table has no row, a default entity from doInit is used,
 * so callers get a non-null result on a cache miss.
 */
package com.zalmevel.workflow.engine.applyset.cmd.globalmenu;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.globalmenu.WfpGlobalMenuExtEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.globalmenu.GlobalMenuExtDao;

import java.util.List;
import java.util.Objects;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取全局菜单设置的移动端操作菜单设置扩展表的数据
 */
public class GetMenuExtDataCmd extends AbstractCommonCommand<WfpGlobalMenuExtEntity> {

	@Autowired
	private GlobalMenuExtDao globalMenuExtDao;

	@Autowired
	BaseCache baseCache;
	
	public GetMenuExtDataCmd(WeaUser user) {
		this.user = user;
	}

	@Override
	public WfpGlobalMenuExtEntity execute(CommandContext commandContext) {
		WfpGlobalMenuExtEntity data = null;
		// The cache entry is indexed by the lower-cased tenant key, while the DAO query below uses
		// the tenant key as given.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_EXT_QUERY", user.getTenantKeyLower())) {
			Object obj = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_EXT_QUERY", user.getTenantKeyLower());
			data = (WfpGlobalMenuExtEntity)obj;
		}else {
			List<WfpGlobalMenuExtEntity> list = globalMenuExtDao.getGlobalMenuExt(user.getTenantKey(), ModuleUtil.getModule());
			
			// Only the first row is used; a null or empty list falls back to the defaults that
			// doInit builds.
			data = Objects.nonNull(list) && !list.isEmpty() ? list.get(0) : WfpGlobalMenuExtEntity.doInit();
			
			// The default entity is cached too, and the entry is linked to the table names that
			// WfpCacheKey maps to this cache key.
			baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "APPLYSET_GLOBALMENU_EXT_QUERY",user.getTenantKeyLower(), data,WfpCacheKey.getTableName("APPLYSET_GLOBALMENU_EXT_QUERY"));
		}
		return data;
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
