/*
 * Stamps a new list-title style record with a generated id, the user's tenant, create and update
 * times, the creator and a not-deleted flag, then inserts it through the list-title DAO. Only when
 * the insert reports success does it write one ADD operation log, chosen by the record's belong
 * type. The apply-set branch needs the custom level to exist. The path-set branch also needs the
 * workflow's base info. A failed lookup skips the log, but the inserted record is still returned.
 * The caller's entity instance is mutated in place, returned, and reused as the log's new values.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.common.distribution.genid.IdGenerator;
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
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelListTitleDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import org.springframework.beans.factory.annotation.Autowired;

public class AddCustomLeveListTitleCmd extends AbstractCommonCommand<WfpCustomLevelListTitleEntity>{

	/**
	 * Supplied by the caller and filled in by execute, so the caller's reference sees the
	 * generated id, tenant and creator afterwards.
	 */
	private WfpCustomLevelListTitleEntity listTitleEntity;
	@Autowired
	private CustomLevelListTitleDao listTitleDao;
	@Autowired
	private CustomLevelDao customLevelDao;
	@Autowired
	private BaseInfoDao baseInfoDao;
	
	/**
	 * The user goes into the inherited field; execute reads its tenant key and user id before
	 * inserting, so it must be non-null.
	 */
	public AddCustomLeveListTitleCmd(WfpCustomLevelListTitleEntity listTitleEntity,WeaUser user) {
		this.listTitleEntity = listTitleEntity;
		this.user = user;
	}
	
	/**
	 * No log context is returned; the log entries for this command are built and written
	 * explicitly by the private methods below.
	 */
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public WfpCustomLevelListTitleEntity execute(CommandContext commandContext) {
		// Every system field is set before the insert so the DAO receives a complete row; any
		// values the caller put in these fields are overwritten.
		listTitleEntity.setId(IdGenerator.generate());
		listTitleEntity.setDeleteType(0);//默认未删除
		listTitleEntity.setTenantKey(user.getTenantKey());
		listTitleEntity.setCreateTime(DateTimeUtil.getCurrentDate());
		listTitleEntity.setUpdateTime(DateTimeUtil.getCurrentDate());
		listTitleEntity.setCreator(user.getUserId());
		
		boolean result = listTitleDao.addListTitle(listTitleEntity);
		
		// A false insert result skips logging entirely, though the stamped entity is still
		// returned.
		if(result) {
			// Belong type must be non-null, since switching on a null enum reference throws
			// NullPointerException after the insert has already run; other constants fall through
			// with no log.
			switch (listTitleEntity.getBelongType()) {
				case PATH_SET:
					doPathSetWriteLog();
					break;
				case APPLY_SET:
					doApplySetWriteLog();
					break;
			}
		}
		return listTitleEntity;
	}

	/**
	 * Logs against the custom level itself: its id is the target id, and its name plus a bracketed
	 * localized label is the target name, e.g. a level named "Urgent" gives "Urgent【…】" with the
	 * label text for key 85577.
	 */
	private void doApplySetWriteLog() {
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(listTitleEntity.getLevelId(), user.getTenantKey(),ModuleUtil.getModule());
		if(customLevelEntity == null) return;
		
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
		logEntity.setTargetId(customLevelEntity.getId()+""); //级别id
		String targetName = customLevelEntity.getCustomName() + "【"+SystemEnv.getHtmlLabelName(85577L,  "列表标题样式")+"】"; //级别名称+【列表标题样式】
		logEntity.setTargetName(targetName);
		logEntity.setOperateType(WfLogOperateType.ADD);
		
		// The creator id stamped in execute is resolved to a display name so the logged new values
		// are readable; this also changes the returned entity.
		listTitleEntity.setCreatorName(OrgUtil.getUser(listTitleEntity.getCreator()).getUserName());
		logEntity.setNewValues(listTitleEntity);
		
		WfpLogUtil.writeLog(logEntity);
	}

	/**
	 * Logs against the workflow's base info id instead of the level id, with the bare level name
	 * as the target name; both lookups must succeed or nothing is logged.
	 */
	private void doPathSetWriteLog() {
		WfpCustomLevelEntity customLevelEntity = customLevelDao.selectById(listTitleEntity.getLevelId(), user.getTenantKey(),ModuleUtil.getModule());
		if(customLevelEntity == null)return;
		
		// Looked up by the record's workflow id, scoped to the same tenant and module as the level
		// lookup.
		WfpBaseInfoEntity baseInfo = baseInfoDao.getBaseInfo(listTitleEntity.getWorkflowId(),user.getTenantKey(), ModuleUtil.getModule());
		if(baseInfo == null)return;
		
		WfpLogEntity logEntity = new WfpLogEntity();
		logEntity.setSmallType(WfpLogSmallType.PATH_TITLE_CUSTOM_LEVEL);
		logEntity.setTargetId(baseInfo.getId()+""); //核心ID
		logEntity.setTargetName(customLevelEntity.getCustomName()); //级别
		logEntity.setOperateType(WfLogOperateType.ADD);
		
		listTitleEntity.setCreatorName(OrgUtil.getUser(listTitleEntity.getCreator()).getUserName());
		logEntity.setNewValues(listTitleEntity);
		
		WfpLogUtil.writeLog(logEntity);
	}

}
