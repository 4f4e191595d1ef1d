/*
 * Updates a custom-level approval detail-page style row by id within the user's tenant and logs
 * the change. `execute` loads the old row and returns the input unchanged, without saving or
 * logging, if the row is absent. Otherwise it sets the update time and saves. If the save reports
 * success, it reloads the row and hands old and new to `doWriteLog`. Unlike the list-title
 * command, there is one log path with no belong-type choice. The caller's entity is returned.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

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
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDetailPageDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * @ClassName: UpdateCustomLevelDetailPageCmd
 * @Description: 更新自定义层级审批详情页样式
 */
public class UpdateCustomLevelDetailPageCmd extends AbstractCommonCommand<WfpCustomLevelDetailPageEntity> {

	/**
	 * Supplies the row id and level id; `execute` writes its update time.
	 */
	private WfpCustomLevelDetailPageEntity detailPageEntity;

	@Autowired
	private CustomLevelDetailPageDao detailPageDao;
	@Autowired
	private CustomLevelDao customLevelDao;

	public UpdateCustomLevelDetailPageCmd(WfpCustomLevelDetailPageEntity detailPageEntity, WeaUser user) {
		this.detailPageEntity = detailPageEntity;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpCustomLevelDetailPageEntity execute(CommandContext commandContext) {

		// Captured before saving so the log has the prior stored state.
		WfpCustomLevelDetailPageEntity oldEntity = detailPageDao.selectById(detailPageEntity.getId(),
				user.getTenantKey());
		if (oldEntity == null) {
			return detailPageEntity;
		}
		// The returned object therefore carries the new update time.
		detailPageEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		boolean result = detailPageDao.updateById(detailPageEntity);
		if (result) {
			// Re-read after a successful save so the logged new values are the stored ones, not
			// the request's.
			WfpCustomLevelDetailPageEntity newEntity = detailPageDao.selectById(detailPageEntity.getId(),
					user.getTenantKey());
			doWriteLog(oldEntity, newEntity);
		}

		// Returned in every branch, including when the save reported failure.
		return detailPageEntity;
	}

	/**
	 * Target id is the custom level id as a string, and the name is the level's custom name plus
	 * the localized detail-page label in 【】.
	 */
	private void doWriteLog(WfpCustomLevelDetailPageEntity oldEntity, WfpCustomLevelDetailPageEntity newEntity) {
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(detailPageEntity.getLevelId(),
				user.getTenantKey(), ModuleUtil.getModule());
		// A level missing for this tenant and module skips the log; the update is kept.
		if (customLevelEntity == null) {
			return;
		}

		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
		logEntity.setTargetId(customLevelEntity.getId() + "");
		String targetName = customLevelEntity.getCustomName() + "【"
				+ SystemEnv.getHtmlLabelName(86395L, "审批详情页样式") + "】";
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity);

	}

}
