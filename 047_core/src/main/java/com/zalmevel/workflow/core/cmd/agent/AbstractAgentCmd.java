/*
 * Base for agent commands that work on the agent tables directly: subclasses inherit four
 * autowired agent DAOs, plus a tenant key and a timestamp.
 */
package com.zalmevel.workflow.core.cmd.agent;

import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.core.dao.agent.AgentLogDao;
import com.zalmevel.workflow.core.dao.agent.AgentRequestDao;
import com.zalmevel.workflow.core.dao.agent.AgentSetDao;
import com.zalmevel.workflow.core.dao.agent.AgentTemplateDao;

import java.time.LocalDateTime;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractAgentCmd<T> extends AbstractCommand<T> {
	@Autowired
	AgentSetDao agentSetDao;

	@Autowired
	AgentRequestDao agentRequestDao;
	
	@Autowired
	AgentLogDao agentLogDao;
	
	@Autowired
	AgentTemplateDao agentTemplateDao;
	
	/**
	 * Field initialisers run when the command is constructed, so this key and the time below are
	 * fixed at that point, not when execute runs.
	 */
	String tenantKey = TenantUtil.getCurrentTenantKey();
	
	LocalDateTime currentDateTime = DateTimeUtil.getCurrentDate();
}
