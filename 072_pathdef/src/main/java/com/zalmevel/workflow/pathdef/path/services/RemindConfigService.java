/*
 * Declares the contract for workflow reminder settings. It covers creating, reading, updating and
 * deleting a WfpRemindConfigEntity by id, and building and saving the settings form, with a
 * WeaForm out and a WfpRemindConfigDTO in. It also covers per-node settings and condition-based
 * existence checks, deletion and export through WfpRemindContentQueryCondition. Most lookups take
 * a WeaUser alongside the key, so callers pass the acting user. getAllRemindConfig is overloaded,
 * and only the workflow-id variant is marked deprecated.
 */
package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRemindConfigDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindConfigEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindContentRpcDto;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.RemindSetRestCondition;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.condition.WfpRemindContentQueryCondition;

import java.util.Map;

/**
 * 流程提醒设置相关
 */
public interface RemindConfigService {

	/**
	 * 流程节点超时提醒设置
	 *
	 * entity
	 */
	public Boolean addRemindConfig(WfpRemindConfigEntity entity);

	/**
	 * 流程节点超时提醒编辑页面
	 *
	 * @param id
	 * @param user
	 * @return
	 */
	public WfpRemindConfigEntity getRemindConfig(long id, WeaUser user);

	/**
	 * 流程节点超时提醒设置更新
	 *
	 * @return
	 */
	Boolean updateRemindConfig(WfpRemindConfigEntity config);

	/**
	 * 流程节点超时提醒设置删除
	 *
	 * @return
	 */
	Map<String, Object> deleteRemindConfig(long id, WeaUser user);

	/**
	 * 超时提醒设置表单
	 */
	WeaForm getRemindConfigForm(long workflowId, WeaUser user);

	/**
	 * 超时提醒保存
	 *
	 * @return
	 */
	Boolean saveRemindConfigForm(WfpRemindConfigDTO remindConfigDTO);

	/**
	 * 获取已设置的超时节点的信息
	 *
	 * @param params
	 * @return
	 */
	Map<String, Object> getNodesRemindConfig(Map<String, Object> params);

	/**
	 * Parameters arrive as an untyped map and the result is a boxed Boolean, so unboxing a null
	 * result into a primitive would throw a NullPointerException.
	 */
	Boolean updateDefRemindConfig(Map<String, Object> params);

	/**
	 * The target is given by the workflow id plus nodeid and numid as strings. The operator is a
	 * boxed Long that may be null, and the result is a primitive boolean.
	 */
	boolean restoreDefault(long wfid, String nodeid, String numid, Long operator);

	/**
	 * 获取全部超时设置的数据
	 */
	@Deprecated
	WfpRemindConfigEntity getAllRemindConfig(long workflowId, WeaUser user);

	/**
	 * 获取错误提醒设置数据
	 */

	Map<String, Object> getErrorReminderDto(long id, WeaUser user);

	/**
	 * 获取全部流程超时提醒设置的方法
	 *
	 * @param restCondition
	 * @param user
	 * @return
	 */
	public WfpRemindConfigEntity getAllRemindConfig(RemindSetRestCondition restCondition, WeaUser user);

	/**
	 * 根据条件判断是否有数据
	 *
	 * @param condition
	 * @return
	 */
	boolean hasDataByCondition(WfpRemindContentQueryCondition condition);

	/**
	 * 根据条件删除提醒设置数据
	 *
	 * @param condition
	 * @return
	 */
	boolean deleteByCondition(WfpRemindContentQueryCondition condition);

	/**
	 * 流程超时提醒导入导出使用
	 *
	 * @param condition
	 * @return
	 */
	WfpRemindContentRpcDto getRemindContentRpc(WfpRemindContentQueryCondition condition, WeaUser user);
}
