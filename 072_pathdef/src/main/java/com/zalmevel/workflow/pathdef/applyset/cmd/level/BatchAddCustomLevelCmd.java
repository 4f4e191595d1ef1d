/*
 * Inserts several custom levels in one DAO batch. Before the insert it gives them consecutive
 * codes above the current maximum and tags each with the current module. If the batch insert
 * succeeds, one ADD log is written per entity, in list order. A null or empty list returns false
 * with no database work.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.applyset.util.level.CustomLevelUtil;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchAddCustomLevelCmd  extends AbstractCommonCommand<Boolean>{

	/**
	 * The caller's entities are mutated in place: their code and module are overwritten before the
	 * insert.
	 */
	private List<WfpCustomLevelEntity> entityList;
	@Autowired
	private CustomLevelDao customLevelDao;
	@Autowired
	private CustomLevelUtil customLevelUtil;
	
	public BatchAddCustomLevelCmd(List<WfpCustomLevelEntity> entityList,WeaUser user) {
		this.entityList = entityList;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Boolean execute(CommandContext commandContext) {
		// Null or empty input is reported as false, the same result as a failed insert.
		if(entityList == null || entityList.size() ==0) return false;
		
		// Codes follow list order from the current maximum: with a maximum of 7 and three
		// entities, they get 8, 9 and 10.
		int maxCode = customLevelUtil.getMaxCode(user);
		for (WfpCustomLevelEntity entity : entityList) {
			entity.setCode(++maxCode);
			entity.setSdkModule(ModuleUtil.getModule());
		}
		
		// Only a true batch result triggers logging; the result is returned unchanged.
		boolean result = customLevelDao.batchAdd(entityList);
		
		if(result) {
			doWriteLog();
		}
		
		return result;
	}

	/**
	 * Each log uses the entity's id and name as given after the batch insert; ids are not assigned
	 * in this class.
	 */
	private void doWriteLog() {
		for (WfpCustomLevelEntity entity : entityList) {
			WfpLogEntity logEntity = new WfpLogEntity();
			logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
			logEntity.setTargetId(entity.getId()+""); //级别id
			logEntity.setTargetName(entity.getCustomName()); //级别名称
			logEntity.setOperateType(WfLogOperateType.ADD);
			
			// The creator is read from each entity as supplied by the caller, since this command
			// does not stamp a creator.
			entity.setCreatorName(OrgUtil.getUser(entity.getCreator()).getUserName());
			logEntity.setNewValues(entity);
			WfpLogUtil.writeLog(logEntity);
		}
	}

}
