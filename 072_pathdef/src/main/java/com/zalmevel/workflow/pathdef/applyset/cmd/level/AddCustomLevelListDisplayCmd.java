/*
 * Creates a display-column style record for a custom level. Execute generates its id, fills
 * tenant, timestamps, creator and a not-deleted flag from the constructor's user, and inserts it
 * through the display DAO. After a successful insert it writes one ADD log against the owning
 * custom level. If that level cannot be found, nothing is logged but the inserted entity is still
 * returned. The same entity object the caller passed in is the return value and the log's new
 * values.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListDisplayEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListDisplayDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class AddCustomLevelListDisplayCmd  extends AbstractCommonCommand<WfpCustomLevelListDisplayEntity>{

	/**
	 * Mutated by execute rather than copied, so the caller's reference reflects the generated id
	 * and stamps.
	 */
	private WfpCustomLevelListDisplayEntity displayEntity;
	@Autowired
	private CustomLevelListDisplayDao displayDao;
	@Autowired
	private CustomLevelDao customLevelDao;
	
	public AddCustomLevelListDisplayCmd(WfpCustomLevelListDisplayEntity displayEntity,WeaUser user) {
		this.displayEntity = displayEntity;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public WfpCustomLevelListDisplayEntity execute(CommandContext commandContext) {
		// System fields are set here and overwrite caller input; the user must be non-null because
		// its tenant key and id are read.
		displayEntity.setId(IdGenerator.generate());
		displayEntity.setDeleteType(0);//默认未删除
		displayEntity.setTenantKey(user.getTenantKey());
		displayEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		displayEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		displayEntity.setCreator(user.getUserId());
		
		boolean result = displayDao.addDisplayInfo(displayEntity);
		
		// A false insert result returns the stamped entity with no log entry.
		if(result) {
			doWriteLog();
		}
		
		return displayEntity;
	}
	
	/**
	 * The log depends on the level named by the record's level id, looked up in the user's tenant
	 * and current module.
	 */
	private void doWriteLog() {
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(displayEntity.getLevelId(), user.getTenantKey(),ModuleUtil.getModule());
		if(customLevelEntity == null) return;
		
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
		logEntity.setTargetId(customLevelEntity.getId()+""); //级别id
		// Level name plus a bracketed localized label for key 86378, e.g. level "Urgent" becomes
		// "Urgent【…】".
		String targetName = customLevelEntity.getCustomName() + "【"+SystemEnv.getHtmlLabelName(	86378L,  "显示列样式")+"】"; //级别名称+【显示列样式】
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.ADD);
		
		// The creator name is resolved only for logging but stays set on the returned entity.
		displayEntity.setCreatorName(OrgUtil.getUser(displayEntity.getCreator()).getUserName());
		logEntity.setNewValues(displayEntity);
		
		WfpLogUtil.writeLog(logEntity);
	}
}
