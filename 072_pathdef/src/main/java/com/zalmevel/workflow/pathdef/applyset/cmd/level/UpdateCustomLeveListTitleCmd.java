/*
 * Updates a custom-level list-title style row by id within the user's tenant and writes an update
 * log comparing the stored row before and after. `execute` first loads the old row; if none exists
 * it returns the input untouched, with no write and no log. Otherwise it stamps the update time
 * and saves. Only when the save reports success does it reload the row and choose a logger from
 * the entity's belong type. Each logger resolves the custom level for the log name and skips
 * logging if a lookup comes back null. The caller's entity is returned, not the reloaded one.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelListTitleEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListTitleDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

/**
* @ClassName: UpdateCustomLeveListTitleCmd
* @Description: 更新自定义列表标题样式
*/
public class UpdateCustomLeveListTitleCmd extends AbstractCommonCommand<WfpCustomLevelListTitleEntity>{

	/**
	 * Supplies the id, level id, workflow id and belong type used throughout; `execute` sets its
	 * update time.
	 */
	private WfpCustomLevelListTitleEntity listTitleEntity;
	
	@Autowired
	private CustomLevelListTitleDao listTitleDao;
	@Autowired
	private CustomLevelDao customLevelDao;
	@Autowired
	private BaseInfoDao baseInfoDao;
	
	
	public UpdateCustomLeveListTitleCmd(WfpCustomLevelListTitleEntity listTitleEntity, WeaUser user) {
		this.listTitleEntity = listTitleEntity;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpCustomLevelListTitleEntity execute(CommandContext commandContext) {
		
		// The snapshot is taken before the update so the log can record old against new values.
		WfpCustomLevelListTitleEntity oldEntity = listTitleDao.selectById(listTitleEntity.getId(), user.getTenantKey());
		if(oldEntity == null){
			return listTitleEntity;
		}
		// Set on the caller's object, so the returned entity carries the new update time.
		listTitleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		boolean result = listTitleDao.updateById(listTitleEntity); 
		if(result){
			// Re-read from storage rather than reusing `listTitleEntity`, so the log shows what
			// was actually saved.
			WfpCustomLevelListTitleEntity newEntity = listTitleDao.selectById(listTitleEntity.getId(), user.getTenantKey());
			// A null belong type makes this enum switch throw NullPointerException after the
			// update has already been saved.
			switch (listTitleEntity.getBelongType()){
				case PATH_SET:
					doPathSetWriteLog(oldEntity,newEntity);
					break;
				case APPLY_SET:
					doApplySetWriteLog(oldEntity,newEntity);
					break;
				// Other belong types keep the update but write no log.
				default:
					break;
			}
		}
		
		return listTitleEntity;
	}
	
	/**
	 * Logs against the custom level itself: target id is the level id as a string, and the name is
	 * the level's custom name followed by the localized list-title label in 【】.
	 */
	private void doApplySetWriteLog(WfpCustomLevelListTitleEntity oldEntity,WfpCustomLevelListTitleEntity newEntity){
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(listTitleEntity.getLevelId(), user.getTenantKey(), ModuleUtil.getModule());
		// A missing level only suppresses the log; the update already stands.
		if(customLevelEntity == null){
			return ;
		}
		
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
		logEntity.setTargetId(customLevelEntity.getId() + "");
		String targetName = customLevelEntity.getCustomName() + "【"+ SystemEnv.getHtmlLabelName(85577L, "列表标题样式") +"】";
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity);
	}
	
	/**
	 * Logs against the workflow: target id is the workflow's base-info id, and the name is the
	 * plain custom name with no label suffix. Both the level and the base info must exist.
	 */
	private void doPathSetWriteLog(WfpCustomLevelListTitleEntity oldEntity,WfpCustomLevelListTitleEntity newEntity){
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(listTitleEntity.getLevelId(), user.getTenantKey(), ModuleUtil.getModule());
		if(customLevelEntity == null){
			return ;
		}
		
		// Looked up by the entity's workflow id in the current module.
		WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(listTitleEntity.getWorkflowId(), user.getTenantKey(), ModuleUtil.getModule());
		if(baseInfo == null){
			return ;
		}
		
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_TITLE_CUSTOM_LEVEL);
		logEntity.setTargetId(baseInfo.getId() + "");
		logEntity.setTargetName(customLevelEntity.getCustomName());
		logEntity.setOperateType(WfLogOperateType.UPDATE);
		logEntity.setOldValues(oldEntity);
		logEntity.setNewValues(newEntity);
		WfpLogUtil.writeLog(logEntity);

	}

}
