package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.constant.pathdef.path.addOperation.WfpOperationTriggerModeEnum;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;

import java.util.List;
import java.util.Map;

/**
 * 加签操作相关服务接口
 */
public interface AddOperationService {
	// 界面配置
	public Map<String, Object> addAddOperation(Map<String, Object> params);
	/**
	 * Takes the same untyped parameter map as addAddOperation, so the compiler does not check its
	 * keys.
	 */
	public Map<String, Object> updateAddOperation(Map<String, Object> params);
	/**
	 * Looks up by operation id alone, with no workflow id, unlike deleteAddOperation and
	 * getAddOperationDetail.
	 */
	public Map<String, Object> getAddOperation(long id);
	/**
	 * Operation id comes first, then workflow id. Both are long, so swapping them still compiles.
	 */
	public Map<String, Object> deleteAddOperation(long id,long workflow);
	/**
	 * All entities to reorder are passed together in one call.
	 */
	public Map<String, Object> updateAddOperationOrder(List<WfpAddOperationEntity> list);

	/**
	 * Operation id first, then workflow id, in the same order as deleteAddOperation. Both are
	 * long, so a swap is not caught by the compiler.
	 */
	public Map<String, Object> getAddOperationDetail(long operationId,long workflow);
	
	// 流程运行态
	/**
	 * 获取某个流程可用的加签操作
	 * @param workflowid 流程id
	 * @param triggerMode 触发方式
	 */
	public List<WfpAddOperationEntity> getExecuteAddOperation(long workflowid,WfpOperationTriggerModeEnum triggerMode);

	//删除某个流程的配置
	public boolean deleteAddOperation4PathSet(Long workflowid, Long creteria);

	/**
	 * 获取数据和条件规则列表
	 * @param formid 表单id
	 * @param auth_type 树id
	 * @param auth_id 分部id
	 */
	public WeaTable getDataRuleList(long formid, long auth_type, long auth_id);

	/**  对外提供加签操作
	 * 获取某个流程可用的加签操作
	 * @param addOperationEntity WfpAddOperationEntity
	 */
	public List<WfpAddOperationEntity> getAddOperationForRest(WfpAddOperationEntity addOperationEntity);
	/**  对外提供加签操作
	 * 添加加签
	 * @param addGroup addGroup
	 */
	public Long addAddOperationForRest(Long workflowId,String addGroup,Long subCompanyId,List<Long> objIds,int addOrderType,int operateMode);
	/**  对外提供加签操作
	 * 添加加签
	 * @param addOperationEntity WfpAddOperationEntity
	 */
	public Long addAddOperationForRest(WfpAddOperationEntity addOperationEntity);
	/**  对外提供加签操作
	 * 更新加签对象列表
	 * @param addId addId
	 * @param objIds objIds
	 */
	public Boolean updateAddOperationObjIds(long addId,List<Long> objIds);
	/**  对外提供加签操作
	 * 判断加签是否被使用
	 * @param addId addId
	 */
	public Boolean judgeIsUsed(long addId);
	/**
	 * 实体类更新条件key
	 * @param addOperationEntity WfpAddOperationEntity
	 */
	public boolean updateConditionKey(WfpAddOperationEntity addOperationEntity);
}
