/*
 * Turns a request's field values and system context into the forms the rule engine evaluates, then
 * runs batch condition checks through ConditionService. getConditionFormEntityList is the hub. It
 * builds one main form whose single field list holds the filtered main-table values, the system
 * variables and the key-based system fields, followed by one detail form per detail table whose
 * field lists are rows numbered from 1. The conditionCheck and conditionCheckBatch entry points
 * fetch the condition structures and the context ids they reference, call the hub, and pass both
 * to the service. The remaining methods query or rewrite stored condition data: variable groups
 * and mappings, deletion of field-based conditions across workflow versions, link condition
 * descriptions and detection of deleted fields.
 */
package com.zalmevel.workflow.pathdef.condition.util;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.core.flow.DateKeyEnum;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpContextFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.condition.WfFieldValueCondition;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.variablemapping.VariableMappingEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.base.WfpNodeBaseEntity;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.link.WfpNodeLinkEntity;
import com.zalmevel.workflow.common.framework.impl.CommandExecutorUtil;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.DateTimeUtil;
import com.zalmevel.workflow.common.util.page.WorkflowPageUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.flow.entity.WfcRequestBaseDataEntity;
import com.zalmevel.workflow.core.api.rest.publicapi.WfcGetRequestDataRest;
import com.zalmevel.workflow.engine.pathset.service.impl.VariableMappingServiceImpl;
import com.zalmevel.workflow.pathdef.condition.service.impl.WfpConditionServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpContextUtil;
import com.zalmevel.workflow.pathdef.global.util.version.WorkflowNewVersionUtil;
import com.zalmevel.workflow.pathdef.path.services.impl.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.link.GetLinkBySegmentIdCmd;
import com.zalmevel.workflow.pathdef.pathnode.cmd.publicflow.segment.GetPublicSegmentCmd;
import com.zalmevel.workflow.pathdef.pathnode.dao.base.NodeBaseDao;
import com.zalmevel.workflow.pathdef.pathnode.entity.publicflow.WfpPublicFlowSegmentEntity;
import com.zalmevel.workflow.pathdef.pathnode.services.impl.NodeLinkServiceImpl;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.ConditionFormEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFormFieldEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.entity.WeaFormConditionOption;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.service.ConditionService;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceImpl;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 *
 * 规则引擎路径设置util
 *
 */
@Component
public class WfpConditionUtil {
	private static Logger log = LoggerFactory.getLogger(WfpConditionUtil.class);
	@RpcReference(group = "workflow_engine")
	private WfcOperateDataRest wfcOperateDataRest;
	@Autowired
	ConditionService conditionService;
	/**
	 * Supplies the detail-row maximum query used by getMaxRowIndex and the field lookup used by
	 * getDeletedConditionFields.
	 */
	@Autowired
	WfpConditionFormUtil wfpFormUtil;
	@Autowired
	NodeBaseDao nodeBaseDao;
	/**
	 * Condition storage access: value bases, value maps and map entities are read through it, and
	 * transVarToContext writes its updates through it.
	 */
	@Autowired
	ConditionDao dao;
	@Autowired
	ConditionSetUtil conditionSetUtil;
	@Autowired
	WfpContextUtil wfpContextUtil;
	@Autowired
	WorkflowNewVersionUtil workflowNewVersionUtil;
	/**
	 * Remote request lookup that getWorkflowId uses to resolve a request's workflow id.
	 */
	@RpcReference(group = "workflow_engine")
	WfcGetRequestDataRest wfcGetRequestDataRest;

