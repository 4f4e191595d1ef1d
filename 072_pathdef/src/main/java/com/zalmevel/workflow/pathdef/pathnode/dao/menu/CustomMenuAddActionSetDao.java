/*
 * MyBatis mapper for the add-action settings of a node's custom menu. It inserts, updates, fetches
 * by action id, deletes by action id or by row id, and reads a menu id from a row id. Each call
 * that takes arguments besides an entity is scoped by tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuAddActionEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 
 * 节点菜单附加操作设置的数据访问层接口
 *
 */
@Mapper
public interface CustomMenuAddActionSetDao{
	/**
	 * 新增数据
	 * @param customMenuAddActionSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuAddActionSet(WfpCustomMenuAddActionEntity customMenuAddActionSet);

    /**
     * Takes only the entity, with no separate tenantKey argument, so the entity's own fields drive
     * the update.
     */
    public long updateCustomMenuAddActionSet(WfpCustomMenuAddActionEntity customMenuAddActionSet);

	public WfpCustomMenuAddActionEntity getCustomMenuAddActionSet(@Param("actionId")long actionId,@Param("tenantKey")String tenantKey);
	/**
	 * The delete time is bound as updateTime, next to actionId and tenantKey; the boolean is the
	 * statement's reported result.
	 */
	public  boolean deleteMenuAddActionSetByActionId(@Param("actionId")long actionId,@Param("updateTime")LocalDateTime updateTime,@Param("tenantKey")String tenantKey);

	public boolean deleteMenuAddActionSetById(@Param("id")long id,@Param("updateTime")LocalDateTime updateTime,@Param("tenantKey")String tenantKey);

    /**
     * The boxed Long return can come back as null when no row matches, so check it before
     * unboxing.
     */
    public Long getMenuIdById(@Param("id")long id,@Param("tenantKey")String tenantKey);
}
