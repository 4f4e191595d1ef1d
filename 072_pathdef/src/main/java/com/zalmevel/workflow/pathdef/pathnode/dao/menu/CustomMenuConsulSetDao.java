/*
 * MyBatis mapper for the consult settings of a node's custom menu. It supports insert and update
 * by entity, plus fetch and delete keyed on action id and tenantKey.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuConsulEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 
 * 节点菜单设置征询表的数据访问层接口
 *
 */
@Mapper
public interface CustomMenuConsulSetDao{
	/**
	 * 新增数据
	 * @param customMenuConsulSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuConsulSet(WfpCustomMenuConsulEntity customMenuConsulSet);

    public long updateCustomMenuConsulSet(WfpCustomMenuConsulEntity customMenuConsulSet);

	/**
	 * Gives at most one entity for each action id and tenant, or null when none is stored.
	 */
	public WfpCustomMenuConsulEntity getCustomMenuConsulSet(@Param("actionId")long actionId, @Param("tenantKey")String tenantKey);

	/**
	 * The caller supplies the timestamp bound as updateTime alongside the action id and tenantKey.
	 */
	public boolean deleteMenuConsulSetByActionId(@Param("actionId")long actionId, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);
}
