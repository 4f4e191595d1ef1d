/*
 * Soft-deletes custom levels by id in one batch call, stamped with the current date, and logs a
 * DELETE entry per level found. It snapshots each existing level before the delete so the log can
 * carry the prior values. Ids that match no level in the user's tenant and module are still passed
 * to the delete but get no log. A null or empty id list returns false without touching the
 * database.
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
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeleteCustomLevelCmd  extends AbstractCommonCommand<Boolean>{

	/**
	 * Ids as supplied by the caller; duplicates are looked up and logged once per occurrence.
	 */
	private List<Long> deleteteIds;
	@Autowired
	private CustomLevelDao customLevelDao;
	
	public BatchDeleteCustomLevelCmd(List<Long> deleteteIds,WeaUser user) {
		this.deleteteIds = deleteteIds;
		this.user = user;
	}
	
	public BizLogContext getLogContext() {
		return null;
	}
	
	@Override
	public Boolean execute(CommandContext commandContext) {
		if(deleteteIds == null || deleteteIds.size() == 0) return false;
		
		// Built before the delete so each log has the level's values from before the change.
		List<WfpCustomLevelEntity> oldEntityList = new ArrayList<>();
		
		for (Long deleteteId : deleteteIds) {
			WfpCustomLevelEntity oldEntity = customLevelDao.selectById(deleteteId, user.getTenantKey(),ModuleUtil.getModule());
		    // Unknown ids are skipped for logging only; the delete below still receives the full
		    // original list.
		    if(oldEntity == null) continue;
		    
		    oldEntityList.add(oldEntity);
		}
		
		// The current date and the tenant and module scope go to the DAO along with every id
		// passed in.
		boolean result = customLevelDao.batchDeleteByIds(DateTimeUtil.getCurrentDate(), deleteteIds, user.getTenantKey(),ModuleUtil.getModule());
		
		// Logs are written only when the batch delete reports success.
		if(result) {
			doWriteLog(oldEntityList);
		}
		
		return result;
	}

	/**
	 * One log per snapshot, in the order the ids were given.
	 */
	private void doWriteLog(List<WfpCustomLevelEntity> oldEntityList) {
		for (WfpCustomLevelEntity oldEntity : oldEntityList) {
			WfpLogEntity logEntity = new WfpLogEntity();
			logEntity.setSmallType(WfpLogSmallType.CUSTOM_LEVEL);
			logEntity.setTargetId(oldEntity.getId()+""); //级别id
			logEntity.setTargetName(oldEntity.getCustomName()); //级别名称
			logEntity.setOperateType(WfLogOperateType.DELETE);
			logEntity.setOldValues(oldEntity);
			// An empty entity serves as the new values, so the log compares the old level against
			// a blank one.
			logEntity.setNewValues(new WfpCustomLevelEntity());
			
			WfpLogUtil.writeLog(logEntity);
		}
	}

}
