/*
 * Deletes operator range detail rows by their own ids, not by main id as
 * BatchDeleteOperatorByMainIdCmd does, within the user's tenant.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.receiver;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.receiver.OperatorRangeDtDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class BatchDeleteOperatorRangeDtCmd extends AbstractCommonCommand<Boolean> {

	
	private List<Long> deleteIds;

	@Autowired
    private OperatorRangeDtDao operatorRangeDtDao;

	
	public BatchDeleteOperatorRangeDtCmd(List<Long> deleteIds, WeaUser user){
		this.deleteIds = deleteIds;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		// Each tempList that WorkflowPageUtil.wrapperPageExecute passes to the lambda goes to
		// deleteBatchByIds with the tenant key and the current time. execute reports true once
		// this returns without an exception, whatever the DAO did.
		WorkflowPageUtil.wrapperPageExecute(deleteIds, tempList -> {
			operatorRangeDtDao.deleteBatchByIds(tempList, user.getTenantKey(), DateTimeUtil.getCurrentDate());
		});
		return true;
	}
}
