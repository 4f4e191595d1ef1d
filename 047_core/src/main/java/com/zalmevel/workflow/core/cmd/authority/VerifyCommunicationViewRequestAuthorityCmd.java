/*
 * Pass-through authority check that performs no lookup and grants nothing: execute hands back the
 * same authority data object it was constructed with, so canView and the other flags stay exactly
 * as earlier commands left them. Unlike its sibling commands, it neither sets the current user nor
 * registers an execution log.
 */
package com.zalmevel.workflow.core.cmd.authority;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

/**
 * 通讯稿查看
 * 当前不做任何校验，直接返回传入的权限数据
 */
public class VerifyCommunicationViewRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {

	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	private RequestUserAuthorityDataEntity    userAuthorityData;
	
	public VerifyCommunicationViewRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam, RequestUserAuthorityDataEntity userAuthorityData){
		this.userAuthorityData = userAuthorityData;
		this.verifyAuthParam   = verifyAuthParam;
	}
	
	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		
		return userAuthorityData;
	}

}
