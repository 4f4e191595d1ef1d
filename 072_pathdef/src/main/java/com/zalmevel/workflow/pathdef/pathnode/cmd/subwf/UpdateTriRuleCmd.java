/*
 * Updates the trigger rule of one sub-workflow setting, logs the change of rule name, and reports
 * whether the rule's condition refers to fields that have been deleted. execute reads the stored
 * setting before writing, so writeLog can compare the old and new rule names. The DAO write and
 * the log happen only when the entity is non-null and the user has workflow permission. The
 * boolean returned comes from WfpConditionUtil, not from whether the update changed a row.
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
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.subwf.SubWfSetDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class UpdateTriRuleCmd extends AbstractCommonCommand<Boolean> {
	@Autowired 
	SubWfSetDao setDao; 
	@Autowired
	BaseInfoDao wfpBaseInfoDao;
	@Autowired
	PathAuthUtil pathAuthUtil;
	@Autowired
	WfpConditionUtil conditionUtil;
	
	private SubWfSetEntity setEntity ; 
	
	public UpdateTriRuleCmd(SubWfSetEntity setEntity, WeaUser user){
		this.user = user ;
		this.setEntity = setEntity ;
	}
	
	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		if(setEntity!=null && pathAuthUtil.judgeAuth(DataTransUtil.getLongValue(setEntity.getWorkflowId()), user)) {
			// The stored row is fetched before updateTriRule so the log carries the rule name as
			// it was. Reading it afterwards would show the new name on both sides.
			SubWfSetEntity oldSubWfSet = setDao.getSetById(setEntity.getId(), user.getTenantKey());
			setEntity.setUpdateTime(Timestamp.valueOf(LocalDateTime.now()));
			setEntity.setTenantKey(TenantUtil.getCurrentTenantKey());
			boolean updateSuccess = setDao.updateTriRule(setEntity)==1;
			if(updateSuccess) {
				writeLog(oldSubWfSet, setEntity);
			}
			// This check runs whether or not the update changed a row. The command returns true
			// when the list of deleted condition field ids for the rule is non-empty: one deleted
			// field gives true, and none gives false.
			List<Long> deletedRuleFieldId = conditionUtil.getDeletedConditionFields(DataTransUtil.getLongValue(setEntity.getRuleId()), user);
			return !deletedRuleFieldId.isEmpty();
		}else {
			return false;
		}
	}
	
	private void writeLog(SubWfSetEntity oldValue, SubWfSetEntity newValue) {
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_ADVANCED_SUBWF);
		logEntity.setTargetId(oldValue.getWorkflowId());
		logEntity.setOperateType(WfLogOperateType.UPDATE);
		String desc = SystemEnv.getHtmlLabelName(74183L/*修改子流程设置*/, "修改子流程设置");
		logEntity.setOperatedesc(desc);
		
	    WfpBaseInfoEntity wfpBaseInfoEntity = wfpBaseInfoDao.getBaseInfo(DataTransUtil.getLongValue(oldValue.getWorkflowId()), TenantUtil.getCurrentTenantKey(), ModuleUtil.getModule());
		logEntity.setTargetName(wfpBaseInfoEntity.getWorkflowName());
		// Only the rule name is copied into fresh entities for the log. The recorded old and new
		// values therefore differ in that field alone rather than across the whole setting.
		SubWfSetEntity oldLogValue = new SubWfSetEntity();
		oldLogValue.setRuleName(oldValue.getRuleName());
		SubWfSetEntity newLogValue = new SubWfSetEntity();
		newLogValue.setRuleName(newValue.getRuleName());
		logEntity.setOldValues(oldLogValue);
		logEntity.setNewValues(newLogValue);
			
		WfpLogUtil.writeLog(logEntity);
	}

}
