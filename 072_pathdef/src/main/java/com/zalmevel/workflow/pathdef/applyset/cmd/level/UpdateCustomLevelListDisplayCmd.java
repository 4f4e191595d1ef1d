/*
 * Updates a custom-level display-column style row by id within the user's tenant and logs the
 * change. `execute` reads the existing row and returns the input unchanged, with no save or log,
 * if it is missing. Otherwise it stamps the update time and saves. If the save reports success, it
 * reloads the row and passes old and new to `doWriteLog`. That method names the log after the
 * custom level and skips it when the level cannot be found. The caller's entity is returned.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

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
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListDisplayDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: UpdateCustomLevelListDisplayCmd
 * @Description: 更新自定义列表显示列样式
 */
public class UpdateCustomLevelListDisplayCmd extends AbstractCommonCommand<WfpCustomLevelListDisplayEntity> {

	/**
	 * Supplies the row id and level id; `execute` sets its update time.
	 */
	private WfpCustomLevelListDisplayEntity displayEntity;

	@Autowired
	private CustomLevelListDisplayDao displayDao;
	@Autowired
	private CustomLevelDao customLevelDao;

	public UpdateCustomLevelListDisplayCmd(WfpCustomLevelListDisplayEntity displayEntity, WeaUser user) {
		this.displayEntity = displayEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpCustomLevelListDisplayEntity execute(CommandContext commandContext) {

		// The old snapshot must be read before `updateById` so the log can show what changed.
		WfpCustomLevelListDisplayEntity oldEntity = displayDao.selectById(displayEntity.getId(), user.getTenantKey());
		if (oldEntity == null) {
			return displayEntity;
		}
		// Set on the caller's entity, which is also what `execute` returns.
		displayEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		// Logging depends only on this returned flag; a false result returns the entity with no
		// log.
		boolean result = displayDao.updateById(displayEntity);
		if (result) {
			// Reloaded so the log's new values match storage.
			WfpCustomLevelListDisplayEntity newEntity = displayDao.selectById(displayEntity.getId(),
					user.getTenantKey());
			doWriteLog(oldEntity, newEntity);
		}
		return displayEntity;
	}

	/**
	 * Target id is the level id as a string, and the name is the level's custom name followed by
	 * the localized display-column label in 【】.
	 */
	private void doWriteLog(WfpCustomLevelListDisplayEntity oldEntity, WfpCustomLevelListDisplayEntity newEntity) {
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(displayEntity.getLevelId(),
				user.getTenantKey(), ModuleUtil.getModule());
		// A level missing for this tenant and module silently suppresses the log after the update
		// has been saved.
		if (customLevelEntity == null) {
			return;
		}

		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
		logEntity.setTargetId(customLevelEntity.getId() + "");
		String targetName = customLevelEntity.getCustomName() + "【"
				+ SystemEnv.getHtmlLabelName(86378L, "显示列样式") + "】";
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity);
	}

}
