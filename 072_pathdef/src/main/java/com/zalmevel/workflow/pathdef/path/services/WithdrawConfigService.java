package com.zalmevel.workflow.pathdef.path.services;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.withdraw.WfpWithdrawConfigEntity;

import java.util.Map;

// 撤回设置
public interface WithdrawConfigService {


	/**
	 * 撤回原因设置保存
	 *
	 * @param withdrawConfig
	 * @param user
	 */
	Map<String, Object> addWithdrawConfig(WfpWithdrawConfigEntity withdrawConfig, WeaUser user);

	/**
	 * 获取撤回原因
	 *
	 * @param workflowId 流程id
	 * @return 撤回原因设置
	 */
	WfpWithdrawConfigEntity getWithdrawConfig(long workflowId, WeaUser user);

	/**
	 * 获取撤回备注的所需要情况
	 *
	 * @param wfid
	 * @param user
	 * @return 是否必须填写撤回备注
	 */
	boolean getWithdrawConfigRemarkRequired(long wfid, WeaUser user);

	/**
	 * 更新撤回原因
	 *
	 * @param withdrawConfig
	 * @param user
	 */
	Map<String, Object> updateWithdrawConfig(WfpWithdrawConfigEntity withdrawConfig, WeaUser user);

	/**
	 * 删除撤回原因
	 *
	 * @param workflowId
	 * @param user
	 */
	Map<String, Object> deleteWithdrawConfig(long workflowId, WeaUser user);
}
