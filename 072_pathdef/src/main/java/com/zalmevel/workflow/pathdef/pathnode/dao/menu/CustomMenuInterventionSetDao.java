/*
 * MyBatis mapper for a node's intervention settings. It covers insert, fetch and update by entity
 * and action id, and it has two delete paths, one by action id and one by row id. Each call that
 * takes arguments besides an entity is scoped by tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuInterventionEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 
 * 节点干预设置表的数据访问层接口
 *
 */
@Mapper
public interface CustomMenuInterventionSetDao{
	/**
	 * 新增数据
	 * @param customMenuInterventionSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuInterventionSet(WfpCustomMenuInterventionEntity customMenuInterventionSet);

	public WfpCustomMenuInterventionEntity getCustomMenuInterventionSet(@Param("actionId") long actionId, @Param("tenantKey")String tenantKey);
	
	/**
	 * Takes only the entity, so its own fields must carry what the update needs.
	 */
	public long updateCustomMenuInterventionSet(WfpCustomMenuInterventionEntity customMenuInterventionSet);
	
	/**
	 * Deletes by action id, binding the supplied time as updateTime.
	 */
	public boolean deleteMenuInterventionSetByActionId(@Param("actionId")long actionId, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);

	/**
	 * Deletes one row by its own id rather than by action id, with the same updateTime and
	 * tenantKey bindings.
	 */
	public boolean deleteMenuInterventionSetById(@Param("id")long id, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);
}
