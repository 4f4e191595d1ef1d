/*
 * Deletes receiver range detail rows by their own ids for the user's tenant.
 * BatchDeleteReceiverByMainIdCmd removes rows through the same DAO by main id instead.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.ReceiverRangeDtDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeleteReceiverRangeDtCmd extends AbstractCommonCommand<Boolean> {

	
	private List<Long> deleteIds;
	
	@Autowired
	private ReceiverRangeDtDao receiverRangeDtDao;

	
	public BatchDeleteReceiverRangeDtCmd(List<Long> deleteIds, WeaUser user){
		this.deleteIds = deleteIds;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		
		// The lambda runs deleteBatchByIds on each tempList that
		// WorkflowPageUtil.wrapperPageExecute provides, with the tenant key and a timestamp taken
		// per call. True comes back unless an exception escapes.
		WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
			receiverRangeDtDao.deleteBatchByIds(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
		});
		return true;
	}
}
