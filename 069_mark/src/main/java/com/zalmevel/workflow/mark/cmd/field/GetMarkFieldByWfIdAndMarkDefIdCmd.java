/*
 * Loads the mark fields that belong to one mark definition through MarkFieldDao, limited to the
 * current user's tenant.
 */
package com.zalmevel.workflow.mark.cmd.field;

import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据markDefId获取字段列表
 *
*/
public class GetMarkFieldByWfIdAndMarkDefIdCmd extends AbstractCommonCommand<List<MarkFieldEntity>> {
	private long workflowId;

	private long markDefId;

	@Autowired
	private MarkFieldDao markFieldDao;

	@Override
	public List<MarkFieldEntity> execute(CommandContext commandContext) {
		// The query uses markDefId and the user's tenant key.
		return markFieldDao.getMarkFieldByMarkDefId(markDefId,user.getTenantKey());
	}

	public GetMarkFieldByWfIdAndMarkDefIdCmd(long markDefId) {
		this.markDefId = markDefId;
	}

	/**
	 * Leaves markDefId at 0, so execute queries definition id 0.
	 */
	public GetMarkFieldByWfIdAndMarkDefIdCmd() {

	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}
}
