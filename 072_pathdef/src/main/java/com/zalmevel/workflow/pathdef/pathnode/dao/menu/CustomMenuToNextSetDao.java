/*
 * MyBatis mapper for a node menu's to-next settings, marked @Deprecated so each use draws a
 * compiler warning. It inserts by entity and fetches or deletes by action id within a tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuToNextEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 此表暂时未使用，请勿使用
 *
 */
@Mapper
@Deprecated
public interface CustomMenuToNextSetDao{
	/**
	 * 新增数据
	 * @param customMenuToNextSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuToNextSet(WfpCustomMenuToNextEntity customMenuToNextSet);

	public WfpCustomMenuToNextEntity getCustomMenuToNextSet(@Param("actionId")long actionId,@Param("tenantKey")String tenantKey);

	/**
	 * The action id is bound under the name actionid, all lower case unlike in the fetch above, so
	 * the mapped SQL must use that exact spelling.
	 */
	public boolean deleteMenuToNextSetByActionId(@Param("actionid")long actionId, @Param("updateTime")LocalDateTime updateTime,@Param("tenantKey")String tenantKey);
}
