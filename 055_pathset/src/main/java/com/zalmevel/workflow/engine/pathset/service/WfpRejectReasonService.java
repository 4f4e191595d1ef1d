package com.zalmevel.workflow.engine.pathset.service;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionDTO;
import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpRejectReasonOptionListDTO;
import com.zalmevel.workflow.common.dto.pathdef.path.WfpRejectReasonSetRpcDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.rejectreason.WfpRejectReasonSetEntity;

import java.util.List;
import java.util.Map;

/**
 * 流程退回原因设置
 *
 */
public interface WfpRejectReasonService {
	/**
	 * 得到流程退回原因配置设置弹窗
	 *
	 * @param workflowId
	 * @param user 用户信息
	 * @return 返回退回原因配置设置弹窗
	 */
	WeaForm getRejectReasonForm(long workflowId, WeaUser user);

	/**
	 *  保存流程退回原因设置
	 *
	 * @param wfpRejectReasonSetEntity
	 * @param user 用户信息
	 * @return 返回保存结果
	 */
	Map<String, Object> saveRejectReasonSet(WfpRejectReasonSetEntity wfpRejectReasonSetEntity, WeaUser user);

	/**
	 * 得到流程退回原因配置设置
	 *
	 * @param workflowId
	 * @param isApplySet
	 * @param pathId
	 * @return 返回流程退回原因配置设置
	 */
	WfpRejectReasonSetRpcDTO getSinglePathRejectReasonSetInfo(long workflowId, boolean isApplySet, long pathId);

	/**
	 * 得到流程退回原因配置设置
	 *
	 * @param workflowIds
	 * @param pathId
	 * @return 返回流程退回原因配置设置列表
	 */
	List<WfpRejectReasonSetRpcDTO> getBatchRejectReasonSet(List<Long> workflowIds, long pathId);

	/**
	 * 得到退回原因选项Form
	 *
	 * @return 返回退回原因选项Form
	 */
	Map<String, WeaForm> getRejectReasonOptionForm();

	/**
	 * 得到退回原因选项列表
	 *
	 * @param user
	 * @return
	 */
	List<WfpRejectReasonOptionDTO> getRejectReasonOptionListData(WeaUser user);

	/**
	 * 得到退回原因选项页面内容
	 *
	 * @param optionIds
	 * @param workflowId
	 * @return 返回退回原因选项页面
	 */
	List<WfpRejectReasonOptionDTO> getRejectReasonOptionListByIds(List<Long> optionIds, long workflowId);

	/**
	 * 保存退回原因选项页面内容
	 *
	 * @param options
	 * @param user
	 * @return 保存结果
	 */
	Map<String, Object> saveRejectReasonOptionList(List<WfpRejectReasonOptionDTO> options, WeaUser user);

	/**
	 * 得到退回原因选项配置弹窗
	 *
	 * @param user
	 * @return 返回配置弹窗
	 */
	WfpRejectReasonOptionListDTO getRejectReasonOptionList(WeaUser user);

	/**
	 * 删除选中的退回原因选项
	 *
	 * @param optionIds
	 * @param user
	 * @return
	 */
	Map<String, Object> deleteSelectedOption(String optionIds, WeaUser user);
}
