/*
 * Loads the doc-share configuration of one workflow for the user's tenant. When none is stored it
 * falls back to a new entity with shareType 0. It then expands the entity's formFieldMultiKey into
 * a list of context ids through MultiDataUtilNew and stores that list on the entity it returns.
 */
package com.zalmevel.workflow.engine.pathset.cmd.docshare;

import com.zalmevel.workflow.common.constant.pathdef.MultiDataSceneEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.docshare.WfpDocShareConfigEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.engine.pathset.dao.docshare.WfpDocShareConfigDao;
import com.zalmevel.workflow.pathdef.global.util.multi.MultiDataUtilNew;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class GetDocShareConfigCmd extends AbstractCommonCommand<WfpDocShareConfigEntity> {

	private long workflowId;
	
	@Autowired
	private WfpDocShareConfigDao wfpDocShareConfigDao;
	
	public GetDocShareConfigCmd(long workflowId, WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WfpDocShareConfigEntity execute(CommandContext commandContext) {
		WfpDocShareConfigEntity wfpDocShareConfigEntity = wfpDocShareConfigDao.getDocShareConfig(workflowId, user.getTenantKey());
		// The default entity is built in memory only and is not saved. Its shareType 0 is the
		// value the form command treats as downloads allowed.
		if(wfpDocShareConfigEntity == null){
			wfpDocShareConfigEntity = new WfpDocShareConfigEntity();
			wfpDocShareConfigEntity.setWorkflowId(workflowId);
			wfpDocShareConfigEntity.setShareType(0);
		}
		// A null or non-positive key means no multi-data was stored, so formFieldContextIds is
		// left as the entity holds it, for example unset on the default entity.
		if(wfpDocShareConfigEntity.getFormFieldMultiKey() != null && wfpDocShareConfigEntity.getFormFieldMultiKey() > 0){
			List<Long> contextIdList = MultiDataUtilNew.getData(wfpDocShareConfigEntity.getFormFieldMultiKey(), MultiDataSceneEnum.WFP_FUNCTION_DOCSHARE_FORMFIELD, user);
			wfpDocShareConfigEntity.setFormFieldContextIds(contextIdList);
		}
		return wfpDocShareConfigEntity;
	}

}
