/*
 * Saves the sign-comment configuration of one workflow as an insert or an update, chosen by
 * whether the DAO already holds a row for the workflow and tenant. Before writing, it folds
 * client-side shapes into stored fields: the first upload catalog browser item becomes an id and
 * log text, the list of show sources becomes one code, and the relate matter browser becomes a
 * range value. After writing, it syncs the folder reference for the attachment catalog and deletes
 * the workflow's cache entry, so the next GetPathSignConfigInfoByCacheCmd call reloads from the
 * database. Last, it writes an operation log comparing the old row with the new entity.
 */
package com.zalmevel.workflow.engine.pathset.cmd.signconfig;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.rest.RemoteBrowserService;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.service.UserService;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpFolderReferenceType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.path.WfpMatterRangeBrowserType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.signconfig.WfpSignConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.util.relatematter.RelateMatterSetUtil;
import com.zalmevel.workflow.engine.applyset.util.signcomment.SignCommentSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.engine.pathset.dao.signconfig.SignConfigDao;
import com.zalmevel.workflow.engine.pathset.util.WfpSyncFolderReferenceUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class SavePathSignConfigCmd extends  AbstractCommonCommand<Map<String, Object>> {
	@Autowired
	SignConfigDao signConfigDao;
	
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	UserService  userService;
	
	@RpcReference
	private  RemoteBrowserService remoteBrowserService;

	@Autowired
	BaseCache baseCache;
	
	@Autowired
	private  RelateMatterSetUtil relateMatterSetUtil;
	
	@Autowired
	private SignCommentSetUtil signCommentSetUtil;
	
	@Autowired
	private WfpSyncFolderReferenceUtil wfpSyncFolderReferenceUtil;
	
	/**
	 * Request entity supplied by the caller; execute mutates it in place, and it becomes the new
	 * value in the log.
	 */
	private WfpSignConfigEntity wfpSignConfigEntity;
	

	public SavePathSignConfigCmd(WfpSignConfigEntity wfpSignConfigEntity, WeaUser user) {
		super();
		this.wfpSignConfigEntity = wfpSignConfigEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		long row=-1;
		// Read before any write so it serves both as the insert/update switch and as the old value
		// for the log.
		WfpSignConfigEntity pathSignConfigInfo = signConfigDao.getPathSignConfigInfo(wfpSignConfigEntity.getWorkflowId(),user.getTenantKey());
		
		
		///******************附件功能 start
		List<Map<String, Object>> uploadCatalogBrowser = wfpSignConfigEntity.getUploadCatalogBrowser();
		if(null!=uploadCatalogBrowser && !uploadCatalogBrowser.isEmpty()){
			// Only the first browser item is used. Its "content" is joined with "", so a missing
			// content becomes the text "null".
			Map<String, Object> map = uploadCatalogBrowser.get(0);
			long directorId = DataTransUtil.getLongValue(map.get("id"));
			String uploadCatalogLogValue=map.get("content")+"";
			wfpSignConfigEntity.setUploadCatalog(directorId);
			wfpSignConfigEntity.setUploadCatalogLogValue(uploadCatalogLogValue);
		}
		// Keeps the log value non-null when no catalog was picked.
		if(null==wfpSignConfigEntity.getUploadCatalogLogValue()) wfpSignConfigEntity.setUploadCatalogLogValue("");
		///******************附件功能 end
		
		List<String> signShowSrcList = wfpSignConfigEntity.getSignShowSrcList();
		if(null!=signShowSrcList){
			// This reverses the expansion in GetPathSignConfigInfoCmd: [] gives 0, ["2"] gives 2
			// and ["1","2"] gives 3. A single non-numeric entry makes parseInt throw
			// NumberFormatException, and more than two entries leave signShowSrc as sent.
			switch(signShowSrcList.size()){
			case 0:
				wfpSignConfigEntity.setSignShowSrc(0);
				break;
			case 1:
				wfpSignConfigEntity.setSignShowSrc(Integer.parseInt(signShowSrcList.get(0)));
				break;
			case 2:
				wfpSignConfigEntity.setSignShowSrc(3);
				break;
			}
		}
		
		wfpSignConfigEntity.setRelateMatterRangeValue(relateMatterSetUtil.getRelateMatterValue(wfpSignConfigEntity.getRelateMatterRangeBrowser()));
		
		// A new row gets an id, creator, create time and tenant, and the folder sync gets null as
		// the previous catalog.
		if(null==pathSignConfigInfo){
			wfpSignConfigEntity.setId(IdGenerator.generate());
			wfpSignConfigEntity.setCreator(user.getUserId());
			wfpSignConfigEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			wfpSignConfigEntity.setTenantKey(user.getTenantKey());
			row=signConfigDao.addPathSignConfig(wfpSignConfigEntity);
			wfpSyncFolderReferenceUtil.syncFolderReference(wfpSignConfigEntity.getWorkflowId(), WfpFolderReferenceType.signAttachFolder, wfpSignConfigEntity.getUploadCatalog(),null,user);
		}else{
			wfpSignConfigEntity.setTenantKey(user.getTenantKey());
			// The workflow id is taken from the stored row rather than from the request.
			wfpSignConfigEntity.setWorkflowId(pathSignConfigInfo.getWorkflowId());
			wfpSignConfigEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			// The old-value log fields are computed from the stored row before the update
			// overwrites it.
			setuploadCatalogOldValue(pathSignConfigInfo);
			///关联范围日志
			pathSignConfigInfo.setRelateRangesLogValue(relateMatterSetUtil.getRelateMatterLogValue(pathSignConfigInfo.getRelateMatterRangeValue(),WfpMatterRangeBrowserType.SignComment));
			row=signConfigDao.updatePathSignConfig(wfpSignConfigEntity);
			// Unlike the insert branch, the stored row's catalog is passed as the previous value.
			wfpSyncFolderReferenceUtil.syncFolderReference(wfpSignConfigEntity.getWorkflowId(), WfpFolderReferenceType.signAttachFolder, wfpSignConfigEntity.getUploadCatalog(),pathSignConfigInfo.getUploadCatalog(),user);
		}
		// The entry is deleted rather than refreshed, which leaves the reload to the next read;
		// that read caches whatever the database then returns.
		baseCache.del(WfpModuleCacheKey.getModuleCacheKey(), "PATH_SIGNCONFIG", DataTransUtil.null2String(wfpSignConfigEntity.getWorkflowId()));
		
		//日志:关联范围转Id转Value
		wfpSignConfigEntity.setRelateRangesLogValue(relateMatterSetUtil.getRelateMatterLogValue(wfpSignConfigEntity.getRelateMatterRangeValue(),WfpMatterRangeBrowserType.SignComment));
		
		// oldValue is null for an insert, which writeLog records as ADD.
		writeLog(pathSignConfigInfo, wfpSignConfigEntity);
		
		Map<String,Object> result=new HashMap<String,Object>();
		result.put("row", row);
		return result;
	}
	/**
	 * Target name and description come from the workflow's base info only when that lookup returns
	 * something; otherwise they stay unset.
	 */
	private void writeLog(WfpSignConfigEntity oldValue, WfpSignConfigEntity newValue) {
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_SIGN_SET);
		logEntity.setTargetId(newValue.getWorkflowId()+ "");
		WfpBaseInfoEntity wfpBaseComInfo = comInfoUtil.getWfpBaseComInfo(newValue.getWorkflowId(), user);
		if(null!=wfpBaseComInfo){
			logEntity.setTargetName(wfpBaseComInfo.getWorkflowName());
			logEntity.setOperatedesc(wfpBaseComInfo.getWorkflowName());
		}
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	
	///******************附件功能 start
	/**
	 * 更新前旧数据
	 * */
	private void setuploadCatalogOldValue(WfpSignConfigEntity oldValue){
		// Turns the stored catalog id into text for the log's old value.
		String  logValue=signCommentSetUtil.getUploadCatalogLogValue(oldValue.getUploadCatalog(), user);
		oldValue.setUploadCatalogLogValue(logValue);
	}
	///******************附件功能 end
}
