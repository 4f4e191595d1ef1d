/*
 * Reads one relation by id through a cache. A hit in the "WORKFLOW_RELATE_FORM" group is returned
 * directly. A miss loads the row from FormRelateDao for the user's tenant and stores it under the
 * same id key. ClearRelateFormCacheCmd removes entries from this group after delete-state changes.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import org.springframework.beans.factory.annotation.Autowired;

public class GetRelateFormCmd extends AbstractCommonCommand<WfpRelateFormEntity> {

	@Autowired
	private FormRelateDao formRelateDao;

	@Autowired
	private BaseCache baseCache;
	
	private long relateFormId;

	public GetRelateFormCmd(long relateFormId, WeaUser user) {
		this.relateFormId = relateFormId;
		this.user = user;
	}
	
	@Override
	public WfpRelateFormEntity execute(CommandContext commandContext) {
		
		WfpRelateFormEntity res = null;
		// The id is turned into key text with null2String on both lookup and store, so a later hit
		// uses the same key the miss branch set.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM", DataTransUtil.null2String(relateFormId))){
			res = (WfpRelateFormEntity) baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM", DataTransUtil.null2String(relateFormId));
		}else{
			res = formRelateDao.getRelateForm(this.relateFormId, this.user.getTenantKey(), ModuleUtil.getWfpSchema());
			// A missing row is not cached, so lookups of an unknown id reach the database every
			// time.
			if(res!=null){
				baseCache.set(WfpModuleCacheKey.getModuleCacheKey(), "WORKFLOW_RELATE_FORM", DataTransUtil.null2String(relateFormId), res);
			}
		}
		return res;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

}
