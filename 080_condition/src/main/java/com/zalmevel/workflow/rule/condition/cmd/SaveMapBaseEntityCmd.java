/*
 * Saves a complete condition set from a MapBaseEntity. For each mapping it saves the condition
 * base, its expression and its DRL, then the mapping, and then auto-sets the mapped fields. A
 * ConditionSetManager built with that mapping's context map does this work. After the loop it
 * deletes the previously stored set data by id or source id and saves the base record. execute
 * returns true, or false when any step throws.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 保存条件集
 */
public class SaveMapBaseEntityCmd extends AbstractCommonCommand<Boolean> {

	private static Logger log = LoggerFactory.getLogger(SaveMapBaseEntityCmd.class);
	
	private MapBaseEntity mapBaseEntity;

	private WeaUser user;

	@Autowired
	ConditionDao dao;
	
	public SaveMapBaseEntityCmd(MapBaseEntity mapBaseEntity, WeaUser user) {
		super();
		this.mapBaseEntity = mapBaseEntity;
        this.user = user;
	}

    public BizLogContext getLogContext() {
        return null;
    }

    @Override
    public Boolean execute(CommandContext commandContext) {
	    try {
            // A null entity fails at getMapEntityList, which is outside the inner try, and that
            // failure becomes false here.
            return saveMapBaseEntity(mapBaseEntity);
        } catch (Exception e) {
            return false;
        }
    }

	private boolean saveMapBaseEntity(MapBaseEntity mapBaseEntity) throws Exception{
		// 条件集适配字段信息
		List<MapEntity> mapEntityList = mapBaseEntity.getMapEntityList();
		boolean success = true;
		try {
			// This first manager is used for saveMapBase only when the mapping list is empty;
			// otherwise the last mapping's manager saves the base.
			ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
			for (MapEntity mapEntity : mapEntityList) {
				// 获取条件集合上下文与表单、明细表关系
				conditionSetManager = new ConditionSetManager(dao, mapEntity.getContextMap(), user);
				ConditionBaseEntity conditionBaseEntity = mapEntity.getConditionBaseEntity();
				conditionSetManager.saveConditionBase(conditionBaseEntity);
				ExpressionEntity expressionEntity = conditionBaseEntity.getExpressionEntity();
				conditionSetManager.saveExpression(expressionEntity);
				conditionSetManager.saveConditionBaseDrl(conditionBaseEntity);
				// Copied after the condition base is saved so the mapping points at that condition
				// when saveMapList stores it.
				mapEntity.setConditionId(conditionBaseEntity.getId());
				conditionSetManager.saveMapList(mapEntity);
				//后台自动设置适配字段
				conditionSetManager.autoSaveMapField(mapEntity.getMapBaseId(), mapEntity.getId(), mapEntity.getDataSrc());
			}
			// 清除上次保存的条件集数据
			dao.deleteMapBaseEntityByIdOrSourceId(mapBaseEntity.getId(), mapBaseEntity.getSourceId(), mapBaseEntity.getTenantKey());
			// The base record is saved after the old set data has been cleared.
			conditionSetManager.saveMapBase(mapBaseEntity);

		} catch (Exception e) {
		    // Any failure makes the result false, while saves already done for earlier mappings
		    // are not undone here.
		    log.error("err", e);
			success = false;
		}
		return success;
	}
}
