package com.zalmevel.workflow.pathdef.global.service;

import com.zalmevel.common.component.permission.table.model.PermissionFormListParam;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.WfpShareOrgRangeTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.util.List;
import java.util.Map;

/**
 * Visibility ranges for resources, addressed by a source id together with a
 * WfpShareOrgRangeTypeEnum. Only hasShareOrgRange takes the acting user explicitly; every other
 * operation acts for whatever user the implementation carries.
 */
public interface ShareOrgRangeService {
	/**
	 * 添加可见范围
	 * @param params
	 * @return
	 */
	public boolean add(Map<String, Object> params);
	/**
	 * 更新可见范围
	 * @param params
	 * @return
	 */
	public boolean update(Map<String, Object> params);
	
	/**
	 * 删除可见范围
	 * @param permissionFormListParam
	 * @return
	 */
	public boolean delete(PermissionFormListParam permissionFormListParam);
	
	/**
	 * 查询可见范围
	 * @param permissionFormListParam
	 * @return
	 */
	public WeaTable listTable(PermissionFormListParam permissionFormListParam);
	
	/**
	 * 指定资源，判断是否有可见范围
	 * @param sourceId
	 * @param shareOrgRangeTypeEnum
	 * @return
	 */
	public boolean hasShareOrgRange(long sourceId,WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, WeaUser user);
	
	/**
	 * 批量判断可见范围(一批目标过滤以下资源)，可能多个资源，多个目标
	 * @param sourceIds 资源ID
	 * @param targetIds 目标ID
	 * @param shareOrgRangeTypeEnum
	 * @return
	 */
	public Map<Long,Map<Long,Boolean>> batchVerifyShareOrgRange(List<Long> sourceIds,List<Long> targetIds,WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum);
	
	/**
	 * 将资源源sourceIdOld的可见范围复制到sourceIdNew上
	 * @param shareOrgRangeTypeEnum
	 * @param sourceIdOld
	 * @param sourceIdNew
	 * @return
	 */
	public boolean copy(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum,long sourceIdOld,long sourceIdNew);

	/**
	 * 获取指定资源的可见范围数量
	 * @param sourceId
	 * @param shareOrgRangeTypeEnum
	 * @return
	 */
	public long getShareOrgRangeCount(long sourceId,WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum);

	/**
	 * 根据可见范围ID获取可见范围数据
	 * @param ids
	 * @return
	 */
	public List<Map<String, Object>> getShareOrgRangeDataById(List<Long> ids);

	/**
	 * 获取指定资源的可见范围数据
	 * @param sourceId
	 * @param shareOrgRangeTypeEnum
	 * @return
	 */
	public List<Map<String, Object>> getShareOrgRangeData(long sourceId,WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum);

	/**
	 * 获取用户在可见范围内的资源ID（去重）
	 * @param shareOrgRangeTypeEnum
	 * @param user
	 * @return
	 */
	public List<Long> getSourceIdsByEmployeeId(WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, WeaUser user);

	/**
	 * 按资源ID更新可见范围的删除标识
	 * @param sourceIds
	 * @param shareOrgRangeTypeEnum
	 * @param deleteType
	 * @param user
	 * @return
	 */
	public boolean updateDeleteTypeBySourceIds(List<Long> sourceIds, WfpShareOrgRangeTypeEnum shareOrgRangeTypeEnum, int deleteType, WeaUser user);
}
