/*
 * Looks up the sub-workflow setting detail ID recorded for one sub-request in the given tenant and
 * wraps it in a success result. The lookup result is not checked, so a null from the DAO is still
 * returned as a success.
 */
package com.zalmevel.workflow.core.cmd.subwf;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.subrequest.SubRequestDao;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取子请求对应的子流程设置明细ID
 */
public class GetSubDetailSetIdCmd extends AbstractCommonCommand<WeaResult<String>> {

	@Autowired
	SubRequestDao subRequestDao;

	Long subRequestId;
	String tenantKey;

	public GetSubDetailSetIdCmd(Long subRequestId,String tenantKey){
		this.subRequestId = subRequestId;
		this.tenantKey = tenantKey;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaResult<String> execute(CommandContext commandContext) {
		// String.valueOf turns a null subRequestId into the text "null" instead of throwing.
		String subDetailSetId = subRequestDao.getSubRequestSetDetailIdDelete(String.valueOf(subRequestId), tenantKey);
		return WeaResult.success(subDetailSetId);
	}
}
