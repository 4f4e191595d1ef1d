/*
 * Returns the tenant's hand-signature settings entity. It reads the module cache under
 * "APPLYSET_HANDSIGNATURE" first, then HandSignatureDao. When both are empty it builds a default
 * with PC and mobile both enabled. Any value not taken from the cache is cached under the same key
 * the hand-signature form command uses, so either command can fill the entry the other reads.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signature;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signature.HandSignatureDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetHandSignatureSetInfoCmd extends AbstractCommonCommand<WfpHandSignatureSetEntity> {

	@Autowired
	private HandSignatureDao handSignatureDao;

	@Autowired
	BaseCache baseCache;
	
	/**
	 * The user supplies the tenant keys: the lower-case one for the cache and the plain one for
	 * the DAO.
	 */
	public GetHandSignatureSetInfoCmd(WeaUser user) {
		this.user = user;
	}
	
	/**
	 * Returns no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public WfpHandSignatureSetEntity execute(CommandContext commandContext) {
		WfpHandSignatureSetEntity handSignatureSetInfo = null;
		boolean needSetCache = false;
		// A present key whose value is null is handled as a miss.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_HANDSIGNATURE",user.getTenantKeyLower())) {
			Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_HANDSIGNATURE",user.getTenantKeyLower());
			if(null != cache) {
				handSignatureSetInfo = (WfpHandSignatureSetEntity) cache;
			}
		}
		if(null == handSignatureSetInfo) {
			handSignatureSetInfo = handSignatureDao.getHandSignatureSetInfo(ModuleUtil.getModule(),user.getTenantKey());
			needSetCache = true;
		}
		// This fallback is reached only when the DAO also returns nothing, and its result is still
		// cached because needSetCache is already true.
		if(null == handSignatureSetInfo) {
			handSignatureSetInfo = new WfpHandSignatureSetEntity();
			handSignatureSetInfo.setPcEnable(BoolTransUtil.toInt(true));
			handSignatureSetInfo.setMobileEnable(BoolTransUtil.toInt(true));
		}
		if(needSetCache) {
			// The entry is tied to the table name that WfpCacheKey maps to
			// "APPLYSET_HANDSIGNATURE".
			baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_HANDSIGNATURE",user.getTenantKeyLower(), handSignatureSetInfo,WfpCacheKey.getTableName("APPLYSET_HANDSIGNATURE"));
		}
		return handSignatureSetInfo;
	}

}
