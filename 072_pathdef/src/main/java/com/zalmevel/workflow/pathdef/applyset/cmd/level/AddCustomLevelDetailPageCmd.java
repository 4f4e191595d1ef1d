/*
 * Creates an approval-detail-page style record for a custom level. It generates the id, sets
 * tenant, timestamps, creator and a not-deleted flag, inserts the record through the detail-page
 * DAO, and writes an ADD log only if the insert succeeds. The log is keyed on the owning custom
 * level, so a missing level means no log, although the insert has already happened. The caller's
 * entity is mutated, returned, and reused as the log's new values.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelDetailPageEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDetailPageDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class AddCustomLevelDetailPageCmd  extends AbstractCommonCommand<WfpCustomLevelDetailPageEntity>{

	/**
	 * Filled in by execute and returned as the result, so the caller's reference sees the
	 * generated id and stamps.
	 */
	private WfpCustomLevelDetailPageEntity detailPageEntity;
	@Autowired
	private CustomLevelDetailPageDao detailPageDao;
	@Autowired
	private CustomLevelDao customLevelDao;
	
	public AddCustomLevelDetailPageCmd(WfpCustomLevelDetailPageEntity detailPageEntity,WeaUser user) {
		this.detailPageEntity = detailPageEntity;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public WfpCustomLevelDetailPageEntity execute(CommandContext commandContext) {
		// These stamps overwrite whatever the caller set; tenant and creator come from the user
		// passed to the constructor, which must be non-null.
		detailPageEntity.setId(IdGenerator.generate());
		detailPageEntity.setDeleteType(0);//默认未删除
		detailPageEntity.setTenantKey(user.getTenantKey());
		detailPageEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		detailPageEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		detailPageEntity.setCreator(user.getUserId());
		
		boolean result = detailPageDao.addInfo(detailPageEntity);
		
		// Logging happens only on a true insert result; on false the stamped entity is returned
		// without a log entry.
		if(result) {
			doWriteLog();
		}
		
		return detailPageEntity;
	}
	
	/**
	 * Reads the owning level by the record's level id within the user's tenant and current module.
	 */
	private void doWriteLog() {
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(detailPageEntity.getLevelId(), user.getTenantKey(),ModuleUtil.getModule());
		if(customLevelEntity == null) return;
		
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
		logEntity.setTargetId(customLevelEntity.getId()+""); //级别id
		// Target name is the level name followed by a bracketed localized label for key 86395; for
		// a level named "Urgent" this yields "Urgent【…】" with that label inside the brackets.
		String targetName = customLevelEntity.getCustomName() + "【"+SystemEnv.getHtmlLabelName(86395L,  "审批详情页样式")+"】"; //级别名称+【审批详情页样式】
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.ADD);
		
		// Turns the creator id into a display name for the logged values, which also sets it on
		// the entity returned to the caller.
		detailPageEntity.setCreatorName(OrgUtil.getUser(detailPageEntity.getCreator()).getUserName());
		logEntity.setNewValues(detailPageEntity);
		
		WfpLogUtil.writeLog(logEntity);
	}
}
