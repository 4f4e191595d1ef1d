/*
 * Answers a request view authority check with a fixed result: execute returns the entity built by
 * RequestUserAuthorityDataEntity.init(false) on every call, whatever parameter entity the
 * constructor received and whatever context is passed.
 */
package com.zalmevel.workflow.core.cmd.flow.authority;

import com.zalmevel.workflow.common.entity.core.flow.RequestUserAuthorityDataEntity;
import com.zalmevel.workflow.common.entity.core.flow.RequestVerifyAuthorityParamEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;

public class VerifyChatShareViewRequestAuthorityCmd extends AbstractCommand<RequestUserAuthorityDataEntity> {
	private RequestVerifyAuthorityParamEntity verifyAuthParam;
	
	public VerifyChatShareViewRequestAuthorityCmd(RequestVerifyAuthorityParamEntity verifyAuthParam) {
		this.verifyAuthParam = verifyAuthParam;
	}

	@Override
	public RequestUserAuthorityDataEntity execute(CommandContext commandContext) {
		
		return RequestUserAuthorityDataEntity.init(false);
	}

}
