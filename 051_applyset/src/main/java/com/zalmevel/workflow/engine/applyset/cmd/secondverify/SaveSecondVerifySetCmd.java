/*
 * Saves the tenant's single second-verification settings row. It loads the stored row for the
 * user's tenant and joins the submitted operation lists into comma-separated strings. It then
 * inserts the submitted entity with a generated id, or updates the stored row under that row's id.
 * After the write it clears the tenant's cached settings entry and fills readable log names on
 * both the new and the old entity, looking options up through the encryption and data-protection
 * services. Finally it writes an add or update log entry and returns the row count and whether
 * that count was positive.
 */
package com.zalmevel.workflow.engine.applyset.cmd.secondverify;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.datasecurity.service.EncryptCommonService;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.signcenter.api.rest.dataprotect.DataProtectRest;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.constant.pathdef.signshow.WfpSignShowViewTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.secondverify.SecondVerifyDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveSecondVerifySetCmd extends AbstractCommonCommand<Map<String,Object>> {

	private static final Logger logger = LoggerFactory.getLogger(SaveSecondVerifySetCmd.class);

    @Autowired
   	private SecondVerifyDao secondVerifyDao;
   
    @Autowired
	BaseCache baseCache;
    @Autowired
	private EncryptCommonService encryptCommonService;
    @RpcReference
	private DataProtectRest dataProtectRest;
    
    /**
     * Submitted settings; execute changes this object in place (id, timestamps, tenant key, joined
     * operation strings, log names), then both saves it and logs it as the new value.
     */
    private WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity;

    public SaveSecondVerifySetCmd(WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity,WeaUser user){
    	this.wfpApplySecondVerifySetEntity =wfpApplySecondVerifySetEntity;
    	this.user =user;
    }
    
    @Override
    public BizLogContext getLogContext() {
        // No log context is supplied here; the change log is written explicitly by writeLog inside
        // execute.
        return null;
    }

    @Override
    public Map<String,Object> execute(CommandContext commandContext) {
    	// Loaded before anything changes, so it both chooses insert or update and serves as the
    	// old value in the log.
    	WfpApplySecondVerifySetEntity applySecondVerifySetInfo=secondVerifyDao.getApplySecondVerifySetInfo(user.getTenantKey());
    	long row =-1;
    	// Joined before either write so both paths store the same string form; for example
    	// ["1","3"] becomes "1,3", and a null list becomes "".
    	wfpApplySecondVerifySetEntity.setVerifyOperation(getOperateTypeString(wfpApplySecondVerifySetEntity.getVerifyOperationList()));
    	wfpApplySecondVerifySetEntity.setDataVerifyOperation(getOperateTypeString(wfpApplySecondVerifySetEntity.getDataVerifyOperationList()));
    	if(null==applySecondVerifySetInfo){
    		// No stored row for this tenant: a fresh id, creation time and creator are set, and no
    		// update time.
    		wfpApplySecondVerifySetEntity.setId(IdGenerator.generate());
    		wfpApplySecondVerifySetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
    		wfpApplySecondVerifySetEntity.setCreator(user.getUserId());
    		wfpApplySecondVerifySetEntity.setTenantKey(user.getTenantKey());
    		row=secondVerifyDao.addApplySecondVerifySet(wfpApplySecondVerifySetEntity);
    	}else{
    		// The stored row's id replaces any id the caller sent, so the update targets the
    		// tenant's existing row; creator and creation time are left as submitted.
    		wfpApplySecondVerifySetEntity.setId(applySecondVerifySetInfo.getId());
    		wfpApplySecondVerifySetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
    		wfpApplySecondVerifySetEntity.setTenantKey(user.getTenantKey());
    		row=secondVerifyDao.updateApplySecondVerifySet(wfpApplySecondVerifySetEntity);
    	}
    
    	// The cached settings are dropped right after the write, so the next read loads the saved
    	// values; this happens before the log steps, so a failure there does not leave a stale
    	// cache.
    	baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_SECONDVERIFY",user.getTenantKeyLower());
    	
    	// Must run before writeLog, because the log stores these same entities and needs their
    	// readable name fields already filled.
    	setLogValue(wfpApplySecondVerifySetEntity, applySecondVerifySetInfo);
		writeLog(wfpApplySecondVerifySetEntity, applySecondVerifySetInfo);
		Map<String,Object> result = new HashMap<>();
		result.put("row", row);
		// Status is true only for a positive count; an update that touches 0 rows gives status
		// false.
		result.put("status", row>0);
		return result;
    }
    /**
     * Appends each entry with a trailing comma and then cuts the last character: ["1","2"] gives
     * "1,2," and then "1,2". A null or empty list gives "".
     */
    private String getOperateTypeString(
			List<String> list) {
		String operateType="";
		if(null!=list)
		for(String type:list)
			operateType+=type+",";
		if(operateType.length()>0)
			return operateType.substring(0,operateType.length()-1);
		else
			return "";
	}
    
    /**
     * The target id is the new entity's id, which execute sets on both paths; the type is ADD when
     * no stored row existed and UPDATE otherwise.
     */
    private void writeLog(WfpApplySecondVerifySetEntity newValue, WfpApplySecondVerifySetEntity oldValue) {
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_SECONDVERIFY);
		logEntity.setTargetId(newValue.getId() + "");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(212399L, "二次验证设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(212399L, "二次验证设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
    
    /**
     * Stores a readable name for each coded field so the log shows labels rather than codes. The
     * old entity is filled only when a stored row existed. Each lookup fetches its option list
     * again.
     */
    private void setLogValue(WfpApplySecondVerifySetEntity newValue, WfpApplySecondVerifySetEntity oldValue) {
        newValue.setViewVerifyTypeLogValue(getVerifyTypeName(newValue.getViewVerifyType(), false));
		newValue.setHandVerifyTypeLogValue(getVerifyTypeName(newValue.getVerifyType(), true));
		newValue.setVerifyOperationLogValue(getVerifyOperationName(newValue.getVerifyOperation()));
		
		newValue.setDataInteractModeLogValue(getDataProtectOptionName(newValue.getDataInteractMode(), "dataInteract"));
		
		newValue.setQysServerLogValue(getQysServerName(newValue.getQysServer()));
	    newValue.setHandleQysServerLogValue(getQysServerName(newValue.getHandleQysServer()));
	    newValue.setDataVerifyOperationLogValue(getVerifyOperationName(newValue.getDataVerifyOperation()));
		if (null != oldValue) {
			oldValue.setViewVerifyTypeLogValue(getVerifyTypeName(oldValue.getViewVerifyType(), false));
			oldValue.setHandVerifyTypeLogValue(getVerifyTypeName(oldValue.getVerifyType(), true));
			oldValue.setVerifyOperationLogValue(getVerifyOperationName(oldValue.getVerifyOperation()));
			oldValue.setDataInteractModeLogValue(getDataProtectOptionName(oldValue.getDataInteractMode(), "dataInteract"));
			oldValue.setQysServerLogValue(getQysServerName(oldValue.getQysServer()));
            oldValue.setHandleQysServerLogValue(getQysServerName(oldValue.getHandleQysServer()));
            oldValue.setDataVerifyOperationLogValue(getVerifyOperationName(oldValue.getDataVerifyOperation()));
		}
	}
	
    /**
     * Handling verification asks for options scoped to the workflow module, while viewing
     * verification asks for the tenant-wide list. The int is compared as a decimal string with
     * each option id, so 2 matches id "2". No match, or a service error, gives "".
     */
    private String getVerifyTypeName(int verifyType,boolean isHandleVerify) {
		String verifyTypeName ="";
		List<WeaFormOption> verifyTypeOptions = new ArrayList<>();
		try {
			if (isHandleVerify) {
				verifyTypeOptions = encryptCommonService.getAuthTypeOptions(user.getTenantKey(), ""+ModuleType.WORKFLOW);
			} else {
				verifyTypeOptions = encryptCommonService.getAuthTypeOptions(user.getTenantKey());
			}
			if (verifyTypeOptions.size() > 0) {
				for (WeaFormOption verifyTypeOption : verifyTypeOptions) {
					if (String.valueOf(verifyType).equals(verifyTypeOption.getId())) {
						verifyTypeName = verifyTypeOption.getContent();
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("get verifyTypeOption error", e);
		}
		return verifyTypeName;
	}
	
	/**
	 * Each code is parsed as an int and mapped to a view type. Unknown codes are skipped, and
	 * every name is followed by a space, so "1,3" gives "name1 name3 ". The parse is outside any
	 * try block, so a non-numeric code propagates out of execute.
	 */
	private String getVerifyOperationName(String verifyOperation) {
		String verifyOperationName ="";
		 // "1,2,3"
		if (null != verifyOperation && !"".equals(verifyOperation)) {
			String[] verifyOperationList = verifyOperation.split(",");
			for (String code : verifyOperationList) {
				WfpSignShowViewTypeEnum viewType = WfpSignShowViewTypeEnum.getViewType(Integer.parseInt(code));
				if (null != viewType) {
					verifyOperationName += SystemEnv.getHtmlLabelName(viewType.getLabelId(), viewType.getName()) + " ";
				}
			}
		}
		return verifyOperationName;
	}
	
	/**
     * @param type dataProtect,dataInteract
     */
	private String getDataProtectOptionName(int option, String type) {
		String modeName ="";
		List<WeaFormOption> Options = new ArrayList<>();
		try {
			switch (type) {
			case "dataProtect":
				Options = dataProtectRest.getDataProtectTypeOptions(OrgUtil.transWeaUser2Employee(user));
				break;
			case "dataInteract":
				Options = dataProtectRest.getDataInteractTypeOptions(OrgUtil.transWeaUser2Employee(user));
				break;
			}
			
			if (Options.size() > 0) {
				for (WeaFormOption modeOption : Options) {
					if (String.valueOf(option).equals(modeOption.getId())) {
						modeName = modeOption.getContent();
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("get dataProtectOption error", e);
		}
		return modeName;
	}
	
	/**
	 * The server id is compared as a decimal string with the ids in the tenant's server option
	 * list. An id that is not listed gives "".
	 */
	private String getQysServerName(long option) {
		String serverName ="";
		List<WeaFormOption> Options = new ArrayList<>();
		try {
			Options = dataProtectRest.getServerOptions(user.getTenantKey());
			if (Options.size() > 0) {
				for (WeaFormOption modeOption : Options) {
					if (String.valueOf(option).equals(modeOption.getId())) {
						serverName = modeOption.getContent();
						break;
					}
				}
			}
		} catch (Exception e) {
			logger.error("get QysServerOption error", e);
		}
		return serverName;
	}
}
