/*
 * Decides which smart-process reminder, if any, to show the current user at a request node, based
 * on that user's latest smart logs. It returns 0 for none, or a code from 1 to 3.
 */
package com.zalmevel.workflow.verification.cmd;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.smart.WfcSmartLog;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.verification.dao.WfcSmartLogDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetShowSmartProcessRemindCmd extends PubConformanceCmd<Integer> {
	private long requestId;
	private long nodeId;
	@Autowired
	WfcSmartLogDao wfcSmartLogDao;

	public GetShowSmartProcessRemindCmd(long requestId, long nodeId, WeaUser user){
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.user = user;
	}

	@Override
	public Integer execute(CommandContext commandContext) {
		int isShowMessage = 0;
		// Code 1 depends only on the first element's processType, so the order in which the DAO
		// returns the logs matters.
		List<WfcSmartLog> wfcSmartLogs = wfcSmartLogDao.getSmartLogListByLastTimes(requestId, nodeId, this.user.getUserId(), this.getTenantKey(this.user));
		if(wfcSmartLogs != null && wfcSmartLogs.size() > 0) {
			int processType = DataTransUtil.getIntValue(wfcSmartLogs.get(0).getProcessType());
			if(processType == 3 || processType == 1){
				isShowMessage = 1;
			}
		}
		// The two checks below apply only when exactly one log is found, and they run in order.
		// For example, a lone log with processType 1 and resultStatus 4 first yields 1, then 3.
		if(wfcSmartLogs != null && wfcSmartLogs.size() == 1 && wfcSmartLogs.stream().filter(wfcSmartLog -> wfcSmartLog.getResultStatus() == 3).findAny().isPresent()){
            isShowMessage = 2;
        }
		if(wfcSmartLogs != null && wfcSmartLogs.size() == 1 && wfcSmartLogs.stream().filter(wfcSmartLog -> wfcSmartLog.getResultStatus() == 4).findAny().isPresent()){
            isShowMessage = 3;
        }
		return isShowMessage;
	}
}
