/*
 * Fetches relations by a list of relation ids within one workflow and the user's tenant. execute
 * validates the input and then delegates to FormRelateDao.getRelateFormByIds. When any check
 * fails, it returns an empty list and logs an error.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class GetRelateFormByIdsCmd extends AbstractCommonCommand<List<WfpRelateFormEntity>> {
	
    private static Logger log = LoggerFactory.getLogger(GetRelateFormByIdsCmd.class);
	
	@Autowired
	private FormRelateDao formRelateDao;
	
	private List<Long> relateFormIds;
	
	private long workflowId;
	
	public GetRelateFormByIdsCmd(List<Long> relateFormIds, long workflowId, WeaUser user) {
		this.relateFormIds = relateFormIds;
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public List<WfpRelateFormEntity> execute(CommandContext commandContext) {
		
		String tenantKey = DataTransUtil.null2String(user.getTenantKey());
		
		// Any one of an empty id list, a non-positive workflow id or an empty tenant key rejects
		// the call. For example, ids [4] with workflowId 0 return an empty list without a query.
		if(relateFormIds.size() == 0 || workflowId <= 0 || tenantKey.isEmpty()){
		    log.error("参数异常=workflowId："+workflowId+"="+"tenantKey:"+tenantKey+"="+"relateFormIds:"+relateFormIds);
			return new ArrayList<>();
		} else{
			// The ids are passed on as given, duplicates included.
			return formRelateDao.getRelateFormByIds(relateFormIds, workflowId, tenantKey);
		}
	}

	public BizLogContext getLogContext() {
		return null;
	}

}
