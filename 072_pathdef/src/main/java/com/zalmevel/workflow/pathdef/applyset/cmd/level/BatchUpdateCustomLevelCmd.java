/*
 * Updates a list of custom levels in one batch and logs an UPDATE per level, pairing the stored
 * values before and after. It reads each level by id before the update, runs the batch update with
 * the current date, then reads them again. Entries whose id was not found beforehand get no log.
 * Logging depends on whether any snapshot was found, not on the update's result, which is returned
 * as is. A null or empty list returns false with no database work.
 */
package com.zalmevel.workflow.pathdef.applyset.cmd.level;

import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.constant.pathdef.WfpLogSmallType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.level.WfpCustomLevelEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.pathdef.applyset.dao.level.CustomLevelDao;
import com.zalmevel.workflow.pathdef.global.entity.WfpLogEntity;
import com.zalmevel.workflow.pathdef.pathnode.util.WfpLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class BatchUpdateCustomLevelCmd  extends AbstractCommonCommand<Boolean>{

	private final Logger logger=LoggerFactory.getLogger(this.getClass());
	
	private List<WfpCustomLevelEntity> entityList;
	@Autowired
	private CustomLevelDao customLevelDao;
	
	public BatchUpdateCustomLevelCmd(List<WfpCustomLevelEntity> entityList,WeaUser user) {
		this.entityList = entityList;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Boolean execute(CommandContext commandContext) {
		if(entityList == null || entityList.size() ==0) return false;
		
		// Keyed by level id, so if an id appears twice in the list only one snapshot is kept.
		Map<Long,WfpCustomLevelEntity> oldEntityMap = new HashMap<>();
		for (WfpCustomLevelEntity newEntity : entityList) {
			WfpCustomLevelEntity oldEntity = customLevelDao.selectById(newEntity.getId(), user.getTenantKey(),ModuleUtil.getModule());
		    // Entities with no stored level are left out of the map, which later excludes them
		    // from logging.
		    if(oldEntity == null) continue;
			
		    oldEntityMap.put(oldEntity.getId(), oldEntity);
		}
		
		// The update runs for the whole list regardless of how many snapshots were found.
		boolean result = customLevelDao.batchUpdate(DateTimeUtil.getCurrentDate(), entityList, user.getTenantKey(),ModuleUtil.getModule());
		
		// With no snapshots the re-read and logging are skipped entirely.
		if(oldEntityMap.entrySet().size() >0) {
			List<WfpCustomLevelEntity> newEntityList = new ArrayList<>();
			for (WfpCustomLevelEntity entity : entityList) {
				// Re-reading after the update gives the stored state rather than the caller's
				// input, so the log reflects what was saved.
				WfpCustomLevelEntity newEntity = customLevelDao.selectById(entity.getId(), user.getTenantKey(),ModuleUtil.getModule());
				if(newEntity == null) continue;
				
				newEntityList.add(newEntity);
			}
			doWriteLog(oldEntityMap,newEntityList);
		}
		
		return result;
	}

	/**
	 * Pairs each re-read entity with its snapshot by id; a duplicated id in the input yields one
	 * log per occurrence, each against the same snapshot.
	 */
	private void doWriteLog(Map<Long, WfpCustomLevelEntity> oldEntityMap, List<WfpCustomLevelEntity> newEntityList) {
		for (WfpCustomLevelEntity newEntity : newEntityList) {
			// A level read after the update but absent before it has no old values to compare and
			// is skipped.
			WfpCustomLevelEntity oldEntity = oldEntityMap.get(newEntity.getId());
			if(oldEntity == null) continue;
			
			WfpLogEntity logEntity = new WfpLogEntity();
			logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
			logEntity.setTargetId(oldEntity.getId()+""); //级别id
			logEntity.setTargetName(oldEntity.getCustomName()); //级别名称
			logEntity.setOperateType(WfLogOperateType.UPDATE);
			
			logEntity.setOldValues(oldEntity);
			logEntity.setNewValues(newEntity);
			WfpLogUtil.writeLog(logEntity);
		}
	}

}
