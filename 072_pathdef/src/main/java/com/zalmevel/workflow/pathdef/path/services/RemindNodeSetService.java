package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.entity.pathdef.path.remind.WfpRemindNodeSetEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程超时提醒
 * 节点设置
 */
public interface RemindNodeSetService {
	/**
	 * 获取流程节点设置
	 *
	 * @param workflowId
	 * @return
	 */
	public List<WfpRemindNodeSetEntity> getRemindNodeSetConfig(Long workflowId);

	/**
	 * 更新流程节点设置
	 *
	 * @param remindNodeSetEntityList
	 * @return
	 */
	public Boolean updateRemindNodeSetConfig(List<WfpRemindNodeSetEntity> remindNodeSetEntityList);

	/**
	 * 流程节点提醒设置新增
	 *
	 * @param workflowId
	 * @param nodeType
	 * @return
	 */
	public WeaForm getAddRemindNodeSetForm(Long workflowId, String nodeType);

	/**
	 * 删除流程节点提醒
	 *
	 * id
	 */
	public Boolean deleteRemindNodeSetById(String id, Long loginUserId);

	/***
	 * 批量添加流程节点提醒设置
	 * @param params
	 * @return Boolean
	 */
	public Boolean batchAddRemindNodeSet(Map<String, Object> params);
}
