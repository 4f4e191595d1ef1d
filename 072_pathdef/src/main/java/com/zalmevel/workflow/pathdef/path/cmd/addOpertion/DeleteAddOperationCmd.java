/*
 * Deletes one add-operation by id, then renumbers the remaining operations of its workflow. When
 * the stored operation is found, its deletion is logged and the condition named by its
 * conditionKey is deleted first. The main and detail rows are deleted by id whether or not it was
 * found.
 */
package com.zalmevel.workflow.pathdef.path.cmd.addOpertion;

import com.zalmevel.common.mybatis.util.TimeUtil;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.addOperation.WfpAddOperationEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDao;
import com.zalmevel.workflow.pathdef.path.dao.addOperation.AddOperationDetailDao;
import com.zalmevel.workflow.pathdef.path.util.AddOperationUtil;
import com.zalmevel.workflow.rule.condition.service.ConditionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DeleteAddOperationCmd extends AbstractCommonCommand<Map<String, Object>> {
	private static Logger log = LoggerFactory.getLogger(DeleteAddOperationCmd.class);
	private long id;
	private long workflowId;
	
	@Autowired
	AddOperationDao addOperationDao;
	@Autowired
	AddOperationDetailDao addOperationDetailDao;
	@Autowired
	AddOperationUtil addOperationUtil;
	@Autowired
	ConditionService conditionService;

	public DeleteAddOperationCmd(long id, long workflowId, WeaUser user) {
		this.id = id;
		this.workflowId  = workflowId;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String, Object> map = new HashMap<>();
		
		// Any exception is logged and returned under exception instead of being thrown. data=true
		// is set only when every step has finished.
		try {
			WfpAddOperationEntity oldObj = addOperationUtil.getOldObj(id, workflowId, user);
			if (oldObj != null) {
				addOperationUtil.writeAddOperationLog(oldObj, null, user);
				List<Long> list = new ArrayList<>();
				// The single conditionKey is wrapped in a one-element list because
				// deleteConditions takes a list.
				list.add(Long.valueOf(oldObj.getConditionKey()));
				conditionService.deleteConditions(list, user);
			}
			/* 删除主表信息 */
			addOperationDao.deleteAddOperation(id, TimeUtil.getCurrentTimeStamp(), user.getTenantKey());
			/* 删除副表信息 */
			addOperationDetailDao.deleteAddOperateDetail(id, TimeUtil.getCurrentTimeStamp(), user.getTenantKey());
			// Re-reads the workflow's operations after the delete and assigns orderId 0, 1, 2 and
			// so on in the order returned. If the deleted row is no longer returned, this closes
			// the gap: orders 0, 1 and 2 with 1 deleted become 0 and 1.
			List<WfpAddOperationEntity> addOperationList = addOperationDao.getAddOperation(workflowId, null, null, user.getTenantKey());
			int orderId = 0;
			for (WfpAddOperationEntity addOperationEntity : addOperationList) {
				addOperationEntity.setOrderId(orderId++);
			}
			// An empty list skips the batch update call.
			if (addOperationList.size() > 0) {
				addOperationDao.updateAddOperationOrder(addOperationList);
			}
			map.put("data", true);
		} catch (Exception e) {
			log.error("err", e);
			map.put("exception", e);			
		}
		
		return map;
	}

}
