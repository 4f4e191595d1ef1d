/*
 * Saves the tenant's electronic-signature settings for the current module. If no record is stored
 * it inserts one, otherwise it updates the stored row under its id. execute loads the stored
 * record and builds display strings for the new and old range selections. It then turns each of
 * the two browser-selected ranges into a multi-data key through generatefk, writes the entity,
 * clears the tenant's cached copy and records an ADD or UPDATE audit entry. The incoming entity is
 * changed in place, so its id, tenant, module and range keys end up matching what was saved.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signature;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpElecSignatureSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signature.ElecSignatureDao;
import com.zalmevel.workflow.engine.applyset.util.signature.SignatureSetUtil;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 电子签名设置 命令
 */
public class SaveElecSignatureSetCmd extends AbstractCommonCommand<Map<String, Object>> {
	
	//电子签名设置实体，直接接收
	private WfpElecSignatureSetEntity wfpElecSignatureSetEntity;
	
	@Autowired
    private ElecSignatureDao elecSignatureDao;
    
    @Autowired
	WfpComInfoUtil comInfoUtil;
    
    @Autowired
    private SignatureSetUtil signatureSetUtil;
    
    @Autowired
    BaseCache baseCache;
	
	public SaveElecSignatureSetCmd(WfpElecSignatureSetEntity wfpElecSignatureSetEntity, WeaUser user) {
		this.wfpElecSignatureSetEntity = wfpElecSignatureSetEntity;
		this.user = user;
	}

