/*
 * MyBatis mapper for the select-flow settings of a node's menu, where one action id owns a list of
 * flow entities. The whole list is inserted in one call, read back as a list, and removed by
 * action id or by single row id, each within a tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.dao.menu;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.menu.WfpCustomMenuSelectFLowEntity;

import java.time.LocalDateTime;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 
 * 选择分流设置表的数据访问层接口
 *
 */
@Mapper
public interface CustomMenuSelectFlowSetDao{
	/**
	 * 新增相应得分流
	 * @param customMenuSelectFlowSet 制定的实体对象
	 * @return 主键值
	 */
	public long addCustomMenuSelectFlowSet(List<WfpCustomMenuSelectFLowEntity> customMenuSelectFlowSet);

    /**
     * A List return type makes MyBatis give an empty list, not null, when the action has no flows,
     * so callers can iterate without a null check.
     */
    public List<WfpCustomMenuSelectFLowEntity> getCustomMenuSelectFlowList(@Param("actionId") long actionId, @Param("tenantKey")String tenantKey);

    public boolean deleteMenuSelectFlowSetByActionId(@Param("actionId")long actionId, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);

	/**
	 * Removes a single flow row by id, leaving the action's other flows in place.
	 */
	public boolean deleteMenuSelectFlowSetById(@Param("id")long id, @Param("updateTime")LocalDateTime updateTime, @Param("tenantKey")String tenantKey);
}
