/*
 * Builds the sign-comment configuration a client sees for one workflow. It runs
 * GetPathSignConfigInfoByCacheCmd and writes the entity to the cache when that command reports a
 * miss. It then adjusts the entity for the current user: it clears the upload catalog when the
 * document module is not purchased, attaches browser entities for the catalog on request, and
 * expands the stored signShowSrc code into a list of selected options. The same entity object is
 * returned.
 */
package com.zalmevel.workflow.engine.pathset.cmd.signconfig;

import com.alibaba.fastjson.JSONObject;
import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.workflow.common.constant.ModulePurchasedEnum;
import com.zalmevel.workflow.common.constant.cache.WfpCacheKey;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.LogTenantUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.engine.pathset.dao.signconfig.SignConfigDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetPathSignConfigInfoCmd extends  AbstractCommonCommand<WfpSignConfigEntity> {

	private static Logger  log=LoggerFactory.getLogger(GetPathSignConfigInfoCmd.class);
	
	
	private  long workflowId;
	
	/**
	 * When false, the upload catalog entity list is set to an empty list instead of being looked
	 * up.
	 */
	private  boolean isGetFolderBrowser;
	
	@Autowired
	SignConfigDao signConfigDao;
	
	@Autowired
	BaseCache baseCache;
	
	@Autowired
	private  ModulePurchasedUtil modulePurchasedUtil;
	
	@Autowired
	private SignCommentSetUtil signCommentSetUtil;
	
	@Autowired
	private  LogTenantUtil  logTenantUtil;
	
	public GetPathSignConfigInfoCmd(long workflowId, boolean isGetFolderBrowser,  WeaUser user) {
		super();
		this.workflowId = workflowId;
		this.isGetFolderBrowser=isGetFolderBrowser;
		this.user=user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpSignConfigEntity execute(CommandContext commandContext) {
		Map<String,Object> configInfoMap = CommandExecutorUtil.execute(new  GetPathSignConfigInfoByCacheCmd(workflowId, user));
		WfpSignConfigEntity pathSignConfigInfo=(WfpSignConfigEntity)configInfoMap.get("pathSignConfigInfo");
		// The nested command always puts a Boolean under this key, so the unboxing cannot meet
		// null.
		boolean needSetCache=(Boolean) configInfoMap.get("needSetCache");
		
		if(needSetCache){
			// The entry uses the same module key, group and workflow id string that the nested
			// command reads. It is stored with the table name that WfpCacheKey gives for
			// "PATH_SIGNCONFIG".
			baseCache.setWithTableNames(WfpModuleCacheKey.getModuleCacheKey(), "PATH_SIGNCONFIG", DataTransUtil.null2String(workflowId), pathSignConfigInfo, WfpCacheKey.getTableName("PATH_SIGNCONFIG"));
		}
		
		////******************附件功能 start
		if(1 == pathSignConfigInfo.getAllowSignUpload()){
			// The "document" module purchase is checked only when uploads are allowed. Without
			// that module the catalog is set to 0 for this response.
			ModulePurchasedEnum  mPEnum =modulePurchasedUtil.isPurchasedModule( "document",user);
			if(!ModulePurchasedEnum.isPurchased(mPEnum)){
				pathSignConfigInfo.setUploadCatalog(0l);
			}
		}
		List<BrowserEntity> result=new ArrayList<BrowserEntity>();
		if(isGetFolderBrowser){
			result= signCommentSetUtil.getUploadCatalogEntity(pathSignConfigInfo.getUploadCatalog(), user);
		}
		pathSignConfigInfo.setUploadCatalogEntitys(result);
		///******************附件功能 end
		
		
		List<String> selectedOption=new ArrayList<String>();
		// Codes 1 and 2 become a one-element list of themselves, 3 becomes ["1","2"], and any
		// other value, such as the default 0, leaves the list empty. SavePathSignConfigCmd folds
		// the list back the opposite way.
		if(pathSignConfigInfo.getSignShowSrc()==1 || pathSignConfigInfo.getSignShowSrc()==2 ){
			selectedOption.add(DataTransUtil.null2String(pathSignConfigInfo.getSignShowSrc()));
		}
		if(pathSignConfigInfo.getSignShowSrc()==3){
			selectedOption.add("1");
			selectedOption.add("2");
		}
		pathSignConfigInfo.setSignShowSrcList(selectedOption);
		
		// The full entity is logged as JSON only for tenants that logTenantUtil selects.
		if(logTenantUtil.needPrint(user.getTenantKey())){
			log.info("cml==GetPathSignConfigInfoCmd==configInfo:{},workflowid:{},tenantKey:{},needSetCache:{}",JSONObject.toJSONString(pathSignConfigInfo),DataTransUtil.null2String(workflowId),user.getTenantKey(),needSetCache);
		}
		return pathSignConfigInfo;
	}

}
