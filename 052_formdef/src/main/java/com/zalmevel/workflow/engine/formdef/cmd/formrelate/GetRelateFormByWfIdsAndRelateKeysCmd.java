/*
 * Fetches relations whose workflow id is in one list and whose relate key is in another, for the
 * user's tenant. execute reads both lists from the FormRelateCondition, rejects empty input and
 * removes duplicates. It then adds one IN restriction per column to a MyBatis-Plus QueryWrapper,
 * which FormRelateDao.getRelateFormByWfIdsAndRelateKeys runs with the tenant key.
 */
package com.zalmevel.workflow.engine.formdef.cmd.formrelate;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.FormRelateCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.engine.formdef.dao.FormRelateDao;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 根据流程ID和relateKey获取关联表单
 */
public class GetRelateFormByWfIdsAndRelateKeysCmd extends AbstractCommonCommand<List<WfpRelateFormEntity>> {
	
    private static Logger log = LoggerFactory.getLogger(GetRelateFormByWfIdsAndRelateKeysCmd.class);
	
	@Autowired
	private FormRelateDao formRelateDao;
	
	private FormRelateCondition condition;

	public GetRelateFormByWfIdsAndRelateKeysCmd(FormRelateCondition condition, WeaUser user){
	    this.condition = condition;
		this.user = user;
	}

	@Override
	public List<WfpRelateFormEntity> execute(CommandContext commandContext) {

	    List<Long> workflowIds = condition.getWorkflowIds();
	    List<Long> relateKeys = condition.getRelateKeys();
		
		String tenantKey = DataTransUtil.null2String(user.getTenantKey());

		// If either list is empty or the tenant key is empty, no query is built and an empty list
		// is returned with an error log.
		if(workflowIds.size() == 0 || relateKeys.size() == 0 || tenantKey.isEmpty()){
		    log.error("参数异常=workflowIds："+workflowIds+"="+"tenantKey:"+tenantKey+"="+"relateKeys:"+relateKeys);
			return new ArrayList<> ();
		} else{
		    // distinct keeps first-occurrence order and collects into new lists, leaving the
		    // condition's own lists untouched. For example, workflow ids [5, 5, 7] become [5, 7].
		    workflowIds = workflowIds.stream().distinct().collect(Collectors.toList());
		    relateKeys = relateKeys.stream().distinct().collect(Collectors.toList());
		    QueryWrapper<WfpRelateFormEntity> queryWrapper =new QueryWrapper<>();
		    // The column names carry the "a." alias, so they have to match the alias the DAO's
		    // query gives the relation table.
		    WorkflowPageUtil.wrapperIn(queryWrapper,"a.workflowid",workflowIds);
            WorkflowPageUtil.wrapperIn(queryWrapper,"a.relatekey",relateKeys);
			return formRelateDao.getRelateFormByWfIdsAndRelateKeys(queryWrapper, tenantKey);
		}
	}

	public BizLogContext getLogContext() {
		return null;
	}
}
