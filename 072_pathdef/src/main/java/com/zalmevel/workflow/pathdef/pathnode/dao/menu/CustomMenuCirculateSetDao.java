/*
 * MyBatis mapper for the circulate settings of a node's custom menu. It inserts or updates an
 * entity and fetches or deletes one by action id within a tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuCirculateEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 
 * 节点菜单设置传阅数据访问层接口
 *
 */
@Mapper
public interface CustomMenuCirculateSetDao{
	/**
	 * 新增数据
	 * @param customMenuCirculateSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuCirculateSet(WfpCustomMenuCirculateEntity customMenuCirculateSet);

    public long updateCustomMenuCirculateSet(WfpCustomMenuCirculateEntity customMenuCirculateSet);

	/**
	 * Returns null when no setting exists for this action id and tenantKey, so callers must handle
	 * a missing setting.
	 */
	public WfpCustomMenuCirculateEntity getCustomMenuCirculateSet(@Param("actionId")long actionId, @Param("tenantKey")String tenantKey);

	/**
	 * Besides the action id and tenant, it takes the time to bind as updateTime, and it reports
	 * success as a boolean.
	 */
	public boolean deleteMenuCirculateSetByActionId(@Param("actionId")long actionId, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);
}
