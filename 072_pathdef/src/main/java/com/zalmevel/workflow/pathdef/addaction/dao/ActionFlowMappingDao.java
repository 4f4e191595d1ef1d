package com.zalmevel.workflow.pathdef.addaction.dao;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.workflow.common.entity.addaction.ActionFlowMapEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * 接口操作映射
**/
@Mapper
public interface ActionFlowMappingDao {
	/**
	 * 保存接口映射实体
	 * @param actionFlowMapEntity
	 * @return
	 */
	Integer saveActionFlowMapping(ActionFlowMapEntity actionFlowMapEntity);
	/**
	 * 列出接口映射实体
	 * @param queryWrapper
	 * @return
	 */
	List<ActionFlowMapEntity> listActionFlowMapping( @Param(value = "ew") QueryWrapper<ActionFlowMapEntity> queryWrapper,Page<ActionFlowMapEntity> page);
	/**
	 * 统计接口映射数量
	 * @param queryWrapper
	 * @return
	 */
	Integer countActionFlowMapping(@Param(value = "ew") QueryWrapper<Long> queryWrapper);
	/**
	 * 根据id删除接口映射
	 * @param id
	 * @return
	 */
	Integer deleteActionFlowMappingById(@Param("id")long id,@Param("tenantKey") String tenantKey);
	/**
	 * 根据id查询接口映射
	 * @param id
	 * @return
	 */
	ActionFlowMapEntity getActionFlowMappingById(@Param("id")long id ,@Param("tenantKey") String tenantKey);
	/**
	 * 根据id更新接口映射
	 * @param id
	 * @return
	 */
	Integer updateActionFlowMappingById(@Param("id")long id,@Param("workflowId") long workflowId,@Param("actionFlowName") String actionFlowName ,@Param("tenantKey") String tenantKey);
}
