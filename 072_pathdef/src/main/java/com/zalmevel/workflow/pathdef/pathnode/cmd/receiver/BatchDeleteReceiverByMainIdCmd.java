/*
 * Deletes receiver range detail rows by main id through ReceiverRangeDtDao, passing modetype and
 * the user's tenant key with each batch.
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

public class BatchDeleteReceiverByMainIdCmd extends AbstractCommonCommand<Boolean> {

	
	private List<Long> deleteIds;

	/**
	 * Passed unchanged to every DAO call, so every batch uses the same modetype value.
	 */
	private int modetype;
	
	@Autowired
    private ReceiverRangeDtDao receiverRangeDtDao;

	
	public BatchDeleteReceiverByMainIdCmd(List<Long> deleteIds, int modetype, WeaUser user){
		this.deleteIds = deleteIds;
		this.modetype = modetype;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// Each tempList the lambda receives is deleted with the tenant key and a timestamp read
		// for that call. True is returned once all calls finish without throwing.
		WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
			receiverRangeDtDao.deleteBatchByMainIds(tempList, modetype, user.getTenantKey(), DateTimeUtil.getCurrentDate());
		});
		return true;
	}
}
