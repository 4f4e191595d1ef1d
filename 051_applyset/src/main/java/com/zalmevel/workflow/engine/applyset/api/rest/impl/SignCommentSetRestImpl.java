/*
 * Gives RPC access to the sign and comment settings. Each method gets a SignCommentSetServiceImpl
 * bound to the caller's user and forwards to the matching service method, passing the same user
 * again as an argument. Three methods take a WeaUser directly, while getSignCommentTConfigInfo
 * takes a user id and resolves it with OrgUtil.
 */
package com.zalmevel.workflow.engine.applyset.api.rest.impl;

import com.zalmevel.workflow.common.dto.pathdef.applyset.WfpSignCommentTConfigDTO;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentComposeSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetCommentEntity;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sign.WfpSignCommentSetSignEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.SignCommentSetServiceImpl;
import com.zalmevel.workflow.pathdef.api.rest.applyset.WfpSignCommentSetRest;

import java.util.List;

import org.springframework.stereotype.Service;

@Service("workflowPath_WfpSignCommentConfigRest")
public class SignCommentSetRestImpl implements WfpSignCommentSetRest {

	/**
	 * 获取签字意见设置的Service
	 * 
	 * @param user
	 *            当前用户信息，不能为空。
	 * @return 返回SignCommentSetServiceImpl
	 */
	private SignCommentSetServiceImpl getService(WeaUser user) {
		// ServiceUtil returns a SignCommentSetServiceImpl for that class, bound to the user passed in.
		return ServiceUtil.getService(SignCommentSetServiceImpl.class, user);
	}

	@Override
	public WfpSignCommentSetSignEntity getSignCommentSetSign(WeaUser user) {
		// The service method names differ from the interface names: getSignSetInfo backs
		// getSignCommentSetSign, and getCommentSetInfo backs getSignCommentSetComment.
		return getService(user).getSignSetInfo(user);
	}

	@Override
	public WfpSignCommentSetCommentEntity getSignCommentSetComment(WeaUser user) {
		return getService(user).getCommentSetInfo(user);
	}

	@Override
	public WfpSignCommentComposeSetEntity getSignCommentComposeSetInfo(WeaUser user) {
		return getService(user).getSignCommentComposeSetInfo(user);
	}

	@Override
	public List<WfpSignCommentTConfigDTO> getSignCommentTConfigInfo(long workflowId,int clientType,long userId) {
		// workflowId and clientType pass through unchanged. The id is resolved to a user twice,
		// once to bind the service and once for the argument.
		return getService(OrgUtil.getUser(userId)).getSignCommentTConfigInfo(workflowId,clientType,OrgUtil.getUser(userId));
	}

}
