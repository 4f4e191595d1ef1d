/*
 * Gives every START node of a workflow an operator group holding the single "all users" item. For
 * each start node it builds one item map and passes it to DoSaveOrUpdateNodeOperatorCmd. It also
 * times the node query and the whole run and writes both figures into a single info log line.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.operator;

import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorItemType;
import com.zalmevel.workflow.common.constant.pathdef.pathnode.WfpNodeType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class DoInitCreateNodeAllOperatorCmd extends AbstractCommonCommand<Boolean> {

	Logger logger = LoggerFactory.getLogger(DoInitCreateNodeAllOperatorCmd.class);
	private long workflowId;
	private WeaUser user;

	@Autowired
	NodeBaseDao nodeBaseDao;

	public DoInitCreateNodeAllOperatorCmd(long workflowId,WeaUser user) {
		this.workflowId = workflowId;
		this.user = user;
	}

	@Override
	public Boolean execute(CommandContext commandContext) {
		String tenantKey = getTenantKey();

		StringBuffer initLog = new StringBuffer();
		initLog.append("==================初始化创建节点所有人耗时===========================");
		long startTime = System.currentTimeMillis(); // 获取开始时间
		// user.getLanguageId() is called on this line, so execute needs a non-null user even
		// though getTenantKey tolerates a null one.
		List<WfpNodeBaseEntity> wfpNodeBaseEntityList =this.nodeBaseDao.getNodeBaseInfoByWorkflowIdAndNodeType(workflowId,WfpNodeType.START.getType(), tenantKey,user.getLanguageId());
		long endTime = System.currentTimeMillis(); // 获取结束时间
		// This figure covers only the start-node query.
		initLog.append("耗时01:" + (endTime - startTime));
		if (wfpNodeBaseEntityList != null && wfpNodeBaseEntityList.size() > 0) {
			for (WfpNodeBaseEntity wfpNodeBaseEntity : wfpNodeBaseEntityList) {
				long nodeId = wfpNodeBaseEntity.getId();

				// Every save is called with group id -1 and an empty group name.
				long groupId = -1L;
				String groupName = "";
				List<Map<String, Object>> operatorsSetMap = new ArrayList<Map<String, Object>>();
				// Describes the one item: a localized label that falls back to the item's
				// description, order "0.00", open set to true, and big type 1.
				Map<String, Object> allMap = new HashMap<String, Object>();
				allMap.put("groupType", SystemEnv.getHtmlLabelName(OperatorItemType.HRM_GENERAL_ALL_USER.getLabelId(), OperatorItemType.HRM_GENERAL_ALL_USER.getDesc()));
				allMap.put("workflowId", workflowId);
				allMap.put("nodeId", nodeId);
				allMap.put("orders", "0.00");
				allMap.put("groupTypeId", OperatorItemType.HRM_GENERAL_ALL_USER.getType());
				allMap.put("isOpen", true);
				allMap.put("bigTypeId", 1);
				operatorsSetMap.add(allMap);
				// Each start node gets its own freshly generated IdGenerator value, passed as a
				// string.
				CommandExecutorUtil.execute(new DoSaveOrUpdateNodeOperatorCmd(workflowId, nodeId, groupId, groupName, operatorsSetMap,
						null, "1", "", null, DataTransUtil.null2String(IdGenerator.generate()),user));
			}
		}
		long endTime02 = System.currentTimeMillis(); // 获取结束时间
		// The total is measured from startTime, so it covers the query and the save loop. A 40 ms
		// query and 200 ms of saves log 耗时01:40 and 总耗时:240.
		initLog.append("总耗时:" + (endTime02 - startTime));
		initLog.append("==================初始化创建节点所有人耗时 END===========================");
		// One log line is written per call, including when the workflow has no start nodes and
		// neither loop-time figure changes.
		logger.info(initLog.toString());
		return true;
	}

	public BizLogContext getLogContext() {
		return null;
	}
	private String getTenantKey() {
		if(this.user!=null) {
			return this.user.getTenantKey();
		}
		return TenantUtil.getCurrentTenantKey();
	}
}
