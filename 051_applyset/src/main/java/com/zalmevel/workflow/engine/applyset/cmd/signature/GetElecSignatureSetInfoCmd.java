/*
 * Loads the tenant's electronic-signature settings, reading the module cache first, then the DAO,
 * then SignatureSetUtil defaults. The cache entry is keyed by the lower-case tenant key, while the
 * DAO is queried with the tenant key as given. The show-sign switch is cleared when the
 * "signcontract" module is not purchased. A value is written back to the cache only when it did
 * not come from the cache.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signature;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signature.ElecSignatureDao;
import com.zalmevel.workflow.engine.applyset.util.signature.SignatureSetUtil;

import java.util.ArrayList;

import org.springframework.beans.factory.annotation.Autowired;

public class GetElecSignatureSetInfoCmd extends AbstractCommonCommand<WfpElecSignatureSetEntity> {

	@Autowired
	private ElecSignatureDao elecSignatureDao;
	
	@Autowired
	private SignatureSetUtil signatureSetUtil;

	@Autowired
	BaseCache baseCache;
	
	@Autowired
	private ModulePurchasedUtil modulePurchasedUtil;
	
	public GetElecSignatureSetInfoCmd(WeaUser user) {
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public WfpElecSignatureSetEntity execute(CommandContext commandContext) {
		// needSetCache becomes true only when the DAO is consulted, so a default entity built
		// after a DAO miss is cached as well.
		WfpElecSignatureSetEntity elecSignatureSetInfo = null;
		boolean needSetCache = false;
		// A key that exists but holds null is treated as a miss and falls through to the DAO.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_ELECSIGNATURE",user.getTenantKeyLower())) {
			Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_ELECSIGNATURE",user.getTenantKeyLower());
			if(null != cache) {
				elecSignatureSetInfo = (WfpElecSignatureSetEntity) cache;
			}
		}
		if(null == elecSignatureSetInfo) {
			elecSignatureSetInfo = elecSignatureDao.getElecSignatureSetInfo(ModuleUtil.getModule(),user.getTenantKey());
			needSetCache = true;
		}
		if(null == elecSignatureSetInfo) {
			// Only entities from the cache or the DAO have both range-path browser lists reset to
			// new empty lists. The default entity keeps whatever getDefaultValue set.
			elecSignatureSetInfo = signatureSetUtil.getDefaultValue(user);
		}else {
			elecSignatureSetInfo.setShowSignRangePathBrowser(new ArrayList<>());
			elecSignatureSetInfo.setAutoLaodRangePathBrowser(new ArrayList<>());
		}
		//电子签名开关：未购买合同管理模块时设置为不显示
		if(1 == elecSignatureSetInfo.getShowSign()) {
			ModulePurchasedEnum mPEnum = modulePurchasedUtil.isPurchasedModule("signcontract", user);
			if(!ModulePurchasedEnum.isPurchased(mPEnum)) {
				elecSignatureSetInfo.setShowSign(0);
			}
		}
		if(needSetCache) {
			// The entry is stored together with the table name that WfpCacheKey maps to
			// "APPLYSET_ELECSIGNATURE".
			baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_ELECSIGNATURE",user.getTenantKeyLower(), elecSignatureSetInfo,WfpCacheKey.getTableName("APPLYSET_ELECSIGNATURE"));
		}
		return elecSignatureSetInfo;
	}

}