	/**
	 * Returns the main form first, then one detail form per detail table, in the order each
	 * table's first value appears. contextList limits which main-table values are kept; detail
	 * values and values carrying a variableIds list are kept regardless. systemFieldMap may
	 * collect a workflowid entry while detail rows are padded, and its entries are appended to the
	 * main form at the end.
	 */
	public List<ConditionFormEntity> getConditionFormEntityList(List<WfFieldValueEntity> fieldValueList,
			Map<SystemContext, WfFieldValueEntity> sysContextMap, List<Long> contextList, WeaUser user) {
		Map<String, Object> systemFieldMap = new HashMap<String, Object>();
		List<ConditionFormEntity> detailFormList = new ArrayList<ConditionFormEntity>();
		ConditionFormEntity mainForm = new ConditionFormEntity();
		List<List<ConditionFormFieldEntity>> mainFieldLists = new ArrayList<List<ConditionFormFieldEntity>>();

		// detailTableIndexMap gives each detail table's position in detailFormList;
		// detailMaxRowIndexMap marks the tables that have already been padded once.
		Map<Long, Integer> detailTableIndexMap = new HashMap<Long, Integer>();
		Map<Long, Long> detailMaxRowIndexMap = new HashMap<Long, Long>();

		// The main form always has exactly one field list, and every main value, system variable
		// and system field goes into index 0.
		mainFieldLists.add(new ArrayList<ConditionFormFieldEntity>());
		mainForm.setDetail(false);
		mainForm.setFieldLists(mainFieldLists);

		// 判断是否用rowIndex
		boolean useRowIndex = false;
		// First pass. When every detail value carries a positive detailRowDataId, rows are
		// numbered per table from 1, in the order their row data ids first appear. tableMap holds
		// each table's last assigned number and rowIndexMap holds each row data id's number.
		Map<Long, Integer> tableMap = new HashMap<Long, Integer>();
		Map<Long, Integer> rowIndexMap = new HashMap<Long, Integer>();
		for (WfFieldValueEntity fieldValue : fieldValueList) {
			boolean isDetail = fieldValue.getDetail();
			if (!isDetail) {
				continue;
			}

			Long detailRowDataId = fieldValue.getDetailRowDataId();
			Long detailTableId = fieldValue.getDetailTableId();
			// A single detail value without a positive row data id switches the whole call to each
			// value's own rowIndex; getRowIndex then ignores the partly filled rowIndexMap.
			if (detailRowDataId == null || detailRowDataId <= 0) {
				useRowIndex = true;
				break;
			} else {
				// Example: table 7 with row data ids 100, 101, 100 in that order gives 100→1 and
				// 101→2. The repeated 100 computes 3 but stores nothing, so tableMap stays at 2.
				int rowIndex = 1;
				if (tableMap.containsKey(detailTableId)) {
					rowIndex = tableMap.get(detailTableId) + 1;
				} else {
					tableMap.put(detailTableId, rowIndex);
				}
				if (!rowIndexMap.containsKey(detailRowDataId)) {
					rowIndexMap.put(detailRowDataId, rowIndex);
					tableMap.put(detailTableId, rowIndex);
				}
			}
		}

		// Position that the next newly seen detail table will take in detailFormList.
		int detailTableIndex = 0;
		log.info(" #contextList:{}" + JSON.toJSONString(contextList));
		log.info(" #fieldValueList.size():" + (fieldValueList != null ? fieldValueList.size() : null));
		for (WfFieldValueEntity fieldvalue : fieldValueList) {
			boolean isFieldId = false;
			boolean isVar = false;
			// The field is identified by its own id when the condition set references that id,
			// otherwise by its context id.
			if (contextList.contains(fieldvalue.getId())) {
				isFieldId = true;
			}
			if (isVar(fieldvalue)) {
				isVar = true;
			}
			log.info("{},{},{},{},{},{}", fieldvalue.getName(), fieldvalue.getId(), fieldvalue.getContextId(),
					fieldvalue.getValue(), fieldvalue.getOtherParams(), isVar);
			// 只添加当前条件设置中有的数据
			if (!contextList.contains(fieldvalue.getContextId()) && !contextList.contains(fieldvalue.getId())
					&& !fieldvalue.getDetail() && !isVar) {
				// A value is skipped only when it is a main-table value, is not a variable, and
				// neither its id nor its context id is referenced; detail values always pass.
				continue;
			}
			ConditionFormFieldEntity conditionField = new ConditionFormFieldEntity();
			if (isFieldId) {
				conditionField.setId(fieldvalue.getId());
			} else {
				conditionField.setId(fieldvalue.getContextId());
			}

			conditionField.setName(fieldvalue.getName());
			// 有idValues时优先使用idValues，否则使用value
			if (fieldvalue.getIdValues() != null && !"".equals(fieldvalue.getIdValues())) {
				conditionField.setValue(fieldvalue.getIdValues());
			} else {
				conditionField.setValue(fieldvalue.getValue());
			}
			// Unboxed before the detail check, so every value, main-table ones included, needs a
			// non-null detailTableId here.
			long detailTableId = fieldvalue.getDetailTableId();

			// 判断是明细还是主表
			if (fieldvalue.getDetail()) {
				// Rows are 1-based: row 1 goes into list index 0 of the table's form.
				int rowIndex = getRowIndex(useRowIndex, rowIndexMap, fieldvalue);
				// A table's form is created on its first value, so detail forms follow the order
				// in which tables first appear.
				if (!detailTableIndexMap.containsKey(detailTableId)) {
					// 记录明细表对应的索引
					ConditionFormEntity form = new ConditionFormEntity();
					form.setDetail(true);
					detailFormList.add(form);
					detailTableIndexMap.put(detailTableId, detailTableIndex);
					detailTableIndex++;
				}
				List<List<ConditionFormFieldEntity>> detailFieldLists = detailFormList
						.get(detailTableIndexMap.get(detailTableId)).getFieldLists();
				// Pads the row lists when a table is seen for the first time, or when the row
				// index passes the current list size. The count appended is whatever
				// getMaxRowIndex returns: enough lists to reach the larger of rowIndex and the
				// stored detail row count. Example: the first value of a table with rowIndex 3 and
				// an empty list appends 3 lists, or 5 lists if the query reports 5 rows. A later
				// value for row 2 then needs no padding.
				if (!detailMaxRowIndexMap.containsKey(detailTableId)
						|| (detailMaxRowIndexMap.containsKey(detailTableId)
								&& (rowIndex - detailFieldLists.size() > 0))) {
					// 如果明细表第一个有记录的查询最大索引或者说当然记录数大于存储的最大索引则更新
					long maxRowIndex = getMaxRowIndex(fieldvalue, sysContextMap, detailFieldLists, user, systemFieldMap,
							useRowIndex, rowIndexMap);
					// The stored count is not read again; the key only marks the table as padded,
					// and later padding happens only when a row index exceeds the list size.
					detailMaxRowIndexMap.put(detailTableId, maxRowIndex);
					// 补充空list，保证按行索引取值不越界
					for (int i = 0; i < maxRowIndex; i++) {
						detailFieldLists.add(new ArrayList<ConditionFormFieldEntity>());
					}
				}
				// After padding, any row index up to the list size is addressable, and the
				// condition field joins that row's list.
				detailFieldLists.get(rowIndex - 1).add(conditionField);
				// A variable-bound value is also added once per variable id, as a copy that
				// carries that id and the same value. Example: variableIds [5, 6] puts three
				// fields in the row: the original and copies with ids 5 and 6.
				if (isVar) {
					@SuppressWarnings("unchecked")
					List<Long> variableIds = (List<Long>) fieldvalue.getOtherParams().get("variableIds");
					for (Long variableId : variableIds) {
						ConditionFormFieldEntity conditionVarField = copyConditionFormFieldEntity(conditionField);
						conditionVarField.setId(variableId);
						detailFieldLists.get(rowIndex - 1).add(conditionVarField);
					}
				}
			} else {
				// Main-table values share the single list, and their variable copies follow the
				// same rule as for detail rows.
				mainForm.getFieldLists().get(0).add(conditionField);
				if (isVar) {
					@SuppressWarnings("unchecked")
					List<Long> variableIds = (List<Long>) fieldvalue.getOtherParams().get("variableIds");
					for (Long variableId : variableIds) {
						ConditionFormFieldEntity conditionVarField = copyConditionFormFieldEntity(conditionField);
						conditionVarField.setId(variableId);
						mainForm.getFieldLists().get(0).add(conditionVarField);
					}
				}
			}
		}
		log.info("mainForm:{}", JSON.toJSONString(mainForm));
		log.info("detailFormList:{}", JSON.toJSONString(detailFormList));

		// 主表添加其它数据

		/**
		 * 在以下情况下使用
		 * 1、系统变量不会存入到请求数据表中，这里单独补充到主表。 ①.REQUEST_NAME：当前流程标题
		 * ②.CREATOR:申请人 ③.REQUEST_TIME:请求创建时间 ④.FINISH_TIME:请求归档时间
		 * ⑤.CREATOR_DEPARTMENT 创建人部门 ⑥.CREATOR_SUBCOMPANY：创建人分部 ⑦.CREATOR_POSITION：创建人岗位
		 * ⑧.CREATOR_GRADE:创建人职务 ⑨.CURRENT_OPERATOR:当前操作者 ⑩.STEP_PASSTIME:节点处理时间
		 * 2、请求日期、请求时间用下面两个字段来代替，不使用请求数据中的数据，这里不使用额外字段
		 */
		for (ConditionSystemVariable systemVariable : ConditionSystemVariable.values()) {
			// Each system variable becomes a main-form field whose id is the variable's type
			// parsed as a long. fieldvalue starts as a blank entity and is replaced only in the
			// cases that read it from sysContextMap, so in the other cases the name set after the
			// switch comes from the blank entity.
			ConditionFormFieldEntity conditionField = new ConditionFormFieldEntity();
			WfFieldValueEntity fieldvalue = new WfFieldValueEntity();
			conditionField.setId(DataTransUtil.getLongValue(systemVariable.getType()));
			switch (systemVariable) {
				case REQUEST_NAME:
					// Lookups in sysContextMap are dereferenced directly, so each SystemContext
					// read here must be present in the map.
					fieldvalue = sysContextMap.get(SystemContext.REQ_REQUEST_NAME);
					conditionField.setValue(fieldvalue.getValue());
					break;
				case CREATOR:
					fieldvalue = sysContextMap.get(SystemContext.CREATE_USER);
					// Organisation-type variables such as creator, department, subcompany,
					// position, grade and level take idValues rather than the display value.
					conditionField.setValue(fieldvalue.getIdValues());
					break;
				case REQUEST_TIME:
					// REQUEST_TIME reads CREATE_DATE through its own variable and leaves
					// fieldvalue blank, so this field gets the blank entity's name.
					WfFieldValueEntity fieldDatevalue = sysContextMap.get(SystemContext.CREATE_DATE);
					conditionField.setValue(fieldDatevalue.getValue());
					break;
				case FINISH_TIME:
					fieldvalue = sysContextMap.get(SystemContext.FINISH_TIME);
					String value = fieldvalue.getValue();
					// Longer values keep only their first 10 characters; shorter ones pass
					// unchanged.
					if (value.length() > 10) {
						value = value.substring(0, 10);
					}
					conditionField.setValue(value);
					break;
				case CREATOR_DEPARTMENT:
					fieldvalue = sysContextMap.get(SystemContext.CREATE_DEPT);
					conditionField.setValue(fieldvalue.getIdValues());
					break;
				case CREATOR_SUBCOMPANY:
					fieldvalue = sysContextMap.get(SystemContext.CREATE_SUB);
					conditionField.setValue(fieldvalue.getIdValues());
					break;
				case CREATOR_POSITION:
					fieldvalue = sysContextMap.get(SystemContext.CREATE_JOB);
					conditionField.setValue(fieldvalue.getIdValues());
					break;
				case CREATOR_GRADE:
					fieldvalue = sysContextMap.get(SystemContext.CREATE_RANK);
					conditionField.setValue(fieldvalue.getIdValues());
					break;
				case CURRENT_OPERATOR:
					// 当前操作者
					conditionField.setValue(DataTransUtil.null2String(user.getUserId()));
					break;
				case STEP_PASSTIME:
					// Clock time as decimal hours, with minutes scaled to hundredths. 14:45 gives
					// 45*100/60 = 75, so "14.75"; 9:06 gives 10, so "9.10". The hour has no zero
					// padding.
					conditionField.setValue(LocalTime.now().getHour() + "." + String.format("%02d", LocalTime.now().getMinute() * 100 / 60));
					break;
				case REQUEST_LEVEL:
					fieldvalue = sysContextMap.get(SystemContext.REQUEST_LEVEL);
					conditionField.setValue(fieldvalue.getIdValues());
					break;
				case CREATOR_MANAGER:
					// 创建人上级
					fieldvalue = sysContextMap.get(SystemContext.CREATE_USER);
					// The creator's manager is looked up by the creator's idValues parsed as a
					// long, and the field value is that manager's user id.
					WeaUser manager = OrgConfig.getUserService()
							.getManager(DataTransUtil.getLongValue(fieldvalue.getIdValues()));
					conditionField.setValue(manager.getUserId());
					break;
				case CURRENT_OPERATOR_MANAGER:
					// Uses the calling user's manager. fieldvalue stays blank, as it does for
					// CURRENT_OPERATOR.
					manager = OrgConfig.getUserService().getManager(user.getUserId());
					conditionField.setValue(manager.getUserId());
					break;
				// 日期范围
				case THISWEEKSTARTDATE:
					//周开始日期
					List<String> dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_WEEK);
					if (dateRangeStr != null && dateRangeStr.size() > 0) {
						conditionField.setValue(dateRangeStr.get(0));
					}
					break;
				case THISWEEKENDDATE:
					//周结束日期
					dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_WEEK);
					if (dateRangeStr != null && dateRangeStr.size() > 1) {
						conditionField.setValue(dateRangeStr.get(1));
					}
					break;
				case THISMONTHSTARTDATE:
					//月开始日期
					dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_MONTH);
					if (dateRangeStr != null && dateRangeStr.size() > 0) {
						conditionField.setValue(dateRangeStr.get(0));
					}
					break;
				case THISMONTHENDDATE:
					//月结束日期
					dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_MONTH);
					if (dateRangeStr != null && dateRangeStr.size() > 1) {
						conditionField.setValue(dateRangeStr.get(1));
					}
					break;
				case THISQUARTERSTARTDATE:
					//季度开始日期
					dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_SEASON);
					if (dateRangeStr != null && dateRangeStr.size() > 0) {
						conditionField.setValue(dateRangeStr.get(0));
					}
					break;
				case THISQUARTERENDDATE:
					//季度结束日期
					dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_SEASON);
					if (dateRangeStr != null && dateRangeStr.size() > 1) {
						conditionField.setValue(dateRangeStr.get(1));
					}
					break;
				case THISYEARSTARTDATE:
					//年开始日期
					dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_YEAR);
					if (dateRangeStr != null && dateRangeStr.size() > 0) {
						conditionField.setValue(dateRangeStr.get(0));
					}
					break;
				case THISYEARENDDATE:
					//年结束日期
					dateRangeStr = DateTimeUtil.getEnumDateRange(false, DateKeyEnum.THIS_YEAR);
					if (dateRangeStr != null && dateRangeStr.size() > 1) {
						conditionField.setValue(dateRangeStr.get(1));
					}
					break;
				default:
					break;
			}
			// Every system variable is added, including those the switch left without a value.
			conditionField.setName(fieldvalue.getName());
			mainForm.getFieldLists().get(0).add(conditionField);

		}
		// Key-based fields (requestid, createTime and anything collected in systemFieldMap) are
		// appended after all system variables.
		addOtherSystemField(sysContextMap, mainForm.getFieldLists().get(0), systemFieldMap);

		List<ConditionFormEntity> formList = new ArrayList<ConditionFormEntity>();
		formList.add(mainForm);
		formList.addAll(detailFormList);

		return formList;
	}

	/**
	 * Convenience overload: with an empty extra-field map it adds only requestid and createTime.
	 */
	private void addOtherSystemField(Map<SystemContext, WfFieldValueEntity> sysContextMap,
			List<ConditionFormFieldEntity> fieldList) {
		addOtherSystemField(sysContextMap, fieldList, new HashMap<String, Object>());
	}

	/**
	 * Unlike system variables, these fields are identified by key rather than id. REQUEST_ID and
	 * CREATE_TIME must be present in sysContextMap, and extra entries follow in the map's
	 * iteration order.
	 */
	private void addOtherSystemField(Map<SystemContext, WfFieldValueEntity> sysContextMap,
			List<ConditionFormFieldEntity> fieldList, Map<String, Object> systemFieldMap) {
		// 新增requestid
		ConditionFormFieldEntity requestid = new ConditionFormFieldEntity();
		requestid.setKey("requestid");
		requestid.setValue(sysContextMap.get(SystemContext.REQUEST_ID).getValue());
		requestid.setName(sysContextMap.get(SystemContext.REQUEST_ID).getName());
		fieldList.add(requestid);

		// 新增createTime
		ConditionFormFieldEntity createTime = new ConditionFormFieldEntity();
		createTime.setKey("createTime");
		createTime.setValue(sysContextMap.get(SystemContext.CREATE_TIME).getValue());
		fieldList.add(createTime);

		// 新增其它系统字段
		Iterator<Entry<String, Object>> it = systemFieldMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Object> entry = it.next();
			ConditionFormFieldEntity field = new ConditionFormFieldEntity();
			field.setKey(entry.getKey());
			field.setValue(entry.getValue());
			fieldList.add(field);
		}
	}

	/**
	 * Delegates with a fresh extra-field map.
	 */
	private long getMaxRowIndex(WfFieldValueEntity fieldvalue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
			List<List<ConditionFormFieldEntity>> detailFieldLists, WeaUser user) {
		return getMaxRowIndex(fieldvalue, sysContextMap, detailFieldLists, user, new HashMap<String, Object>());
	}

	/**
	 * Delegates with a fresh extra-field map, useRowIndex true and an empty rowIndexMap, so the
	 * value's own rowIndex decides the row.
	 */
	private long getMaxRowIndex(WfFieldValueEntity fieldvalue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
			List<List<ConditionFormFieldEntity>> detailFieldLists, WeaUser user,
			Map<String, Object> systemFieldMap) {
		return getMaxRowIndex(fieldvalue, sysContextMap, detailFieldLists, user,
				new HashMap<String, Object>(), true, new HashMap<>());
	}

	/**
	 * Returns how many empty row lists to append. Falls back to rowIndex minus the current list
	 * size (0 when the list is already long enough) when the lookup or detail query fails or
	 * reports no rows. A stored maximum beyond the current list size raises it to the gap up to
	 * that maximum.
	 */
	private long getMaxRowIndex(WfFieldValueEntity fieldvalue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
			List<List<ConditionFormFieldEntity>> detailFieldLists, WeaUser user, Map<String, Object> systemFieldMap,
			boolean useRowIndex, Map<Long, Integer> rowIndexMap) {
		long detailTableId = fieldvalue.getDetailTableId();
		// Computes the same row number the caller uses, because it receives the same useRowIndex
		// and rowIndexMap.
		int rowIndex = getRowIndex(useRowIndex, rowIndexMap, fieldvalue);
		// 先查询当前默认最大角标
		long maxRowIndex = 0;
		// 当迭代对象超过查询索引时按迭代列表大小
		if (detailFieldLists.size() < rowIndex) {
			maxRowIndex = rowIndex - detailFieldLists.size();
		}
		try {
			// The row-count query needs the request id and its workflow id. A REQUEST_ID missing
			// from sysContextMap throws here, and the fallback is kept.
			long requestId = DataTransUtil.getLongValue(sysContextMap.get(SystemContext.REQUEST_ID).getValue());
			Long workflowId = getWorkflowId(requestId, user.getTenantKey());
			WfFieldValueCondition wfFieldValueCondition = new WfFieldValueCondition();
			wfFieldValueCondition.setRequestId(requestId);
			wfFieldValueCondition.setWorkflowId(workflowId);
			// Side effect: the workflow id is recorded for addOtherSystemField to append as a
			// workflowid field, even when getWorkflowId returned null or -1.
			systemFieldMap.put("workflowid", workflowId);
			Map<String, Object> otherParams = new HashMap<String, Object>();
			// subFormId selects the detail table whose maximum row index is queried.
			otherParams.put("subFormId", detailTableId);
			wfFieldValueCondition.setOtherParams(otherParams);
			long maxRowIndexTmp = wfpFormUtil.getDetailDataMaxIndex(wfFieldValueCondition, user);
			log.info("maxRowIndexTmp:{}", maxRowIndexTmp);
			// Example: 2 existing lists and row 3 give a fallback of 1; a stored maximum of 6
			// raises it to 4, so the table reaches 6 row lists.
			if (maxRowIndexTmp - detailFieldLists.size() > maxRowIndex) {
				// 可能存在明细没有数据的情况，存的就是没有数据的明细所以是0，如果有数据是从1开始的
				maxRowIndex = maxRowIndexTmp - detailFieldLists.size();
			}
		} catch (Exception e) {
			// Any failure keeps the row-index fallback, so the caller can still place the value in
			// its row.
			log.error("err", e);
		}
		return maxRowIndex;
	}


	/**
	 * 批量查询接口 
	 */

	
	public List<MapBaseEntity> getMapBaseEntityListBatch(List<Map<String, Long>> conditionMapList,
			ConditionSource source, int dataSrc, WeaUser user) {
		// Fetches condition structures by condition map without evaluating them; the result can be
		// passed to the seven-argument conditionCheckBatch so that it skips its own fetch.
		return conditionService.getMapBaseEntityList(conditionMapList, source, dataSrc, user);
	}
	
	public Set<Long> conditionCheckBatch(List<Map<String, Long>> conditionMapList,
			List<WfFieldValueEntity> allContextValue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
			ConditionSource source, int dataSrc, WeaUser user) {
		// Passes null, so the condition structures are fetched inside.
		return conditionCheckBatch(conditionMapList, allContextValue, sysContextMap, source, dataSrc, user, null);
	}

	public Set<Long> conditionCheckBatch(List<Map<String, Long>> conditionMapList,
			List<WfFieldValueEntity> allContextValue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
			ConditionSource source, int dataSrc, WeaUser user, List<MapBaseEntity> mapBaseEntityList) {
		// Each map contributes its conditionKey entry; an empty input returns an empty set before
		// any service call.
		List<Long> conditionKeyList = new ArrayList<Long>();
		conditionMapList.forEach(conditionMap -> {
			conditionKeyList.add(conditionMap.get("conditionKey"));
		});
		if (conditionKeyList.size() == 0) {
			return new HashSet<Long>();
		}
		//未传入时自行获取
		if(mapBaseEntityList == null) {
			mapBaseEntityList = conditionService.getMapBaseEntityList(conditionMapList, source, dataSrc, user);
		}
		// The context ids referenced by the conditions decide which main-table values
		// getConditionFormEntityList keeps.
		List<Long> contextList = conditionService.getContextListBatch(conditionKeyList, user);
		// 格式化明细及主表数据
		List<ConditionFormEntity> formList = getConditionFormEntityList(allContextValue, sysContextMap, contextList,
				user);
		// The service's result set is returned unchanged.
		Set<Long> conditionKeySet = conditionService.conditionCheckBatch(mapBaseEntityList, formList);
		return conditionKeySet;
	}
	
	public Map<String,Object> conditionCheckBatch1(List<Map<String, Long>> conditionMapList,
			List<WfFieldValueEntity> allContextValue, Map<SystemContext, WfFieldValueEntity> sysContextMap,
			ConditionSource source, int dataSrc, WeaUser user, List<MapBaseEntity> mapBaseEntityList) {
		// Same steps as conditionCheckBatch, but the built forms are returned too, under formList,
		// with the service result under conditionKeySet. With no condition keys the map is
		// returned empty, holding neither entry.
		Map<String,Object> result = new HashMap<String,Object>();
		List<Long> conditionKeyList = new ArrayList<Long>();
		conditionMapList.forEach(conditionMap -> {
			conditionKeyList.add(conditionMap.get("conditionKey"));
		});
		if (conditionKeyList.size() == 0) {
			return result;
		}
		//未传入时自行获取
		if(mapBaseEntityList == null) {
			mapBaseEntityList = conditionService.getMapBaseEntityList(conditionMapList, source, dataSrc, user);
		}
		List<Long> contextList = conditionService.getContextListBatch(conditionKeyList, user);
		// 格式化明细及主表数据
		List<ConditionFormEntity> formList = getConditionFormEntityList(allContextValue, sysContextMap, contextList,
				user);
		Set<Long> conditionKeySet = conditionService.conditionCheckBatch(mapBaseEntityList, formList);
		result.put("formList", formList);
		result.put("conditionKeySet", conditionKeySet);
		return result;
	}
	
	/**
	 * Three outcomes: null when no request base is found, -1 when the remote call throws,
	 * otherwise the request's workflow id.
	 */
	public Long getWorkflowId(long requestId, String tenantKey) {
		try {
			WfcRequestBaseDataEntity requestBase = wfcGetRequestDataRest.getRequestBaseData(requestId, tenantKey);
			if (requestBase == null) {
				log.error("requestBases is null,requestId:{},tenantKey:{}",requestId,tenantKey);
				return null;
			}
			return requestBase.getWorkflowId();
		}catch(Exception e) {
			log.error("err",e);
			return -1l;
		}
	}
	
	public List<WeaFormConditionOption> getNodeSelect(Map<String, Object> params, WeaUser user) {
		// One option per node, in the order the DAO returns them, and only the first option gets
		// true as its third argument. A null node list gives an empty list.
		List<WeaFormConditionOption> positionScopeData = new ArrayList<WeaFormConditionOption>();
		List<WfpNodeBaseEntity> nodeList = nodeBaseDao.getNodeBaseInfoByWorkflowid(
				DataTransUtil.getLongValue(params.get("workflowId")), user.getTenantKey(), user.getLanguageId());
		if (nodeList != null) {
			for (int i = 0; i < nodeList.size(); i++) {
				String nodeId = DataTransUtil.null2String(nodeList.get(i).getId());
				String nodeName = nodeList.get(i).getNodeName();
				positionScopeData.add(new WeaFormConditionOption(nodeId, nodeName, i == 0));
			}
		}
		return positionScopeData;
	}
	
	/**
	 * Returns the ids from valueBaseId whose stored value base has value "13", the FUNCTION value
	 * option, delete_type 0 and the user's tenant. A null or empty input returns an empty list
	 * without a query.
	 */
	public List<Long> isTotalFunction(List<Long> valueBaseId, WeaUser user) {
		QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<ValueBaseEntity>();
		List<Long> list = new ArrayList<Long>();
		if (valueBaseId != null && valueBaseId.size() > 0) {
			WorkflowPageUtil.wrapperIn(queryWrapper, "id", valueBaseId);
			queryWrapper = queryWrapper.eq("value", "13");
			queryWrapper = queryWrapper.eq("valueOption", ConditionValueOption.FUNCTION.getType());
			queryWrapper = queryWrapper.eq("delete_type", 0);
			queryWrapper = queryWrapper.eq("tenant_key", user.getTenantKey());
			List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);
			if (valueBaseList != null && valueBaseList.size() > 0) {
				for (ValueBaseEntity valueBase : valueBaseList) {
					list.add(valueBase.getId());
				}
			}
		}
		return list;
	}
	
	/**
	 * True only when otherParams holds a List under variableIds; callers later cast its elements
	 * to Long without checking them.
	 */
	private boolean isVar(WfFieldValueEntity fieldvalue) {
		Map<String, Object> otherParams = fieldvalue.getOtherParams();
		if (otherParams != null && otherParams.get("variableIds") != null
				&& otherParams.get("variableIds") instanceof List) {
			return true;
		}
		return false;
	}
	
	/**
	 * 将主要属性复制到一个新的ConditionFormFieldEntity对象
	 * @param conditionField
	 * @return
	 */
	private ConditionFormFieldEntity copyConditionFormFieldEntity(ConditionFormFieldEntity conditionField) {
		// Returns a new object with id, value, key, name and total copied, so setting the copy's
		// id leaves the original unchanged.
		ConditionFormFieldEntity conditionVarField = new ConditionFormFieldEntity();
		conditionVarField.setId(conditionField.getId());
		conditionVarField.setValue(conditionField.getValue());
		conditionVarField.setKey(conditionField.getKey());
		conditionVarField.setName(conditionField.getName());
		conditionVarField.setTotal(conditionField.isTotal());
		return conditionVarField;
	}
	
	/**
	 * Groups variable context ids by expression. Only link and operator conditions of the workflow
	 * are read.
	 */
	public List<List<String>> getConditionVarGroup(long workflowId,WeaUser user) {
		List<List<String>> varGroupList = new ArrayList<List<String>>();
		// 获取节点及流转条件key
		List<Long> conditionKeyList = ServiceUtil.getService(WfpConditionServiceImpl.class,
				user).getAllConditionKeyListByWorkflowId(workflowId, false, user,
						 ConditionSource.LINK, ConditionSource.OPERATOR);
		List<Long> conditionIdList = new ArrayList<Long>();
		Map<Long,String> varMap = new HashMap<Long,String>();
		// varMap maps each value id to its context id, and a later value map with the same value
		// id overwrites the earlier entry. conditionIdList keeps each condition id once.
		List<ValueMapEntity> valueMapEntityList = dao.getValueMapEntityListBatch(conditionKeyList, user.getTenantKey());
		for(ValueMapEntity valueMap:valueMapEntityList) {
			long conditionId = valueMap.getConditionId();
			long valueId = valueMap.getValueId();
			String contextId = valueMap.getContextId();
			if(!conditionIdList.contains(conditionId)) {
				conditionIdList.add(conditionId);
			}
			varMap.put(valueId,contextId);
		}

		// Selects value bases of form-field or variable type in those conditions, not deleted and
		// tenant-scoped, ordered by expression and then id, so context ids within a group follow
		// ascending value-base id.
		QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<ValueBaseEntity>();
		List<Integer> valueOptionList = new ArrayList<Integer>();
		valueOptionList.add(ConditionValueOption.FORM_FIELD.getType());
		valueOptionList.add(ConditionValueOption.VARIABLE.getType());
		WorkflowPageUtil.wrapperIn(queryWrapper, "valueOption", valueOptionList);
		WorkflowPageUtil.wrapperIn(queryWrapper, "conditionId", conditionIdList);
		queryWrapper = queryWrapper.eq("delete_type", 0);
		queryWrapper = queryWrapper.eq("tenant_key", user.getTenantKey());
		queryWrapper = queryWrapper.orderByAsc("expressionbaseId").orderByAsc("id");
		List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);
		List<String> otherParamList = new ArrayList<String>();
		Map<Long,List<String>> expContextIdMap = new HashMap<Long,List<String>>();
		for (ValueBaseEntity valueBase : valueBaseList) {
			long expressionBaseId = valueBase.getExpressionBaseid();
			long valueBaseId = valueBase.getId();
			String contextId = DataTransUtil.null2String(varMap.get(valueBaseId));
			// Only values whose mapped context id is a variable join their expression's group; a
			// value base with no value map gets "" from null2String.
			if (ConditionSetUtil.isVar(contextId)) {
				if(!expContextIdMap.containsKey(expressionBaseId)) {
					expContextIdMap.put(expressionBaseId, new ArrayList<String>());
				}
				expContextIdMap.get(expressionBaseId).add(contextId);
			}
		}
		// Groups are read from a HashMap, so their order is not tied to expression id.
		for (Entry<Long, List<String>> entry : expContextIdMap.entrySet()) {
			varGroupList.add(entry.getValue());
		}
		return varGroupList;
	}
	
	/**
	 * Covers every condition key of the workflow, through the two-argument key lookup.
	 */
	public Map<Long,List<Long>> getVarByWorkflowId(long workflowId,WeaUser user){
		log.info("workflowId:{}",workflowId);
		List<Long> conditionKeyList = ServiceUtil.getService(WfpConditionServiceImpl.class,user)
				.getAllConditionKeyListByWorkflowId(workflowId,user);
		return getVarByConditionKey(conditionKeyList,user);
	}

	/**
	 * Only the variable ids are kept, in the map's key order; the mapped lists are dropped.
	 */
	public List<Long> getVarListByWorkflowId(long workflowId,WeaUser user){
		List<Long> varIds = new ArrayList<>();
		Map<Long,List<Long>> varIdMaps = getVarByWorkflowId(workflowId, user);
		for(Entry<Long,List<Long>> entry:varIdMaps.entrySet()) {
			varIds.add(entry.getKey());
		}
		return varIds;
	}
	
	/**
	 * Rewrites conditions that point to workflow variables so they point to the mapped context
	 * field. Value maps get the mapped context id, or the variable id when none is mapped. Value
	 * bases get that context field's key, or the variable id when none is mapped, left empty when
	 * the context field is not found. Only variables returned by the mapping lookup are rewritten.
	 */
	public void transVarToContext(List<Long> conditionKeyList,long workflowId,WeaUser user) {
		log.info("conditionKeyList:{},workflowId:{}",conditionKeyList,workflowId);
		List<Long> varIds = new ArrayList<>();
		//<变量id,valueMapId>
		Map<Long,List<Long>> varIdMaps = new HashMap<Long,List<Long>>();
		//<变量id,valueBase>
		Map<Long,List<Long>> varIdBases = new HashMap<Long,List<Long>>();
		
		// Builds two indexes per variable id: the ids of the value maps that reference it, and the
		// value ids those maps point to, which are updated as value bases below. Context ids are
		// parsed with a default of 0 before the isVar check.
		List<ValueMapEntity> valueMapList = getHasVarEntityByConditionKey(conditionKeyList, user);
		if(valueMapList != null) {
			for(ValueMapEntity valueMap:valueMapList) {
				long contextId = DataTransUtil.getLongValue(valueMap.getContextId(),0L);
				if(ConditionSetUtil.isVar(contextId)) {
					if(!varIdMaps.containsKey(contextId)) {
						varIdMaps.put(contextId, new ArrayList<Long>());
					}
					varIdMaps.get(contextId).add(valueMap.getId());
					if(!varIdBases.containsKey(contextId)) {
						varIdBases.put(contextId, new ArrayList<Long>());
					}
					varIdBases.get(contextId).add(valueMap.getValueId());
				}
				
			}
		}
		log.info("varIdMaps:{}",varIdMaps);
		log.info("varIdBases:{}",varIdBases);
		for(Entry<Long,List<Long>> entry:varIdMaps.entrySet()) {
			varIds.add(entry.getKey());
		}
		log.info("varIds:{}",varIds);
		// Nothing is looked up or written when no value map references a variable.
		if(varIds.size() > 0) {
			List<ValueMapEntity> valueMapEntityList = new ArrayList<ValueMapEntity>();
			List<ValueBaseEntity> valueBaseEntityList = new ArrayList<ValueBaseEntity>();
			// Mapped context ids come from the variable mappings for this workflow; variables
			// absent from the result are left unchanged.
			List<VariableMappingEntity> varMappingList = (ServiceUtil
					.getService(VariableMappingServiceImpl.class, user))
					.batchGetVarMappingByVarIds(varIds, workflowId, user);
			for (VariableMappingEntity var : varMappingList) {
				long varId = var.getVarId();
				long contextId = var.getContextId();
				List<Long> valueMapIdList = varIdMaps.get(varId);
				if(valueMapIdList != null && valueMapIdList.size() > 0) {
					for(Long valueMapId:valueMapIdList) {
						ValueMapEntity valueMap = new ValueMapEntity();
						valueMap.setId(valueMapId);
						// A local copy is used, so the value-base loop below still sees the
						// mapped contextId.
						long mapContextId = contextId;
						if(mapContextId <= 0) {
							//未配置则默认字段为变量id
							mapContextId = varId;
						}
						valueMap.setContextId(DataTransUtil.null2String(mapContextId));
						new ConditionSetUtil().autoSetBaseInfo(valueMap, user, false);
						valueMapEntityList.add(valueMap);
					}
				}
				
				List<Long> valueBaseIdList = varIdBases.get(varId);
				if(valueBaseIdList != null && valueBaseIdList.size() > 0) {
					for(Long valueBaseId:valueBaseIdList) {
						ValueBaseEntity valueBase = new ValueBaseEntity();
						valueBase.setId(valueBaseId);
						String fieldId = "";
						// Example: varId 42 with contextId 0 sets the value "42". With contextId 9
						// the value becomes context field 9's field key, or "" when that field is
						// not found.
						if(contextId <= 0) {
							//字段未转换成功默认变量id
							fieldId = DataTransUtil.null2String(varId);
						}else {
							WfpContextFieldEntity contextField = wfpContextUtil.getContextField(DataTransUtil.getLongValue(contextId),
									user);
							if (contextField == null) {
								//找不到上下文字段记录时字段置空
								log.info("contextField is null contextId:{}",contextId);
							} else {
								fieldId = DataTransUtil.null2String(contextField.getFieldKey());
							}
						}
						valueBase.setValue(fieldId);
						new ConditionSetUtil().autoSetBaseInfo(valueBase, user, false);
						valueBaseEntityList.add(valueBase);
					}
				}
			}
			// Updates run only after every mapping is processed: all value maps first, then all
			// value bases, one DAO call each.
			if(valueMapEntityList.size() > 0){
				for(ValueMapEntity valueMap : valueMapEntityList) {
					dao.updateValueMapEntity(valueMap);
				}
			}
			if(valueBaseEntityList.size() > 0) {
				for(ValueBaseEntity valueBase : valueBaseEntityList) {
					dao.updateValueBaseEntity(valueBase);
				}
			}
		}
	}
	
	public List<ValueMapEntity> getHasVarEntityByConditionKey(List<Long> conditionKeyList,WeaUser user){
		return conditionSetUtil.getHasVarEntityByConditionKey(conditionKeyList, user);
	}

	public Map<Long,List<Long>> getVarByConditionKey(List<Long> conditionKeyList,WeaUser user){
		return conditionSetUtil.getVarByConditionKey(conditionKeyList, user);
	}
	public boolean checkHasVariableByConditionKey(Long conditionKey,WeaUser user) {
		return conditionSetUtil.checkHasVariableByConditionKey(conditionKey, user);
	}
	
	public Map<Long,Boolean> checkHasVariableByConditionKeyList(List<Long> conditionKeyList,WeaUser user) {
		return conditionSetUtil.checkHasVariableByConditionKeyList(conditionKeyList,user);
	}
	
	/**
	 * Deletes, for every version of the workflow, those conditions from seven sources that
	 * checkHasField flags true. A false delete result throws and ends the loop at that version;
	 * versions handled before it are not revisited. Any exception is logged with the given
	 * workflow id and rethrown, so true means every version completed.
	 */
	public boolean deleteHasFieldConditionByWorkflowId(long workflowId,WeaUser user) throws Exception {
		try {
			List<Long> allVersionWfId = workflowNewVersionUtil.getAllVersionWfId(workflowId, user);
			for(Long wfid:allVersionWfId) {
				// 获取节点及流转条件key
				List<Long> conditionKeyList = (ServiceUtil
						.getService(WfpConditionServiceImpl.class, user)).getAllConditionKeyListByWorkflowId(wfid, false, user,
								ConditionSource.LINK, ConditionSource.OPERATOR, ConditionSource.SUPERVISE_OPERATOR,
								ConditionSource.TRIGGER, ConditionSource.SUBWF, ConditionSource.OVERTIME,
								ConditionSource.CHECKOPERATE);

				Map<Long, Boolean> hasFieldMap = conditionSetUtil.checkHasField(conditionKeyList, user);
				List<Long> deleteIds = new ArrayList<>();
				for (Long key : conditionKeyList) {
					// A key absent from hasFieldMap counts as having no field and is kept.
					if (hasFieldMap.get(key) != null && hasFieldMap.get(key)) {
						deleteIds.add(key);
					}
				}
				if (deleteIds.size() > 0) {
					boolean result = ServiceUtil.getService(ConditionServiceImpl.class)
							.deleteConditions(deleteIds, user);
					if(!result) {
						log.info("workflowid:{},conditionKeyList:{},deleteIds:{}",wfid,conditionKeyList,deleteIds);
						throw new Exception("deleteHasFieldConditionByWorkflowId is Exception");
					}
				}
			}
		}catch(Exception e) {
			log.info("workflowid:{}",workflowId);
			log.info("err:",e);
			throw e;
		}
		return true;
	}
	
	public List<Long> conditionCheck(List<Long> conditionKeyList,Map<SystemContext, WfFieldValueEntity> sysContextMap,WeaUser user) throws Exception{
		// Passes an empty request-data list, so only system variables and key-based system fields
		// reach the check.
		return conditionCheck(conditionKeyList, new ArrayList<>(), sysContextMap, user);
	}
	
	public List<Long> conditionCheck(List<Long> conditionKeyList,List<WfFieldValueEntity> requestData,Map<SystemContext, WfFieldValueEntity> sysContextMap,WeaUser user) throws Exception{
		// sb collects the elapsed milliseconds of four steps (context ids, condition structures,
		// form build, evaluation) and is logged both on success and before a failure is rethrown.
		StringBuilder sb = new StringBuilder();
		try {
			
			
			long time = System.currentTimeMillis();
			List<Long> contextList = conditionService.getContextListBatch(conditionKeyList, user);
			sb.append("1：" + (System.currentTimeMillis() - time));
			
			time = System.currentTimeMillis();
			List<MapBaseEntity> mapBaseEntityList = conditionService.getMapBaseEntityList(conditionKeyList, user);
			sb.append("2：" + (System.currentTimeMillis() - time));
			
			time = System.currentTimeMillis();
			List<ConditionFormEntity> formList = getConditionFormEntityList(requestData, sysContextMap, contextList,
					user);
			sb.append("3：" + (System.currentTimeMillis() - time));
			
			time = System.currentTimeMillis();
			// The service's set is copied into a list, so the keys come out in the set's iteration
			// order.
			List<Long> conditionKeySet = new ArrayList<>(conditionService.conditionCheckBatch(mapBaseEntityList, formList));
			sb.append("4：" + (System.currentTimeMillis() - time));
			log.info(sb.toString());
			return conditionKeySet;
		}catch (Exception e) {
			log.info(sb.toString());
			throw e;
		}
		
	}
	
	/**
	 * Checks one condition against several sets of system variables (e.g. one per path of the timer tasks) and
	 * returns the sets that pass. Each set is the main form's one field list, a field per variable.
	 */
	public List<Map<ConditionSystemVariable, Object>> conditionCheck(List<Map<ConditionSystemVariable, Object>> variableList, long conditionId, WeaUser user) {
		// The condition structures are fetched once and reused for every variable set.
		List<MapBaseEntity> mapBaseEntityList = conditionService.getMapBaseEntityList(Collections.singletonList(conditionId), user);
		List<Map<ConditionSystemVariable, Object>> passList = new ArrayList<>();
		for (Map<ConditionSystemVariable, Object> variables : variableList) {
			List<ConditionFormFieldEntity> fields = new ArrayList<>();
			variables.forEach((variable, value) -> {
				ConditionFormFieldEntity field = new ConditionFormFieldEntity();
				// Field ids use the variable's type as a long, the same ids
				// getConditionFormEntityList gives system variables; no detail forms or key fields
				// are added.
				field.setId(DataTransUtil.getLongValue(variable.getType()));
				field.setName(variable.getName());
				field.setValue(value);
				fields.add(field);
			});
			ConditionFormEntity mainForm = new ConditionFormEntity();
			mainForm.setDetail(false);
			mainForm.setFieldLists(new ArrayList<>(Collections.singletonList(fields)));
			// A set passes when the service returns any key, and passing sets keep their input
			// order.
			if (!conditionService.conditionCheckBatch(mapBaseEntityList, Collections.singletonList(mainForm)).isEmpty()) {
				passList.add(variables);
			}
		}
		return passList;
	}

	/**
	 * 获取流程下所有流转条件描述
	 * @param workflowId
	 * @return <linkId,conditonCn>
	 */
	public Map<String,Map<String,Object>> getLinkConditionCnByworkflowId(long workflowId,WeaUser user){
		// Each link id, as a string, maps to linkName, conditionCn, conditionKey ("" when the key
		// is 0 or less), source 2 and a sourceName made of the workflow name, a space and the link
		// name. Any exception is logged and the entries built so far are returned.
		Map<String,Map<String,Object>> linkConditionCnMap = new HashMap<String,Map<String,Object>>();
		try {
			WfpBaseInfoEntity baseInfo = (ServiceUtil
					.getService(BaseSetServiceImpl.class, user)).getBaseInfo(workflowId);
			
			List<WfpNodeLinkEntity> linkList = (ServiceUtil
					.getService(NodeLinkServiceImpl.class, user)).getNodeLinkByWorkflowId(workflowId);
			if (linkList != null) {
				//启用缓存，处理完后清理
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("workflowId", workflowId);
				// Caching is switched on in the manager for this loop and cleared once all links
				// are described.
				ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user,params);
				conditionSetManager.setCache(true);
				for (WfpNodeLinkEntity link : linkList) {
					long conditionKey = link.getConditionKey();
					long linkId = link.getId();
					Map<String, Object> tempMap = new HashMap<String,Object>();
					tempMap.put("linkName", link.getLinkName());
					tempMap.put("conditionCn","");
					tempMap.put("conditionKey", link.getConditionKey() > 0 ? link.getConditionKey()+"" : "");
					tempMap.put("source", 2);
					tempMap.put("sourceName", baseInfo.getWorkflowName() + " " + link.getLinkName());
					if (conditionKey > 0) {
						String conditionCn = conditionSetManager.getConditionCn(conditionKey);
						if (StringUtils.isNotBlank(conditionCn)) {
							try {
								// The first and last characters are dropped, so "[a>1]" becomes
								// "a>1". A one-character description makes substring throw; that
								// is logged and conditionCn stays empty.
								conditionCn = conditionCn.substring(1, conditionCn.length() - 1);
								tempMap.put("conditionCn",conditionCn);
							}catch(Exception e) {
								log.error("substr~error~conditionKey:"+conditionKey+"~conditionCn:"+conditionCn,e);
							}
							
						}
					}
					linkConditionCnMap.put(String.valueOf(linkId),tempMap);
				}
				conditionSetManager.clear();
			}
		}catch(Exception e) {
			log.error("err",e);
		}
		return linkConditionCnMap;
	}
	
	/**
	 * 获取公共流程下所有流转条件描述
	 * @param segmentId
	 * @return <linkId,conditonCn>
	 */
	public Map<String,Map<String,Object>> getLinkConditionCnBySegmentId(long segmentId,WeaUser user){
		Map<String,Map<String,Object>> linkConditionCnMap = new HashMap<String,Map<String,Object>>();
		// Loaded before the try, so a failure here propagates instead of returning an empty map;
		// the segment name prefixes every sourceName.
		WfpPublicFlowSegmentEntity publicFlowSegmentEntity = CommandExecutorUtil
				.execute(new GetPublicSegmentCmd(segmentId, true, user));
		try {
			List<WfpNodeLinkEntity> linkList = CommandExecutorUtil
					.execute(new GetLinkBySegmentIdCmd(segmentId, true, user));
			if (linkList != null) {
				//启用缓存，处理完后清理
				Map<String, Object> params = new HashMap<String, Object>();
				// The segment id is passed to the condition manager under the workflowId parameter
				// name.
				params.put("workflowId", segmentId);
				ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user,params);
				conditionSetManager.setCache(true);
				for (WfpNodeLinkEntity link : linkList) {
					long conditionKey = link.getConditionKey();
					long linkId = link.getId();
					Map<String, Object> tempMap = new HashMap<String,Object>();
					tempMap.put("linkName", link.getLinkName());
					tempMap.put("conditionCn","");
					tempMap.put("conditionKey", link.getConditionKey() > 0 ? link.getConditionKey()+"" : "");
					tempMap.put("source", 2);
					tempMap.put("sourceName", publicFlowSegmentEntity.getSegmentName() + " " + link.getLinkName());
					if (conditionKey > 0) {
						String conditionCn = conditionSetManager.getConditionCn(conditionKey);
						if (StringUtils.isNotBlank(conditionCn)) {
							try {
								// Same trimming and failure handling as for workflow links.
								conditionCn = conditionCn.substring(1, conditionCn.length() - 1);
								tempMap.put("conditionCn",conditionCn);
							}catch(Exception e) {
								log.error("substr~error~conditionKey:"+conditionKey+"~conditionCn:"+conditionCn,e);
							}
							
						}
					}
					linkConditionCnMap.put(String.valueOf(linkId),tempMap);
				}
				conditionSetManager.clear();
			}
		} catch (Exception e) {
			log.error("err", e);
		}
		return linkConditionCnMap;
	
	}
	
	/**
	 * 获取规则已删除条件
	 * @param conditionKey
	 * @param user
	 * @return
	 */
	public List<Long> getDeletedConditionFields(long conditionKey,WeaUser user){
		// Collects the field ids referenced by the condition's form-field or variable value bases
		// whose field is not found or is marked deleted. A failure is logged and the ids gathered
		// so far are returned.
		List<Long> fieldIdList = new ArrayList<Long>();
		try {
			List<MapEntity> mapList = dao.getMapEntityList(conditionKey, user.getTenantKey());
			List<Long> conditionIdList = mapList.stream().map(MapEntity::getConditionId)
					.collect(Collectors.toList());
			if(conditionIdList != null && conditionIdList.size() > 0) {
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("conditionKey", conditionKey);
				QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<ValueBaseEntity>();
				List<Integer> valueOptionList = new ArrayList<Integer>();
				valueOptionList.add(ConditionValueOption.FORM_FIELD.getType());
				valueOptionList.add(ConditionValueOption.VARIABLE.getType());
				WorkflowPageUtil.wrapperIn(queryWrapper, "valueOption", valueOptionList);
				WorkflowPageUtil.wrapperIn(queryWrapper, "conditionId", conditionIdList);
				queryWrapper = queryWrapper.eq("delete_type", 0);
				queryWrapper = queryWrapper.eq("tenant_key", user.getTenantKey());
				queryWrapper = queryWrapper.orderByAsc("expressionbaseId").orderByAsc("id");
				List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);
				for (ValueBaseEntity valueBase : valueBaseList) {
					// Each value is parsed as a field id, and the lookup receives conditionKey in
					// its params. A field referenced by two value bases is listed twice.
					long value = DataTransUtil.getLongValue(valueBase.getValue());
					WfFormFieldEntity field = wfpFormUtil.getField(value, user,params);
					if(field == null || field.isDelete()) {
						fieldIdList.add(value);
					}
				}
			}
			
		}catch(Exception e) {
			log.error("err",e);
		}
		
		return fieldIdList;
	}
	
	/**
	 * 如果不用rowIndex 且rowIndexMap含有明细id,则取添加的记录，否则取fieldvalue本身的rowIndex
	 * @param useRowIndex
	 * @param rowIndexMap
	 * @param fieldvalue
	 * @return
	 */
	private int getRowIndex(boolean useRowIndex, Map<Long, Integer> rowIndexMap, WfFieldValueEntity fieldvalue) {
		// Example: with useRowIndex false and rowIndexMap {100→1, 101→2}, a value with row data id
		// 101 gets 2. An unknown row data id, or useRowIndex true, falls back to the value's own
		// rowIndex.
		if(!useRowIndex && rowIndexMap.size() != 0 && rowIndexMap.containsKey(fieldvalue.getDetailRowDataId())) {
			return rowIndexMap.get(fieldvalue.getDetailRowDataId());
		}
		return fieldvalue.getRowIndex();
	}
	
}
