package com.zalmevel.workflow.pathdef.pathnode.dao.base;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Same methods over the same entity as FreeNodeMergeConfigDao; keep the two interfaces in step
 * when changing either.
 */
@Mapper
public interface NodeMergeConfigDao {

 
	/**
	 * 
	 * @Description 获取合并配置
	 * 
	 * @param nodeId
	 * @param tenantKey
	 * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeMergeConfigEntity
	 */
	WfpNodeMergeConfigEntity getNodeMergeConfig(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

	/**
	 * 
	 * @Description 保存合并配置
	 * 
	 * @param nodeMergeConfig
	 * @return long
	 */
	long addNodeMergeConfig(WfpNodeMergeConfigEntity nodeMergeConfig);

	/**
	 * 
	 * @Description 更新合并配置
	 * 
	 * @param nodeMergeConfig
	 * @return long
	 */
	long updateNodeMergeConfig(WfpNodeMergeConfigEntity nodeMergeConfig );
	
	/**
	 * @Description 删除合并配置
	 * 
	 * @param freeNodeId
	 * @param tenantKey
	 * @return long
	 */
	public long deleteNodeMergeConfig(@Param("nodeId") long freeNodeId, @Param("tenantKey") String tenantKey);
	
	/**
	 * The three batch calls share the parameter name "configlist" that their mapped statements
	 * read; changing it on only one side breaks the binding.
	 */
	long batchAddNodeMergeConfig(@Param("configlist")List<WfpNodeMergeConfigEntity> nodeMergeConfigList);
	long batchUpdateodeMergeConfig(@Param("configlist")List<WfpNodeMergeConfigEntity> nodeMergeConfigList);
	long batchDeleteNodeMergeConfig(@Param("configlist")List<WfpNodeMergeConfigEntity> nodeMergeConfigList);

}
