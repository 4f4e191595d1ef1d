/*
 * Renames a node in existing data rule execution logs: each log row of this tenant and workflow
 * whose trigger node id matches gets the new trigger node name. Failures are logged and swallowed,
 * and the command returns true either way.
 */
package com.zalmevel.workflow.core.cmd.flow.flowlog.datarule;

import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.zalmevel.workflow.common.entity.core.flow.log.datarulelog.DataRuleExecuteLogEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.core.dao.flowlog.DataRuleExecuteLogDao;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**    
 * 更新数据规则日志节点名称
 */
public class UpdateNodeNameCmd extends AbstractCommonCommand<Boolean> {
    private static Logger log = LoggerFactory.getLogger(UpdateNodeNameCmd.class);
	private String nodeName;
	private long nodeId;
	private long workflowId;
	@Autowired
	DataRuleExecuteLogDao dataRuleExecuteLogDao;

	public UpdateNodeNameCmd(String nodeName, long nodeId, long workflowId, WeaUser user) {
		this.nodeName = nodeName;
		this.nodeId = nodeId;
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		try {
			LambdaUpdateWrapper<DataRuleExecuteLogEntity> lambdaUpdateWrapper = new LambdaUpdateWrapper<>();
			lambdaUpdateWrapper.eq(DataRuleExecuteLogEntity::getWorkflowId, workflowId)
					.eq(DataRuleExecuteLogEntity::getTenantKey, user.getTenantKey())
					.eq(DataRuleExecuteLogEntity::getTriggerNodeId, nodeId)
					.set(DataRuleExecuteLogEntity::getTriggerNodeName, nodeName);
			// A null entity means only the wrapper's set clause is written, and rows of other
			// nodes or workflows are left untouched.
			dataRuleExecuteLogDao.update(null,lambdaUpdateWrapper);
		}catch (Exception e){
			// Checking user for null keeps this log call from failing while it reports the first
			// error.
			log.error("nodeName:{},nodeId:{}, tenantKey:{}",nodeName,nodeId,user == null?"null":user.getTenantKey());
			log.error("err", e);
		}
		// True is returned even after a caught failure, so the result does not show whether any
		// row changed.
		return true;
	}

    @Override
    public BizLogContext getLogContext() {
        return null;
    }

}
