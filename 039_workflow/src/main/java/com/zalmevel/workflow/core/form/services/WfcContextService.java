package com.zalmevel.workflow.core.form.services;

import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * 表单字段值
 */
public interface WfcContextService {

	/**
	 * 获取 多个 表单字段 的值
	 * @param fields
	 * @param user
	 * @return
	 */
	@Deprecated
	Map<Long, BigDecimal> getContextValueTotal(List<WfFieldValueEntity> fields, WeaUser user);

	/**
	 * 获取 表单字段 的值
	 * @param requesetId
	 * @param contextId
	 * @param user
	 * @return
	 */
	List<WfFieldValueEntity> getContextValue(long requesetId, long contextId, WeaUser user);

	/**
	 * 获取 数据  包括 人员 和部门  比如::self=1&depid=24
	 * @param requesetId
	 * @param contextId
	 * @param isShowContent
	 * @param user
	 * @return
	 */
	List<WfFieldValueEntity> getShowContextValue(long requesetId, long contextId, boolean isShowContent, WeaUser user);

	/**
	 * 获取明细的值
	 * @param requesetId
	 * @param contextId
	 * @param workflwoId
	 * @param user
	 * @return
	 */
	List<WfFieldValueEntity> getContextValue(long requesetId, long contextId, long workflwoId, WeaUser user);

	/**
	 * 获取关联表单数据值
	 * @param requesetId
	 * @param contextId
	 * @param user
	 * @return
	 */
	List<WfFieldValueEntity> getTargetFormContextValues(long requesetId, long contextId, WeaUser user);

	/**
	 * 获取全部表单字段的值
	 * @param requesetId
	 * @param user
	 * @return
	 */
	List<WfFieldValueEntity> getAllContextValues(long requesetId, WeaUser user);

	/**
	 * 按requestId和contextId批量获取字段值
	 *
	 *
	 * @param requesetId
	 * @param contextIds
	 * @param user
	 * @return
	 */
	Map<String, List<WfFieldValueEntity>> getContextValueByRequestIdAndContextIds(long requesetId, List<Long> contextIds, WeaUser user);

	/**
	 * 按requesetId和ContextIds 批量获取多维表格字段的值
	 * @param requesetId
	 * @param contextIds
	 * @param user
	 * @return
	 */
	List<WfFieldValueEntity> getContextValueByContextIds(long requesetId, List<Long> contextIds, WeaUser user);

	/**
	 * getContextValueByContextIds
	 * @param requesetId
	 * @param contextIds
	 * @param otherParams
	 * @param user
	 * @return
	 */
	List<WfFieldValueEntity> getContextValueByContextIds(long requesetId, List<Long> contextIds, Map<String, Object> otherParams, WeaUser user);

	/**
	 * 根据requesetId和contextIds 获取Map类型的值
	 * @param requesetId
	 * @param contextIds
	 * @param user
	 * @return
	 */
	Map<Long, List<WfFieldValueEntity>> getContextValueMapByContextIds(long requesetId, List<Long> contextIds, WeaUser user);

	/**
	 * 通过contextId获取关联的字段信息
	 *
	 * @return
	 */
	WfFormFieldEntity getFieldInfoByContextId(long contextId,WeaUser weaUser);
}
