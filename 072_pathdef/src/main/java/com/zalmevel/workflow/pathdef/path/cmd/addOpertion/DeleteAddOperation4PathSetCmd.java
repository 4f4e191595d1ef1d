/*
 * Deletes add-operation data for a workflow, either all of it or only the detail rows tied to one
 * node. A null nodeId deletes the workflow's main operation rows and then its detail rows, passing
 * the null nodeId through. A non-null nodeId deletes only the detail rows for that workflow and
 * node and leaves the main rows in place.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;

import org.springframework.beans.factory.annotation.Autowired;

public class DeleteAddOperation4PathSetCmd extends AbstractCommonCommand<Boolean> {
	Long workflowId;
	Long nodeId;

	@Autowired
	AddOperationDao addOperationDao;
	@Autowired
	AddOperationDetailDao addOperationDetailDao;

	public DeleteAddOperation4PathSetCmd(Long workflowId, Long nodeId, WeaUser user) {
		this.workflowId = workflowId;
		this.nodeId = nodeId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {

		// Every delete is stamped with the current time and the user's tenant. The command returns
		// true whenever no exception escapes.
		if (nodeId == null) {
			/* 删除主表信息 */
			addOperationDao.deleteAddOperationByWorkflowId(workflowId, TimeUtil.getCurrentTimeStamp(),
					user.getTenantKey());
			/* 删除副表信息 */
			addOperationDetailDao.deleteAddOperationDetailByWorkflowId(workflowId, nodeId,
					TimeUtil.getCurrentTimeStamp(), user.getTenantKey());
		} else {
			/* 删除副表信息 */
			addOperationDetailDao.deleteAddOperationDetailByWorkflowId(workflowId, nodeId,
					TimeUtil.getCurrentTimeStamp(), user.getTenantKey());
		}

		return true;
	}

}
