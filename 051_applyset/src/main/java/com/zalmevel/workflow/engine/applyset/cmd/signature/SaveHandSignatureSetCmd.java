/*
 * Saves the tenant's handwritten-signature settings for the current module. execute looks up the
 * stored record by module and tenant. If none exists it inserts the incoming entity with a new id,
 * creation time and creator; otherwise it updates that entity under the stored id. It then clears
 * the tenant's cached copy and writes an ADD or UPDATE audit entry comparing the stored and new
 * entities.
 */
package com.zalmevel.workflow.engine.applyset.cmd.signature;

import com.zalmevel.common.cache.base.BaseCache;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.cache.WfpModuleCacheKey;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpHandSignatureSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.engine.applyset.dao.signature.HandSignatureDao;
import com.zalmevel.workflow.engine.log.util.WfpLogCommonUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 手写签名设置 命令
 */
public class SaveHandSignatureSetCmd extends AbstractCommonCommand<Map<String, Object>> {
	
	//手写签批设置实体，直接接收
	private WfpHandSignatureSetEntity wfpHandSignatureSetEntity;
	
	@Autowired
	private HandSignatureDao handSignatureDao;
    
    @Autowired
	WfpComInfoUtil comInfoUtil;
    
    @Autowired
    BaseCache baseCache;
	
	/**
	 * The user goes into the inherited user field, which execute reads for the tenant key and user
	 * id.
	 */
	public SaveHandSignatureSetCmd(WfpHandSignatureSetEntity wfpHandSignatureSetEntity, WeaUser user) {
		this.wfpHandSignatureSetEntity = wfpHandSignatureSetEntity;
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
		// Stays -1 only until a branch assigns the DAO result, and status is true only for a
		// positive count.
		long row = -1;
		WfpHandSignatureSetEntity handSignatureSetInfo = this.handSignatureDao.getHandSignatureSetInfo(ModuleUtil.getModule(), user.getTenantKey());
		if(null == handSignatureSetInfo)
		{
			this.wfpHandSignatureSetEntity.setId(IdGenerator.generate());
			this.wfpHandSignatureSetEntity.setCreateTime(DateTimeUtil.getCurrentDate());
			this.wfpHandSignatureSetEntity.setCreator(user.getUserId());
			this.wfpHandSignatureSetEntity.setTenantKey(user.getTenantKey());
			this.wfpHandSignatureSetEntity.setSdkModule(ModuleUtil.getModule());
			row = this.handSignatureDao.addHandSignatureSet(this.wfpHandSignatureSetEntity);
		}
		else
		{
			this.wfpHandSignatureSetEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
			this.wfpHandSignatureSetEntity.setTenantKey(user.getTenantKey());
			// The stored id replaces any id on the incoming entity so the update reaches the
			// existing row. Creation time and creator are set only on the first save.
			this.wfpHandSignatureSetEntity.setId(handSignatureSetInfo.getId());
			this.wfpHandSignatureSetEntity.setSdkModule(ModuleUtil.getModule());
			row = this.handSignatureDao.updateHandSignatureSet(this.wfpHandSignatureSetEntity);
		}
		// Clears this tenant's cached settings after the write so later reads pick up the saved
		// values.
		this.baseCache.del(WfpModuleCacheKey.getModuleCacheKey(),"APPLYSET_HANDSIGNATURE" , user.getTenantKeyLower());
		writeLog(this.wfpHandSignatureSetEntity, handSignatureSetInfo);
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("row", row);
		result.put("status", row > 0);
		return result;
	}
	
	/**
	 * Logs ADD when no record existed and UPDATE otherwise. The stored entity is the old value,
	 * and the saved entity, with its final id, is the new value.
	 */
	private void writeLog(WfpHandSignatureSetEntity newValue, WfpHandSignatureSetEntity oldValue) {
		if (oldValue == null && newValue == null) {
			return;
		}
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.APPLY_HANS_SIGNATURE);
		logEntity.setTargetId(newValue.getId()+"");
		logEntity.setTargetName(SystemEnv.getHtmlLabelName(115250L,"手写签批设置"));
		logEntity.setOperatedesc(SystemEnv.getHtmlLabelName(115250L,"手写签批设置"));
		logEntity.setOperateType(null == oldValue ? WfLogOperateType.ADD : WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldValue);
		logEntity.setNewValues(newValue);
		WfpLogCommonUtil.writeLog(logEntity);
	}
}
