/*
 * Returns every numbering definition stored for one workflow within the calling user's tenant,
 * passed straight through from the DAO without filtering.
 */
package com.zalmevel.workflow.mark.cmd.def;

import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkDefDao;
import com.zalmevel.workflow.mark.entity.MarkDefEntity;
import com.zalmevel.workflow.mark.util.WorkflowSeqAloneUtils;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetMarkDefByWorkflowIdCmd extends AbstractCommonCommand<List<MarkDefEntity>> {
	
	/**
	 * @name 根据流程id获取所有编号版本
	 */
	@Override
    public List<MarkDefEntity> execute(CommandContext commandContext) {
		// Reads the tenant key from user, which only the two-argument constructor sets here; the
		// other constructors leave it to be supplied elsewhere.
		return markDefDao.getMarkDefByWorkflowId(
        		workflowId, user.getTenantKey());
	}
	
	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private long workflowId;
	@Autowired
	private MarkDefDao markDefDao;
	@Autowired
    WorkflowSeqAloneUtils workflowSeqAloneUtils;
	
	public GetMarkDefByWorkflowIdCmd(long workflowId) {
		this.workflowId = workflowId;
	}

	public GetMarkDefByWorkflowIdCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}
	
	public GetMarkDefByWorkflowIdCmd() {
		
	}
	
    public BizLogContext getLogContext() {
        return null;
    }
}
