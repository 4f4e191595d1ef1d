/*
 * Returns one page of the table showing where an operator rule is referenced in workflows. execute
 * reads paging, the rule id, a tab key and two optional filters from the request. It asks
 * OperatorPubGroupDao for the page's rows and for the total, using the same arguments for both.
 * Each row becomes a map with the workflow name, a type name and readable text for the reference
 * position. A row whose source type is not overtime, limited-time or supervisor is treated as an
 * operator group reference. The returned table carries empty operation and checkbox permission
 * lists.
 */
package com.zalmevel.workflow.pathdef.operatorrule.cmd;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.table.WeaTable;
import com.zalmevel.common.component.table.column.WeaTableColumn;
import com.zalmevel.common.component.table.permission.Permission;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.common.i18n.tool.util.Util;
import com.zalmevel.workflow.common.constant.nodeoperator.OperatorSourceType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.pathdef.operatorrule.dao.OperatorPubGroupDao;
import com.zalmevel.workflow.pathdef.operatorrule.entity.OperatorViewReferenceEntity;
import com.zalmevel.workflow.pathdef.pathnode.cmd.operator.GetGroupNameCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 操作者规则引用查询表格命令类
 */
public class GetViewReferenceListCmd extends AbstractCommonCommand<WeaTable> {

	/**
	 * Must not be null: execute and getQueryWrapper read every parameter from it.
	 */
	HttpServletRequest request;

	public GetViewReferenceListCmd(HttpServletRequest request, WeaUser user){
		this.request = request;
		this.user = user;
	}
	/**
	 * The constructor does not set this field, so execute depends on it being injected before it
	 * runs.
	 */
	@Autowired
	OperatorPubGroupDao operatorPubGroupDao;

	@Override
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public WeaTable execute(CommandContext commandContext) {

		WeaTable<Map<String, Object>> weaTable = new WeaTable<>();
		weaTable.setPageUid("table_operatorRuleViewReference");

		// Column widths of 30%, 30% and 40% add up to 100%. The second argument is the key each
		// row map must use for that column.
		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(55572, "审批流名称"), "workflowName", "30%"));


		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(53778, "审批流类型"), "typeName", "30%"));

		weaTable.getColumns().add(new WeaTableColumn(SystemEnv.getHtmlLabelName(58938, "引用位置"), "postition", "40%"));



		// Page 1 and 20 rows per page are passed to Util.getIntValue as the defaults for these
		// request values.
		int current = Util.getIntValue(request.getParameter("current"), 1);
		int pageSize = Util.getIntValue(request.getParameter("pageSize"), 20);
		//分页
		Page<OperatorViewReferenceEntity> page = new Page<>(current, pageSize);
		//规则id
		long operatorRuleId = DataTransUtil.getLongValue(request.getParameter("id"));
		//标签页
		int tabKey = DataTransUtil.getIntValue(request.getParameter("tabKey"));
		//查询条件
		QueryWrapper<Map<String, Object>> queryWrapper = getQueryWrapper();
		// The list call and the count call get the same rule id, tab, language, tenant and
		// wrapper, so the total counts the same set the rows are paged from. The DAO result then
		// overwrites the page's records and total.
		List<OperatorViewReferenceEntity> operatorViewReferenceEntityList = operatorPubGroupDao.getOperatorViewReferenceList(operatorRuleId, tabKey, user.getLanguageId(), user.getTenantKey(), page, queryWrapper);
		page.setRecords(operatorViewReferenceEntityList);
		page.setTotal(operatorPubGroupDao.getOperatorViewReferenceCount(operatorRuleId, tabKey, user.getLanguageId(), user.getTenantKey(),queryWrapper));

		long total = page.getTotal();
		//引用数据
		List<OperatorViewReferenceEntity> records = page.getRecords();

		List<Map<String, Object>> datas = new ArrayList<>();
		for(OperatorViewReferenceEntity entity : records){
			Map<String, Object> map = new HashMap<>();
			//审批流名称
			map.put("workflowName", entity.getWorkflowName());
			//审批流分类
			String typeName = DataTransUtil.null2String(entity.getTypeName());
			// A null or empty type name is shown with the "other" label instead of being left
			// blank.
			if("".equals(typeName)){
				typeName = SystemEnv.getHtmlLabelName(57628, "其他");
			}
			map.put("typeName",typeName);
			//引用位置
			StringBuffer position = new StringBuffer();
			// Overtime references show the node name in brackets. Limited-time and supervisor
			// references show only their label.
			if(entity.getSourceType() == OperatorSourceType.OVERTIME_OPERATOR.getType()){
				position.append(SystemEnv.getHtmlLabelName(64982, "超时提醒人员")).append("[").append(SystemEnv.getHtmlLabelName(57431, "节点名称")).append("：").append(DataTransUtil.null2String(entity.getNodeName())).append("]");
			}else if(entity.getSourceType() == OperatorSourceType.LIMITED_TIME_OPERATOR.getType()){
				position.append(SystemEnv.getHtmlLabelName(237028, "限时办理提醒人"));
			}else if(entity.getSourceType() == OperatorSourceType.SUPERVISOR_OPERATOR.getType()){
				position.append(SystemEnv.getHtmlLabelName(101078, "督办者"));
			}else{
				// When the row has no group name, GetGroupNameCmd runs synchronously with the
				// row's node id, group id and user. This adds one extra command run for each such
				// row on the page.
				String groupName = DataTransUtil.null2String(entity.getGroupName());
				if("".equals(groupName)){
					groupName = CommandExecutorUtil.execute(new GetGroupNameCmd(entity.getNodeId(), entity.getGroupId(), this.user));
				}
				position.append(SystemEnv.getHtmlLabelName(57444, "操作者")).append("[").append(SystemEnv.getHtmlLabelName(57431, "节点名称")).append("：").append(DataTransUtil.null2String(entity.getNodeName())).append(" ").append(SystemEnv.getHtmlLabelName(64691, "操作组名称")).append("：").append(groupName).append("]");
			}
			// "postition" must match the key of the third column. deleteType goes into the map as
			// well, though no column shows it.
			map.put("postition",position);
			map.put("deleteType",entity.getDeleteType());
			datas.add(map);
		}

		List<List<Permission>> allOperatesPermission = new ArrayList<>();
		List<Permission> checkBoxPermission = new ArrayList<>();
		weaTable.setOperatesPermission(allOperatesPermission);
		weaTable.setCheckBoxPermission(checkBoxPermission);
		weaTable.setCurrent(current);
		weaTable.setPageSize(pageSize);
		weaTable.setTotal(total);
		weaTable.setData(datas);
		return weaTable;
	}


	/**
	 * Builds the optional filters. A non-empty workflowName adds a LIKE match on "workflowName",
	 * and a non-empty typeId adds an equality on "typeId". A missing or empty parameter adds
	 * nothing, so with neither set the wrapper applies no extra filter.
	 */
	private QueryWrapper<Map<String, Object>> getQueryWrapper() {
		QueryWrapper<Map<String, Object>> queryWrapper = new QueryWrapper<>();
		String workflowName = request.getParameter("workflowName");
		//查询条件 审批流名称
		if(workflowName != null && !"".equals(workflowName) ){
			queryWrapper.like("workflowName",workflowName);

		}

		String typeId = request.getParameter("typeId");
		if(typeId != null && !"".equals(typeId) ){
			queryWrapper.eq("typeId",typeId);
		}
		return queryWrapper;
	}


}
