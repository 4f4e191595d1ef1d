/*
 * MyBatis mapper for the carbon-copy settings of a node's custom menu. Each action id maps to one
 * entity, and reads and deletes go by action id within a tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCCEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 
 * 节点菜单设置抄送表的数据访问层接口
 *
 */
@Mapper
public interface CustomMenuCCSetDao{
	/**
	 * 新增数据
	 * @param customMenuCCSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuCCSet(WfpCustomMenuCCEntity customMenuCCSet);

    public long updateCustomMenuCCSet(WfpCustomMenuCCEntity customMenuCCSet);

	/**
	 * The single-entity return type means the mapped query should yield at most one row for each
	 * action id and tenant; no match gives null.
	 */
	public WfpCustomMenuCCEntity getCustomMenuCCSet(@Param("actionId")long actionId,@Param("tenantKey")String tenantKey);

	public boolean deleteMenuCCSetByActionId(@Param("actionId")long actionId, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);
}
