package com.zalmevel.workflow.pathdef.addaction.dao;

import com.zalmevel.workflow.common.entity.addaction.ActionFlowOrderEntity;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 接口排序
**/
@Mapper
public interface ActionFlowOrderDao {
	/**
	 * 保存接口排序实体
	 * @param actionFlowOrderEntity
	 * @return
	 */
	Integer saveActionFlowOrder(ActionFlowOrderEntity actionFlowOrderEntity);
	
	/**
	 * 根据id查询接口排序
	 * @param id
	 * @return
	 */
	ActionFlowOrderEntity getActionFlowOrderById(@Param("id")long id ,@Param("tenantKey") String tenantKey);
	/**
	 * 更新接口排序
	 * @param actionFlowOrderEntity
	 * @return
	 */
	Integer updateActionFlowOrder(ActionFlowOrderEntity actionFlowOrderEntity);
	/**
	 * 根据id删除接口排序
	 * @param id
	 * @return
	 */
	Integer deleteActionFlowOrderById(@Param("id")long id,@Param("tenantKey") String tenantKey);
}
