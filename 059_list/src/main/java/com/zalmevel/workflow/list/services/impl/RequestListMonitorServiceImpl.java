/*
 * Exposes several monitor operations: intervention forms, intervention log data and totals,
 * sub-request trigger checks, and monitor operation logging. Each runs as a command through the
 * inherited commandExecutor with the current user. Logging is the exception and goes through the
 * injected log utility instead.
 */
package com.zalmevel.workflow.list.services.impl;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestFormEntity;
import com.zalmevel.workflow.common.entity.list.requestlist.RequestListInterveLogSearchEntity;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.req.list.optlog.WflOptLogReq;
import com.zalmevel.workflow.list.cmd.listdata.GetInterveLogListDataCmd;
import com.zalmevel.workflow.list.cmd.listtotal.GetInterveListLogTotalCmd;
import com.zalmevel.workflow.list.cmd.monitor.CheckTriggerSubReqSetCmd;
import com.zalmevel.workflow.list.cmd.monitor.GetBatchInterveFormCmd;
import com.zalmevel.workflow.list.cmd.monitor.GetInterveFormCmd;
import com.zalmevel.workflow.list.services.RequestListMonitorService;
import com.zalmevel.workflow.list.util.monitor.WflMonitorOptLogUtil;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class RequestListMonitorServiceImpl extends WeaService implements RequestListMonitorService {

	/**
	 * Writes monitor operation logs directly, bypassing the command executor.
	 */
	@Autowired
	private WflMonitorOptLogUtil wflMonitorOptLogUtil;

	@Override
	public WeaForm getInterveForm(RequestFormEntity requestForm, boolean ismobile) {
		return commandExecutor.execute(new GetInterveFormCmd(requestForm,user, ismobile));
	}

	@Override
	public WeaTable getInterveLogData(RequestListInterveLogSearchEntity params) {
		return (WeaTable)commandExecutor.execute(new GetInterveLogListDataCmd(params,user));
	}

	@Override
	public WeaForm getBatchInterveForm(List<RequestFormEntity> batchRequestForm) {
		// The mobile flag for the whole batch comes from the first form only. An empty list makes
		// get(0) throw IndexOutOfBoundsException, so callers must pass at least one form.
		return commandExecutor.execute(new GetBatchInterveFormCmd(batchRequestForm,user,batchRequestForm.get(0).isMobileFlag()));
	}

	@Override
	public Map<String, Long> getInterveLogTotal(RequestListInterveLogSearchEntity params) {
		return commandExecutor.execute(new GetInterveListLogTotalCmd(params,user));
	}

	@Override
	public boolean checkTriggerSubReqSet(RequestFormEntity requestForm) {
		// The command's result is unboxed to a primitive boolean, so it must not be null.
		return (boolean)commandExecutor.execute(new CheckTriggerSubReqSetCmd(requestForm,user));
	}

	@Override
	public Boolean addMonitorOptLog(WflOptLogReq wflOptLogReq) {

		// Returns whatever Boolean the utility produces for the request and the current user.
		return wflMonitorOptLogUtil.writeLog(wflOptLogReq, user);
	}

}
