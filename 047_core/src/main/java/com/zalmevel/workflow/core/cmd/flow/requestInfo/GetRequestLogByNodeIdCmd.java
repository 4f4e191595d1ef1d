/*
 * Reads a request's log entries for one node in the user's tenant and fills in operator names and
 * org details. Entries with operator id 0 get the robot user's name only; entries whose operator
 * cannot be found are logged and left unchanged; the rest get the user name, plus sub company,
 * department and job when each is present. The DAO's list is modified in place and returned.
 */
package com.zalmevel.workflow.core.cmd.flow.requestInfo;

import com.zalmevel.workflow.common.entity.core.flow.RequestLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaDepartMent;
import com.zalmevel.workflow.common.entity.org.WeaJob;
import com.zalmevel.workflow.common.entity.org.WeaSubCompany;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.flow.RobotUtil;
import com.zalmevel.workflow.core.cmd.flow.autoapprove.ExeAutoApproveCmd;
import com.zalmevel.workflow.core.dao.flow.RequestLogDao;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRequestLogByNodeIdCmd extends AbstractCommand<List<RequestLogEntity>> {

	private static Logger logger = LoggerFactory.getLogger(ExeAutoApproveCmd.class);
	private long requestId;
	private long nodeId;
	@Autowired
	private RequestLogDao requestLogDao;

	public GetRequestLogByNodeIdCmd(long requestId, long nodeId, WeaUser user) {
		this.requestId = requestId;
		this.nodeId = nodeId;
		this.user = user;
	}

	@Override
	public List<RequestLogEntity> execute(CommandContext commandContext) {

		List<RequestLogEntity> requestLogEntities = requestLogDao.findRequestLogByNodeId(requestId, nodeId, user.getTenantKey());

		for (RequestLogEntity requestLogEntity : requestLogEntities) {
			long operatorId = requestLogEntity.getUserId();
			// 为规则机器人的情况下
			if(operatorId == 0){
				WeaUser operator = RobotUtil.getRoboter(user);
				requestLogEntity.setUserName(operator.getUserName());
				continue;
			}
			WeaUser operator = OrgUtil.getUser(operatorId);
			// Skips the entry rather than failing, so its name and org fields stay as the DAO
			// returned them.
			if(operator == null){
				logger.info("获取人员出错requestid："+requestLogEntity.getRequestId()+"  operatorId："+operatorId);
				continue;
			}
			requestLogEntity.setUserName(operator.getUserName());

			// Looked up by operator id rather than taken from the user record; a null sub company
			// leaves both fields unset.
			WeaSubCompany userSubCompany = OrgUtil.getUserSubCompany(operatorId);
			if (userSubCompany != null) {
				requestLogEntity.setOperatorSub(userSubCompany.getSubCompanyId());
				requestLogEntity.setSubComName(userSubCompany.getSubCompanyName());
            }
			// The id is set even when the department lookup returns null; in that case only the
			// name stays empty.
			if (operator.getDepartMentId() != null) {
				requestLogEntity.setOperatorDept(operator.getDepartMentId());
				WeaDepartMent userDepartMent = OrgUtil.getDepartMent(operator.getDepartMentId());
				if(userDepartMent != null){
					requestLogEntity.setDeptName(userDepartMent.getDepartMentName());
				}
            }
			// Same pattern as departments: the job id is kept even when the job record is missing.
			if (operator.getJobId() != null) {
				requestLogEntity.setOperatorJob(operator.getJobId());
				WeaJob weaJob = OrgUtil.getJob(operator.getJobId());
				if(weaJob != null){
					requestLogEntity.setJobName(weaJob.getJobName());
				}
            }
        }
		return requestLogEntities;
	}
}
