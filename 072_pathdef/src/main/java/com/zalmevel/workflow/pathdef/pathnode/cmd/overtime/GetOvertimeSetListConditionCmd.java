/*
 * Builds a paged editable-table payload listing the overtime settings of one workflow node, with
 * display text and a combined summary for each row. execute checks nodeId, runs the workflow-level
 * transfer step, then reads the total count and one page of settings before attaching column
 * headers and editor types. getEditTableDatas turns each setting into a row map and calls
 * getOvertimeRule and getMsgContent for it. getMsgContent also queries that setting's reminders,
 * so every listed row adds its own reminder query. Visible text comes from SystemEnv labels for
 * the user's language and tenant, with the given Chinese text passed as fallback.
 */
package com.zalmevel.workflow.pathdef.pathnode.cmd.overtime;

import com.zalmevel.common.base.entity.result.WeaResult;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeRemindEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.overtime.OvertimeSetListEntity;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.WeaUserUtil;
import com.zalmevel.workflow.pathdef.global.util.path.WorkflowPathUtil;
import com.zalmevel.workflow.pathdef.path.util.WfpComInfoUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeRemindDao;
import com.zalmevel.workflow.pathdef.pathnode.dao.overtime.OvertimeSetDao;
import com.zalmevel.workflow.pathdef.pathnode.services.OperatorSetService;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.OperatorSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.util.OvertimeTransferUtil;
import com.zalmevel.workflow.pathdef.pathnode.util.WorkflowOvertimeSetUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取指定流程节点下的超时配置的列表（包含超时提醒步骤配置）--- 带条件
 */
public class GetOvertimeSetListConditionCmd extends AbstractCommand<WeaResult<Object>> {
    
    @Autowired
	private OvertimeSetDao overtimeSetDao;
	@Autowired
	private OvertimeRemindDao overtimeRemindDao;
	@Autowired
    OvertimeTransferUtil overtimeTransferUtil;
	@Autowired
	ConditionSetUtil conditionSetUtil;
	@Autowired
	private WorkflowPathUtil workflowPathUtil;
	@Autowired
	WfpComInfoUtil comInfoUtil;
	@Autowired
	private WorkflowOvertimeSetUtil workflowOvertimeSetUtil;
	/**
	 * Request-derived state set once in the constructor and read by every method below; current is
	 * 1-based and is combined with pageSize into the row offset.
	 */
	private long nodeId;
	private long workflowId;
	private int current;
	private int pageSize;

	/**
	 * Cached from the user so that every label lookup uses the same language and tenant.
	 */
	private int languageid;
	private String tenantKey;

