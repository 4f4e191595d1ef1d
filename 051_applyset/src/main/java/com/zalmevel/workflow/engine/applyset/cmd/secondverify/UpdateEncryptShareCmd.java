/*
 * Switches the tenant's encrypt-share flag in the same second-verification settings row. It loads
 * the stored row. If none exists, it inserts the submitted entity with a new id, creator, creation
 * time, tenant key and flag. Otherwise it changes the flag through a dedicated DAO update. It logs
 * small before/after entities that hold only an id and the flag, clears the tenant's cached
 * settings, and returns whether the write touched any rows.
 */
package com.zalmevel.workflow.engine.applyset.cmd.secondverify;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplySecondVerifySetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpEncryptShareSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.engine.applyset.dao.secondverify.SecondVerifyDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateEncryptShareCmd extends AbstractCommonCommand<Boolean> {
	
    @Autowired
   	private SecondVerifyDao secondVerifyDao;
   
    @Autowired
	BaseCache baseCache;
    
    private WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity;
    
    /**
     * Requested switch state; it is stored as an int through BoolTransUtil.toInt and logged as a
     * boolean.
     */
    private boolean encryptShare;

    public UpdateEncryptShareCmd(boolean encryptShare,WfpApplySecondVerifySetEntity wfpApplySecondVerifySetEntity,WeaUser user){
    	this.encryptShare = encryptShare;
    	this.wfpApplySecondVerifySetEntity =wfpApplySecondVerifySetEntity;
    	this.user =user;
    }
    
    @Override
    public BizLogContext getLogContext() {
        // No log context is supplied here; writeLog records the change inside execute.
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
    	WfpApplySecondVerifySetEntity applySecondVerifySetInfo=secondVerifyDao.getApplySecondVerifySetInfo(user.getTenantKey());
    	long row =-1;
    	WfpEncryptShareSetEntity oldValue = null;
    	// The logged new value carries only an id and the flag, not the whole settings entity.
    	WfpEncryptShareSetEntity newValue = new WfpEncryptShareSetEntity();
    	newValue.setEncryptShare(encryptShare);
    	if(null==applySecondVerifySetInfo){
    		wfpApplySecondVerifySetEntity.setId(IdGenerator.generate());
    		// The id is copied after it is generated, so the log target id matches the inserted
    		// row.
    		newValue.setId(wfpApplySecondVerifySetEntity.getId());
    		wfpApplySecondVerifySetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
    		wfpApplySecondVerifySetEntity.setCreator(user.getUserId());
    		wfpApplySecondVerifySetEntity.setTenantKey(user.getTenantKey());
    		wfpApplySecondVerifySetEntity.setEncryptShare(BoolTransUtil.toInt(encryptShare));
    		row=secondVerifyDao.addApplySecondVerifySet(wfpApplySecondVerifySetEntity);
    	}else{
    		// On the update path the submitted entity keeps whatever id the caller gave it;
    		// updateEncryptShare receives it with the new time, tenant key and flag.
    		wfpApplySecondVerifySetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
    		wfpApplySecondVerifySetEntity.setTenantKey(user.getTenantKey());
    		oldValue = new WfpEncryptShareSetEntity();
    		// The old flag is read from the stored row, which the next lines do not change.
    		oldValue.setId(applySecondVerifySetInfo.getId());
    		oldValue.setEncryptShare(BoolTransUtil.toBool(applySecondVerifySetInfo.getEncryptShare()));
    		newValue.setId(wfpApplySecondVerifySetEntity.getId());
    		wfpApplySecondVerifySetEntity.setEncryptShare(BoolTransUtil.toInt(encryptShare));
    		row=secondVerifyDao.updateEncryptShare(wfpApplySecondVerifySetEntity);
    	}
    	// The log is written before the cache is cleared here, whereas the save command clears the
    	// cache first.
    	writeLog(newValue, oldValue);
    	baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_SECONDVERIFY",user.getTenantKeyLower());
    	// True only when the DAO reports a positive row count.
    	return row>0;
    }
    
    /**
     * The type is ADD when there was no stored row (oldValue null), otherwise UPDATE; the target
     * id comes from the new value.
     */
    private void writeLog(WfpEncryptShareSetEntity newValue, WfpEncryptShareSetEntity oldValue) {
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_ENCRYPTSHARE);
		logEntity.setTargetId(newValue.getId() + "");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(253315L, "加密分享总开关"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(253315L, "加密分享总开关"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
}
