/*
 * Resolves the sign-comment configuration of one workflow and returns it with a needSetCache flag.
 * It reads the shared cache first and falls back to the DAO; it never writes the cache itself, so
 * the caller must store the entity when the flag is true. When neither the cache nor the database
 * holds a row, a default entity is built, so the returned entity is never null.
 */
package com.zalmevel.workflow.engine.pathset.cmd.signconfig;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.pathset.dao.signconfig.SignConfigDao;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class GetPathSignConfigInfoByCacheCmd extends  AbstractCommonCommand<Map<String, Object>> {
	

	
	private  long workflowId;
	
	@Autowired
	SignConfigDao signConfigDao;
	
	@Autowired
	BaseCache baseCache;
	
	
	public GetPathSignConfigInfoByCacheCmd(long workflowId, WeaUser user) {
		super();
		this.workflowId = workflowId;
		this.user=user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object>  execute(CommandContext commandContext) {
		WfpSignConfigEntity pathSignConfigInfo=null;
		boolean needSetCache=false;
		// The cache entry is addressed by the module cache key, the "PATH_SIGNCONFIG" group and
		// the workflow id as a string. The get and save commands use the same three parts when
		// they write and delete the entry.
		if(baseCache.containsKey(WfpModuleCacheKey.getModuleCacheKey(), "PATH_SIGNCONFIG", DataTransUtil.null2String(workflowId))){
			Object cache = baseCache.get(WfpModuleCacheKey.getModuleCacheKey(), "PATH_SIGNCONFIG", DataTransUtil.null2String(workflowId));
			if(null!=cache)
				pathSignConfigInfo=(WfpSignConfigEntity)cache;
		}
		
		// A cache miss, or a cached null, goes to the database and marks the result for caching.
		if(null==pathSignConfigInfo){
			pathSignConfigInfo=signConfigDao.getPathSignConfigInfo(workflowId,user.getTenantKey());
			needSetCache=true;
		}
		
		// needSetCache is already true here, so the caller caches these defaults just as it would
		// a stored row.
		if(null==pathSignConfigInfo){
			pathSignConfigInfo=new WfpSignConfigEntity();
			pathSignConfigInfo.setSignShowOrder(0);
			pathSignConfigInfo.setSignShowSrc(3);
			pathSignConfigInfo.setViewRelateSign(1);
			pathSignConfigInfo.setViewForwardSign(1);
			pathSignConfigInfo.setAllowSignRelate(1);
			pathSignConfigInfo.setAllowSignUpload(1);
			pathSignConfigInfo.setAllowSignLocation(1);
			pathSignConfigInfo.setAllowSignEmoticon(1);
			pathSignConfigInfo.setAllowSignAt(1);
			pathSignConfigInfo.setInformHrmRange(0);
			pathSignConfigInfo.setRelateRangeSelect(0);
			pathSignConfigInfo.setRelateMatterRangeValue("");
			pathSignConfigInfo.setUploadCatalog(Long.valueOf("-1"));
		}
		// The flag goes back as a boxed Boolean, which the calling command unboxes.
		Map<String,Object> resutl=new HashMap<String,Object>();
		resutl.put("pathSignConfigInfo", pathSignConfigInfo);
		resutl.put("needSetCache", needSetCache);
		return resutl;
	}

}
