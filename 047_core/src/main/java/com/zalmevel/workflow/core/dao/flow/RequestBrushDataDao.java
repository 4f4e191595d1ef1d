package com.zalmevel.workflow.core.dao.flow;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Each brush call covers one whole tenant. findAllTenantKey lists the keys and takes no tenant
 * filter itself.
 */
@Mapper
public interface RequestBrushDataDao {
	
	
	/**
	 * 更新某一租户流程的数据
	 * @param tenantKey 租户标识
	 * @return 更新条数
	 */
	int brushRequestBaseData(@Param("tenantKey") String tenantKey);

	/**
	 * 刷当前租户下的操作数据
	 * @param tenantKey 租户标识
	 * @return 更新条数
	 */
	int brushOperateData(@Param("tenantKey") String tenantKey);

	/**
	 * 获取所有的租户key
	 */
	List<String> findAllTenantKey();

}
