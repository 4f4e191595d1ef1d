package com.zalmevel.workflow.list.services.nodisturb;

import com.zalmevel.workflow.common.entity.list.nodisturb.WflNoDisturbNumRUserEntity;

/**
 * @ClassName: WflNoDisturbNumRUserService
 * @Description: 免打扰流程数量信息 服务
 */
public interface WflNoDisturbNumRUserService {
	/**
	 * @Description: 获取当前用户 当前角色 工作流免打扰流程数量信息
	 * @param userId 用户id
	 */
	WflNoDisturbNumRUserEntity getNoDisturbNumByUser(long userId);

}
