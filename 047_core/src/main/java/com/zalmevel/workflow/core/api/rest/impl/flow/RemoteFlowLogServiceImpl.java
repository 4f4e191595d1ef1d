/*
 * Writes workflow operate logs on behalf of remote callers. Each entry point first makes sure the
 * log names its request. The id-based overload loads the request name itself, while the
 * LoggerContext overloads go through fullReauestName, which fills a blank target name from the
 * request record. A request missing in the caller's tenant is logged and reported as false. Every
 * lookup runs between adding and removing a request sharding key.
 */
package com.zalmevel.workflow.core.api.rest.impl.flow;

import com.zalmevel.common.elog.dto.LoggerContext;
import com.zalmevel.common.elog.enums.LinkType;
import com.zalmevel.teams.domain.user.SimpleEmployee;
import com.zalmevel.workflow.common.constant.core.flow.OperateLogTypeEnum;
import com.zalmevel.workflow.common.entity.core.flow.RequestBaseInfoEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.core.api.rest.flow.RemoteFlowLogService;
import com.zalmevel.workflow.core.dao.flow.RequestBaseDao;
import com.zalmevel.workflow.core.util.flow.RequestOperateLogUtil;
import com.zalmevel.workflow.core.util.subtable.RequestShardingTableUtil;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("workflowCore_RemoteFlowLogService")
public class RemoteFlowLogServiceImpl implements RemoteFlowLogService {
	private static Logger log = LoggerFactory.getLogger(RemoteFlowLogServiceImpl.class);
	@Autowired
	RequestOperateLogUtil operateLogUtil;
	@Autowired
	RequestBaseDao requestBaseDao;
	@Override
	public boolean createOperateLog(long requestId, OperateLogTypeEnum logTypeEnum, String operateDesc, SimpleEmployee currentUser) {
		try {
			RequestShardingTableUtil.addSharingKey(requestId);
			// currentUser must be non-null, since its tenant key scopes the lookup.
			RequestBaseInfoEntity infoEntity = requestBaseDao.findByRequestId(requestId, currentUser.getTenantKey());
			if(infoEntity == null) {
				log.info("远程调用插入操作日志，requestid不存在！ requestid："+requestId);
				return false;
			}
			WeaUser weaUser = OrgUtil.transSimpleEmployee2WeaUser(currentUser);
			// Builds the log context from the stored request name, the given log type, user and
			// description, and a blank link type.
			LoggerContext loggerContext = operateLogUtil.getLoggerContext(requestId, infoEntity.getRequestName(), logTypeEnum, weaUser, operateDesc, LinkType.blank, 0L);
			return operateLogUtil.writeLog(loggerContext);
		}finally {
			RequestShardingTableUtil.removeSharingKey();
		}
	}

	@Override
	public boolean createOperateLog(LoggerContext loggerContext, SimpleEmployee currentUser) {
		if(!this.fullReauestName(loggerContext, currentUser)) {
			return false;
		}
		return operateLogUtil.writeLog(loggerContext);
	}

	@Override
	public boolean createOperateLog(List<LoggerContext> loggerContextList, SimpleEmployee currentUser) {
		// Stops at the first context whose request cannot be found and returns false with nothing
		// written, though names already filled on earlier contexts stay set. An empty list goes
		// straight to writeLog.
		for(LoggerContext loggerContext:loggerContextList) {
			if(!this.fullReauestName(loggerContext, currentUser)) {
				return false;
			}
		}
		return operateLogUtil.writeLog(loggerContextList);
	}


	private boolean fullReauestName(LoggerContext loggerContext,SimpleEmployee currentUser) {

		try {
			String targetName = DataTransUtil.null2String(loggerContext.getTargetName());
			// The target id is turned to text and parsed as a long, falling back to 0. For
			// example, target id 123 with no target name looks up request 123, while a non-empty
			// name skips the lookup and returns true.
			long requestId = DataTransUtil.getLongValue(DataTransUtil.null2String(loggerContext.getTargetId()),0L);
			RequestShardingTableUtil.addSharingKey(requestId);
			if("".equals(targetName)) {
				RequestBaseInfoEntity infoEntity = requestBaseDao.findByRequestId(requestId,currentUser.getTenantKey());
				if(infoEntity != null) {
					targetName = infoEntity.getRequestName();
					loggerContext.setTargetName(targetName);
				}else {
					log.info("远程调用插入操作日志，requestid不存在！ requestid："+requestId);
					return false;
				}
			}
		}finally {
			// Runs on the early false return too, so the sharding key never outlives this method.
			RequestShardingTableUtil.removeSharingKey();
		}

		return true;
	}
}