	/**
	 * Reads the request map; the second argument of each conversion is passed as the fallback,
	 * giving nodeId 0, workflowId 0, current 1 and pageSize 10 when a value is not supplied.
	 */
	public GetOvertimeSetListConditionCmd(Map<String, Object> params, WeaUser user) {
		this.user = user;
		this.params = params;
		this.nodeId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("nodeId")), 0L);
		this.workflowId = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("workflowId")), 0L);
		this.current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
		this.pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

		this.languageid = user.getLanguageId();
		this.tenantKey = user.getTenantKey();
	}

	@Override
	public WeaResult<Object> execute(CommandContext commandContext) {
		EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity<>();

		// A nodeId of 0 ends the command here, before the transfer step and the count and page
		// queries run.
		if (this.nodeId == 0) {
			return WeaResult.fail("参数错误！ nodeId:" + nodeId);
		}
		// 从明细表获取数据并写会主表
        overtimeTransferUtil.transferETDataByWorkflowId(workflowId, user);
		// 获取总数
		int total = overtimeSetDao.getOvertimeListSetCount(this.nodeId);
		// 获取数据列表
		List<Map<String, Object>> datas = getEditTableDatas();
		editTableEntity.setData(datas);
		// 表头信息
		List<EditTableColumnEntity> columnEntityList = getEditTableColumns();
		editTableEntity.setColumns(columnEntityList);
		// 设置返回的可编辑信息
		Map<String, EditTableComEntity> formItemProps = getFormItemProps();
		editTableEntity.setFormItemProps(formItemProps);
		// Echoes the requested page and size back unchanged, even when the page lies past the last
		// row.
		editTableEntity.setPage(this.current);
		editTableEntity.setPageSize(this.pageSize);
		editTableEntity.setTotal(total);

		return WeaResult.success(editTableEntity);
	}

	/****
	 * 把获取数据列表与页面的表头进行映射
	 */
	private List<EditTableColumnEntity> getEditTableColumns() {
		List<EditTableColumnEntity> columnEntityList = new ArrayList<>();
		columnEntityList
				.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(61594, languageid, tenantKey, "超时条件"),
						"ruleId", "ruleId", "30%"));
		columnEntityList
				.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(57453, languageid, tenantKey, "超时设置"),
						"overtimeSet", "overtimeSet", "30%"));
		columnEntityList
				.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(62567, languageid, tenantKey, "超时批次"),
						"batchOrder", "batchOrder", "20%"));
		columnEntityList.add(new EditTableColumnEntity(SystemEnv.getHtmlLabelName(107, languageid, tenantKey, "启用"),
				"isUsed", "isUsed", "20%"));
		return columnEntityList;
	}

	/****
	 * 获取列表数据
	 */
	private List<Map<String, Object>> getEditTableDatas() {
		String conditionName = "";
		WfpNodeBaseEntity wfpNodeBaseComInfo = comInfoUtil.getWfpNodeBaseComInfo(this.nodeId,user);
		if (wfpNodeBaseComInfo != null) {
			conditionName = workflowPathUtil.getWorkflowName(workflowId, user.getUserId()) + " "
					+ comInfoUtil.getWfpNodeBaseComInfo(nodeId,user).getNodeName();
		}

		List<Map<String, Object>> dataList = new ArrayList<>();
		// Converts the 1-based page into a row offset, e.g. current 3 with pageSize 10 gives
		// (3-1)*10 = 20, and current 1 gives 0.
		int startIndex = ((this.current-1)*this.pageSize);
		List<OvertimeSetListEntity> overtimeSetListEntityList = overtimeSetDao.getOvertimeListSetPage(nodeId, startIndex, pageSize,user.getTenantKey());
		for (OvertimeSetListEntity overtimeSetListEntity : overtimeSetListEntityList) {
			Map<String, Object> overtimeSetListMap = new HashMap<>();
			// Ids are stored as strings by concatenating them with an empty string.
			overtimeSetListMap.put("id", overtimeSetListEntity.getId() + "");
			overtimeSetListMap.put("ruleId", overtimeSetListEntity.getRuleId() + "");
			String overtimeRule = getOvertimeRule(overtimeSetListEntity);
			overtimeSetListMap.put("ruleDesc", overtimeRule);
			// Tags the row's condition with the overtime condition source type.
			overtimeSetListMap.put("source", ConditionSource.OVERTIME.getType());
			overtimeSetListMap.put("conditionName", conditionName);
			String overtimeName = workflowOvertimeSetUtil.getOvertimeName(overtimeSetListEntity, user);
			overtimeSetListMap.put("overtimeSet", overtimeName);
			overtimeSetListMap.put("batchOrder", overtimeSetListEntity.getBatchOrder());
			// Only an isUsed value of exactly 1 counts as enabled; any other value becomes false.
			overtimeSetListMap.put("isUsed", overtimeSetListEntity.getIsUsed() == 1);
			// The rule text and overtime name computed above are reused, so the summary matches
			// the visible cells without repeating the lookups.
			overtimeSetListMap.put("msgContent", getMsgContent(overtimeSetListEntity, overtimeRule, overtimeName));
			dataList.add(overtimeSetListMap);
		}

		return dataList;
	}

	/****
	 * 获取超时条件
	 */
	public String getOvertimeRule(OvertimeSetListEntity overtimeSetEntity) {
		String ruleName = "";
		if (overtimeSetEntity.getRuleId() > 0) {
			ruleName = conditionSetUtil.getConditionCn(overtimeSetEntity.getRuleId(), user);
		}

		ruleName = "".equals(ruleName) ? SystemEnv.getHtmlLabelName(62568, this.languageid, this.tenantKey, "(无)")
				: ruleName;
		return ruleName;
	}

	/****
	 * 设置列表的可编辑类型
	 */
	private Map<String, EditTableComEntity> getFormItemProps() {
		Map<String, EditTableComEntity> formItemPropsList = new HashMap<>();

		// 超时设置列使用自定义组件
		EditTableComEntity overtimeSetCom = new EditTableComEntity(WeaFormItemType.CUSTOM, "");
		formItemPropsList.put("overtimeSet", overtimeSetCom);

		// 批次是可编辑的
		EditTableComEntity batchOrderCom = new EditTableComEntity(WeaFormItemType.INPUTNUMBER, "1");
		formItemPropsList.put("batchOrder", batchOrderCom);

		// 是否启用是可编辑的
		EditTableComEntity isusedCom = new EditTableComEntity(WeaFormItemType.SWITCH, 0);
		formItemPropsList.put("isUsed", isusedCom);

		return formItemPropsList;
	}

	/**
	 * 获取拼接的内容
	 */
	public String getMsgContent(OvertimeSetListEntity overtimeSetListEntity, String overtimeRule, String overtimeName) {
		String msgContent = "";
		msgContent += "[" + SystemEnv.getHtmlLabelName(61594, this.languageid, this.tenantKey, "超时条件") + "]:"
				+ overtimeRule + ";  ";
		msgContent += "[" + SystemEnv.getHtmlLabelName(62567, this.languageid, this.tenantKey, "超时批次") + "]:"
				+ overtimeSetListEntity.getBatchOrder() + ";  ";
		msgContent += "[" + SystemEnv.getHtmlLabelName(107, this.languageid, this.tenantKey, "启用") + "]:"
				+ (overtimeSetListEntity.getIsUsed() == 1 ? SystemEnv.getHtmlLabelName(107, "启用") : SystemEnv.getHtmlLabelName(76126, "未启用")) + ";<br/>";
		msgContent += "[" + SystemEnv.getHtmlLabelName(61614, this.languageid, this.tenantKey, "超时时间") + "]:"
				+ overtimeName.substring(overtimeName.indexOf(":") + 1) + ";  ";
		// Processing details appear only when isAutoFlow is 1; otherwise the else branch writes a
		// single disabled entry.
		if (overtimeSetListEntity.getIsAutoFlow() == 1) {
			msgContent += "[" + SystemEnv.getHtmlLabelName(61615, this.languageid, this.tenantKey, "超时处理") + "]:"
					+ SystemEnv.getHtmlLabelName(107, this.languageid, this.tenantKey, "启用") + ";  ";
			// The delay is printed as days, hours and minutes, e.g. flowDay 1, flowHour 2 and
			// flowMinute 30 give 超时后1天2小时30分钟.
			msgContent += "[" + SystemEnv.getHtmlLabelName(61616, this.languageid, this.tenantKey, "处理时间") + "]:超时后"
					+ overtimeSetListEntity.getFlowDay() + "天" + overtimeSetListEntity.getFlowHour() + "小时"
					+ overtimeSetListEntity.getFlowMinute() + "分钟;  ";
			// flowType 1 and 4 each add a processing method; any other value adds no method text.
			if (overtimeSetListEntity.getFlowType() == 1) {
				msgContent += "[" + SystemEnv.getHtmlLabelName(61617, this.languageid, this.tenantKey, "超时处理方式") + "]:"
						+ SystemEnv.getHtmlLabelName(61625, this.languageid, this.tenantKey, "自动流转至下一操作者");
			} else if (overtimeSetListEntity.getFlowType() == 4) {
				String userName = "";
				// Intervention operators are a comma-separated id list; each id is resolved to a
				// user name and the names are joined with commas.
				String interventionOperator = DataTransUtil.null2String(overtimeSetListEntity.getFlowObjectIds());
				String[] useridArr = interventionOperator.split(",");
				if (useridArr != null) {
					for (String userid : useridArr) {
						userName += WeaUserUtil.getUserName(userid);
						userName += ",";
					}
				}
				// Drops the trailing comma left by the loop, e.g. "A,B," becomes "A,B".
				if (userName.length() != 0) {
					userName = userName.substring(0, userName.length() - 1);
				}
				msgContent += "["
						+ SystemEnv.getHtmlLabelName(61617, this.languageid, this.tenantKey, "超时处理方式")
						+ "]:"
						+ SystemEnv.getHtmlLabelName(63576, this.languageid, this.tenantKey, "指定干预对象");
				msgContent += "(" + userName + ")";
			}
			// The required-fields note is appended after whichever method text was written,
			// including the case where none was written.
			if (overtimeSetListEntity.getCheckRequired() == 1) {
				msgContent += "(" + SystemEnv.getHtmlLabelName(62544, this.languageid, this.tenantKey, "存在必填项时也自动流转")
						+ ")";
			}
			// Closes the processing entry with the standard separator.
			msgContent += ";  ";
		} else {
			msgContent += "[" + SystemEnv.getHtmlLabelName(61615, this.languageid, this.tenantKey, "超时处理") + "]:"
					+ SystemEnv.getHtmlLabelName(76126, "未启用") + ";  ";
		}
		// A null remark prints six spaces, so the label still has a value slot.
		msgContent +=
				"[" + SystemEnv.getHtmlLabelName(56631, this.languageid, this.tenantKey, "签字意见") + "]:" + 
				(overtimeSetListEntity.getFlowRemark()==null?"      ":overtimeSetListEntity.getFlowRemark())
				+ ";<br/>";

		String remindMsgs = "";
		//提醒配置
		int language = this.user.getLanguageId();
		// The service is looked up on every call, so once per listed row.
		OperatorSetService operatorSetService = 
				(OperatorSetService) ServiceUtil.getService(OperatorSetServiceImpl.class,user);
		// Reminders are read by the setting's id and the tenant; each one adds one line ending in
		// <br/>.
		List<OvertimeRemindEntity> overtimeRemindSetList = overtimeRemindDao.getAllOvertimeRemindSetList(overtimeSetListEntity.getId(), user.getTenantKey());
		for (OvertimeRemindEntity remindEntity : overtimeRemindSetList) {
			String remindMsg = "";
			Map<String, String> param = new HashMap<>();
			String remindName = DataTransUtil.null2String(remindEntity.getRemindName());
			remindName = "".equals(remindName.trim()) ? SystemEnv.getHtmlLabelName(73503, this.languageid, this.tenantKey, "提醒") : remindName;//名称为空的情况下，设置为默认名称

			remindMsg += "[" + SystemEnv.getHtmlLabelName(61599, this.languageid, this.tenantKey, "提醒名称") + "]:"
					+ remindName + ";  ";

			remindMsg += "[" + SystemEnv.getHtmlLabelName(61598, this.languageid, this.tenantKey, "提醒时间") + "]:"
					+ overtimeTransferUtil.getRemindTime(remindEntity, language, tenantKey) + ";  ";
			// The cycle entry appears only when repeatRemind is 1; otherwise the repeat flag is
			// shown as disabled.
			if (remindEntity.getRepeatRemind() == 1) {//重复设置
				remindMsg += "[" + SystemEnv.getHtmlLabelName(61597, this.languageid, this.tenantKey, "重复提醒") + "]:"
						+ SystemEnv.getHtmlLabelName(107,"启用") + ";  ";

				remindMsg += "[" + SystemEnv.getHtmlLabelName(61630, this.languageid, this.tenantKey, "重复提醒周期") + "]:"
						+ overtimeTransferUtil.getRepeatRemindTime(remindEntity, language, tenantKey) + ";  ";
			} else {
				remindMsg += "[" + SystemEnv.getHtmlLabelName(61597, this.languageid, this.tenantKey, "重复提醒") + "]:"
						+ SystemEnv.getHtmlLabelName(76126,"未启用") + ";  ";
			}

			remindMsg += "[" + SystemEnv.getHtmlLabelName(53764, this.languageid, this.tenantKey, "提醒方式") + "]:"
					+ overtimeTransferUtil.getRemindAway(remindEntity, language, tenantKey) + ";  ";

			// Recipient display names are resolved from the workflow, the node and the reminder's
			// user group id.
			List<String> remindUserShowName = operatorSetService.getOverTimeOperatorShowName(workflowId, nodeId, remindEntity.getRemindUserGroupId());
			StringBuilder remindUserName = new StringBuilder();
			// Each name is prefixed with a comma and the first comma is cut below, e.g. ",A,B"
			// becomes "A,B"; with no names the value is empty.
			for (String showName : remindUserShowName) {
				remindUserName.append(",").append(showName);
			}
			remindMsg += "[" + SystemEnv.getHtmlLabelName(61596, this.languageid, this.tenantKey, "提醒人") + "]:"
					+ (remindUserName.length()>0?remindUserName.substring(1):"") + ";  ";
			// Null or empty content prints six spaces, the same as for the remark.
			remindMsg += "[" + SystemEnv.getHtmlLabelName(62459, this.languageid, this.tenantKey, "提醒内容") + "]:"
					+ ((remindEntity.getRemindContent() != null && !"".equals(remindEntity.getRemindContent()))?remindEntity.getRemindContent():"      ")
					+ "; ";
			remindMsg += "<br/>";
			remindMsgs += remindMsg;
		}
		msgContent += remindMsgs;
		return msgContent;
	}
}
