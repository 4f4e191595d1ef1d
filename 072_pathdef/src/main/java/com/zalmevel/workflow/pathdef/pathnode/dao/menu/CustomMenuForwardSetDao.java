/*
 * MyBatis mapper for the forward settings of a node's custom menu. An entity is inserted or
 * updated whole, and a stored one is read or deleted by action id within a tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuForwardEntity;

import java.time.LocalDateTime;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 
 * 节点菜单设置转发表的数据访问层接口
 *
 */
@Mapper
public interface CustomMenuForwardSetDao{
	/**
	 * 新增数据
	 * @param customMenuForwardSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuForwardSet(WfpCustomMenuForwardEntity customMenuForwardSet);

    public long updateCustomMenuForwardSet(WfpCustomMenuForwardEntity customMenuForwardSet);

    public WfpCustomMenuForwardEntity getCustomMenuForwardSet(@Param("actionId")long actionId, @Param("tenantKey")String tenantKey);

    /**
     * The boolean is the statement's reported result, and the time is bound as updateTime.
     */
    public boolean deleteMenuForwardSetByActionId(@Param("actionId")long actionId, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);
}