	/**
	 * Returns null; the audit entry is written by writeLog inside execute instead.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		// Both branches replace -1 with the DAO result, and status in the result map is true only
		// when that count is positive.
		long row = -1;
		// The record found by module and tenant decides between insert and update and becomes the
		// old value in the log; null means this is the first save.
		WfpElecSignatureSetEntity elecSignatureSetInfo = this.elecSignatureDao.getElecSignatureSetInfo(ModuleUtil.getModule(), user.getTenantKey());
		//处理新的日志记录值
		handNewLogValue(this.wfpElecSignatureSetEntity);
		
		if(null == elecSignatureSetInfo){
			// On first save the entity gets a fresh id plus creation time, creator, tenant and
			// module. Both range keys come from generatefk with no old value, so addData creates
			// them.
			this.wfpElecSignatureSetEntity.setId(IdGenerator.generate());
			this.wfpElecSignatureSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			this.wfpElecSignatureSetEntity.setCreator(user.getUserId());
			this.wfpElecSignatureSetEntity.setTenantKey(user.getTenantKey());
			this.wfpElecSignatureSetEntity.setSdkModule(ModuleUtil.getModule());
			this.wfpElecSignatureSetEntity.setShowSignRangedata(generatefk(MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE, elecSignatureSetInfo));
			this.wfpElecSignatureSetEntity.setAutoLoadRangedata(generatefk(MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE, elecSignatureSetInfo));
			row = this.elecSignatureDao.addElecSignatureSet(this.wfpElecSignatureSetEntity);
		}else {
			this.wfpElecSignatureSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			this.wfpElecSignatureSetEntity.setTenantKey(user.getTenantKey());
			this.wfpElecSignatureSetEntity.setSdkModule(ModuleUtil.getModule());
            //处理旧日志记录值
            handOldLogValue(elecSignatureSetInfo);
			this.wfpElecSignatureSetEntity.setShowSignRangedata(generatefk(MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE, elecSignatureSetInfo));
			this.wfpElecSignatureSetEntity.setAutoLoadRangedata(generatefk(MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE, elecSignatureSetInfo));
			// The stored id is copied over so the update targets the existing row whatever id the
			// caller sent.
			this.wfpElecSignatureSetEntity.setId(elecSignatureSetInfo.getId());
			row = this.elecSignatureDao.updateElecSignatureSet(this.wfpElecSignatureSetEntity);
		}
		//清除缓存
		this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_ELECSIGNATURE" , user.getTenantKeyLower());
		writeLog(this.wfpElecSignatureSetEntity, elecSignatureSetInfo);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("row", row);
		result.put("status", row > 0);
		return result;
	}
	
	/**
	 * Turns the caller's path list for one range scene into a multi-data key. Each entry's "id"
	 * goes through String.valueOf, so 12 and "12" both parse to 12; a missing id becomes "null"
	 * and parseLong throws NumberFormatException. A stored record with a positive old key has that
	 * key passed to updateData. Otherwise addData is called, even for an empty id list.
	 */
	private long generatefk(MultiDataSceneEnum multiDataSceneEnum, WfpElecSignatureSetEntity oldValue) {
		List<Map<String,Object>> pathBrowserList = new ArrayList<Map<String,Object>>();
		long oldfk = -1;
		if(multiDataSceneEnum == MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE)
		{
			pathBrowserList = wfpElecSignatureSetEntity.getShowSignRangePath();
			if(null != oldValue)
			{
				oldfk = oldValue.getShowSignRangedata();
			}
		}
		
		if(multiDataSceneEnum == MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE)
		{
			pathBrowserList = wfpElecSignatureSetEntity.getAutoLoadRangePath();
			if(null != oldValue)
			{
				oldfk = oldValue.getAutoLoadRangedata();
			}
		}
		List<Long> ids = new ArrayList<Long>();
		if(null != pathBrowserList && pathBrowserList.size() >0){
			for(Map<String,Object> browser : pathBrowserList){
				ids.add(Long.parseLong(String.valueOf(browser.get("id"))));
			}
		}
		long newkey = -1L;
		if(null != oldValue && oldfk > 0)
		{
			newkey = MultiDataUtilNew.updateData(-1L, oldfk, ids, multiDataSceneEnum, user);
		}
		else
		{
			newkey = MultiDataUtilNew.addData(-1L, ids, multiDataSceneEnum, user);
		}
		
		return newkey;
	} 
	/**
	 * Builds the new log text from the caller's entity. Each entry adds its "content", or its
	 * "name" when content is null, followed by a space, so [{name:A},{content:B,name:C}] gives "A
	 * B ". A null or empty list gives "".
	 */
	private void handNewLogValue(WfpElecSignatureSetEntity newValue) 
	{
		//保存新的路径值
		List<Map<String, Object>> showSignPath = newValue.getShowSignRangePath();
		
		String newShowSignPathLogValue ="";
		if(null != showSignPath && showSignPath.size() >0)
		{
			for( Map<String, Object> showSignPathObj : showSignPath)
			{
				if(null == showSignPathObj.get("content"))
				{
					newShowSignPathLogValue += showSignPathObj.get("name")+" ";
				}
				else
				{
					newShowSignPathLogValue += showSignPathObj.get("content")+" ";
				}
			}
		}
		newValue.setShowSignRangedataLogValue(newShowSignPathLogValue);
		
		//保存新的路径值
		List<Map<String, Object>> autoLoadRangePath = newValue.getAutoLoadRangePath();
			
		String newAutoLoadRangePathLogValue ="";
		if(null != autoLoadRangePath && autoLoadRangePath.size() >0)
		{
			for( Map<String, Object> autoLoadRangePathObj : autoLoadRangePath)
			{
				if(null == autoLoadRangePathObj.get("content"))
				{
					newAutoLoadRangePathLogValue += autoLoadRangePathObj.get("name")+" ";
				}
				else
				{
					newAutoLoadRangePathLogValue += autoLoadRangePathObj.get("content")+" ";
				}
			}
		}
		newValue.setAutoLoadRangedataLogValue(newAutoLoadRangePathLogValue);
	}
	
	
	/**
	 * Builds the same kind of text for the stored record. It loads the browser entities behind
	 * each saved range key, joins their content with trailing spaces and writes the result back
	 * onto that record.
	 */
	private void handOldLogValue(WfpElecSignatureSetEntity  oldValue) 
	{
		
		List<BrowserEntity> showSignPathList = this.signatureSetUtil.getPathBrowserEntitys(
				oldValue.getShowSignRangedata(),
				MultiDataSceneEnum.WFP_APPLYSET_SHOWSIGNRANGE,
				user);
		
		String oldShowSignLogValue ="";
		if(null != showSignPathList && showSignPathList.size()>0)
		{
			for(BrowserEntity showSignPathObj : showSignPathList)
			{
				oldShowSignLogValue = oldShowSignLogValue + showSignPathObj.getContent()+" ";
			}
		}
		oldValue.setShowSignRangedataLogValue(oldShowSignLogValue);
		
		List<BrowserEntity> autoLoadRangePathList = this.signatureSetUtil.getPathBrowserEntitys(
				oldValue.getAutoLoadRangedata(),
				MultiDataSceneEnum.WFP_APPLYSET_AUTOLOADRANGE,
				user);
		
		String oldAutoLoadLogValue ="";
		if(null != autoLoadRangePathList && autoLoadRangePathList.size()>0)
		{
			for(BrowserEntity autoLoadObj : autoLoadRangePathList)
			{
				oldAutoLoadLogValue = oldAutoLoadLogValue + autoLoadObj.getContent()+" ";
			}
		}
		oldValue.setAutoLoadRangedataLogValue(oldAutoLoadLogValue);
	}
	

	/**
	 * Logs ADD when nothing was stored before and UPDATE otherwise. The target id is the saved
	 * entity's id as a string, and the target name and the description share one resolved label.
	 */
	private void writeLog(WfpElecSignatureSetEntity newValue, WfpElecSignatureSetEntity oldValue) {
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_ELEC_SIGNATURE);
		logEntity.setTargetId(newValue.getId()+"");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(115260L,"电子签名设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(115260L,"电子签名设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
	
}
