package com.zalmevel.workflow.pathdef.pathnode.dao.base;

import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity;

import org.apache.ibatis.annotations.Param;

/**
 * @ClassName FreeNodeExtendConfigDao
 * @Description 自由节点
 */
public interface FreeNodeExtendConfigDao {

 
	/**
	 * 
	 * @Description 获取扩展配置
	 * 
	 * @param nodeId
	 * @param tenantKey
	 * @return com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpFreeNodeExtendConfigEntity
	 */
	WfpFreeNodeExtendConfigEntity getFreeNodeExtendConfig(@Param("nodeId") long nodeId, @Param("tenantKey") String tenantKey);

	/**
	 * 
	 * @Description 保存扩展配置
	 * 
	 * @param freeNodeExtendConfig
	 * @return long
	 */
	long addFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity freeNodeExtendConfig);

	/**
	 * 
	 * @Description 更新扩展配置
	 * 
	 * @param freeNodeExtendConfig
	 * @return long
	 */
	long updateFreeNodeExtendConfig(WfpFreeNodeExtendConfigEntity freeNodeExtendConfig );
	
	/**
	 * @Description 删除扩展配置
	 * 
	 * @param freeNodeId
	 * @param tenantKey
	 * @return long
	 */
	public long deleteFreeNodeExtendConfig(@Param("nodeId") long freeNodeId, @Param("tenantKey") String tenantKey);

}
