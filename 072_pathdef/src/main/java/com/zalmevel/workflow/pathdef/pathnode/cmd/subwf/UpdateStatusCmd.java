/*
 * Switches the enabled status of one sub-workflow setting and records the change in the path log.
 * execute needs a non-null entity and workflow permission; it then stamps time and tenant and asks
 * SubWfSetDao.updateStatus to write the row. Only when exactly one row changes does it build a
 * before-image and pass both images to writeLog. writeLog adds the workflow name from BaseInfoDao
 * and sends the entry to WfpLogUtil. A failed check or update returns false.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.subwf;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.subwf.SubWfSetEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateStatusCmd extends AbstractCommonCommand<Boolean>{
	@Autowired 
	SubWfSetDao setDao; 
	@Autowired
	BaseInfoDao wfpBaseInfoDao;
	@Autowired 
	PathAuthUtil pathAuthUtil;
	
	private SubWfSetEntity setEntity ; 
	
	public UpdateStatusCmd(SubWfSetEntity setEntity, WeaUser user){
		this.setEntity = setEntity ; 
		this.user = user ;
	}
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		if(setEntity!=null && pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(setEntity.getWorkflowId()), user)) {
			setEntity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
			setEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
			// Success means the DAO reported exactly one affected row. A result of 0, or of more
			// than 1, counts as failure and skips logging.
			boolean updateSuccess = setDao.updateStatus(setEntity) ==1;
			if(updateSuccess) {
				// The old value is not read from the database. It is rebuilt from the new entity
				// with the enable flag inverted, so enabling (true) logs a previous value of
				// false.
				SubWfSetEntity oldSubWfSet = new SubWfSetEntity();
				oldSubWfSet.setId(setEntity.getId());
				oldSubWfSet.setEnable(!setEntity.isEnable());
				oldSubWfSet.setWorkflowId(setEntity.getWorkflowId());
				writeLog(oldSubWfSet, setEntity);
			}
			return updateSuccess;
		}
		return false;
	}
	
	private void writeLog(SubWfSetEntity oldValue, SubWfSetEntity newValue) {
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_SUBWF);
		logEntity.setTargetId(oldValue.getWorkflowId());
		logEntity.setOperateType(WfLogOperateType.UPDATE);
		String desc = SystemEnv.getHtmlLabelName(74183L/*修改子流程设置*/, "修改子流程设置");
		logEntity.setOperatedesc(desc);
		
	    // The log target's name is looked up by workflow id, current tenant key and module, and
	    // the returned entity's workflow name is used directly.
	    WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(oldValue.getWorkflowId()), TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
		logEntity.setTargetName(wfpBaseInfoEntity.getWorkflowName());
		logEntity.setOldValues((Object)oldValue);
		logEntity.setNewValues((Object)newValue);
			
		WfpLogUtil.writeLog(logEntity);
	}
}
