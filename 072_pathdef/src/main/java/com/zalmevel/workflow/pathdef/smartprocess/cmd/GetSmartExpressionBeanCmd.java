/*
 * Builds a prefilled smart-process condition map from the values that chosen fields hold in a set
 * of sample requests. The params supply request ids and field ids. Each field id is sorted into
 * form fields (positive ids) or system variables (other ids), and a "_total" suffix marks a form
 * field whose values are summed per request. Form-field values are read through context fields
 * registered on the workflow's first related form, and system values come from each request's
 * system contexts. Each field then becomes one child condition: numeric and date fields get a
 * comparison or range, and other fields get a "contains" list of ids. The condition keys of the
 * smart rule set are attached at the end.
 */
package com.zalmevel.workflow.pathdef.smartprocess.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.constant.formdef.SystemContext;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.constant.pathdef.ContextUsageScene;
import com.zalmevel.workflow.common.entity.formdef.WfFieldValueEntity;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.pathnode.conformance.ConformanceSetEntity;
import com.zalmevel.workflow.common.entity.rpc.WfpConformanceSetRpcEntity;
import com.zalmevel.workflow.common.entity.smart.WfpSmartRule;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.core.api.rest.flow.WfcOperateDataRest;
import com.zalmevel.workflow.core.api.rest.form.WfcContextRest;
import com.zalmevel.workflow.engine.formdef.service.impl.ContextServiceImpl;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.pathnode.dao.conformance.ConformanceSetDao;
import com.zalmevel.workflow.pathdef.smartprocess.dao.WfpSmartRuleDao;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Command object; execute uses the injected form utilities, RPC clients and DAOs, so they must be
 * populated before it runs.
 */
public class GetSmartExpressionBeanCmd extends AbstractCommonCommand<Object> {

	private static final Logger logger = LoggerFactory.getLogger(GetSmartExpressionBeanCmd.class);

	/**
	 * Input keys read are smartRuleSetId, requestIds, fieldIds and workflowId; the constructor
	 * replaces this default empty map.
	 */
	private Map<String, Object> params = new HashMap<>();
	/**
	 * Passed to every form, context and RPC lookup, and its tenant key scopes the three DAO
	 * queries.
	 */
	private WeaUser user;

	@Autowired
	WfpRelateFormUtil wfpRelateFormUtil;
	@Autowired
	WfpConditionFormUtil wfpFormUtil;

	@RpcReference(group = "workflow_engine")
	WfcOperateDataRest wfcOperateDataRest;	
	@RpcReference(group = "workflow_engine")
	WfcContextRest wfcContextRest;	
	@Autowired
	WfpSmartRuleDao wfpSmartRuleDao;	
	@Autowired
	ConformanceSetDao conformanceSetDao;	
	@Autowired
	ConditionDao conditionDao;

	public GetSmartExpressionBeanCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object execute(CommandContext commandContext) {
		Map<String, Object> result = new HashMap<>();
		List<String> requestIds = new ArrayList<>();
		List<String> fieldIds = new ArrayList<>();

		// Used only at the end, and only when it is greater than zero.
		long smartRuleSetId = DataTransUtil.getLongValue(params.get("smartRuleSetId"));
		
		// Both entries must be Lists, or the command returns null instead of a map; empty lists
		// still yield a map with only source, relation and condition keys.
		if (params.get("requestIds") instanceof List && params.get("fieldIds") instanceof List) {
			requestIds = (List<String>)params.get("requestIds");
			fieldIds = (List<String>)params.get("fieldIds");
			if(requestIds.size() > 0 && fieldIds.size() > 0) {
				
				// totalFieldMap maps a suffixed id to its base id, allTotalDatas collects one
				// summed value per request for each base id, and totalFields lists the base ids to
				// sum.
				Map<String, String> totalFieldMap = new HashMap<>();
				Map<String, List<WfFieldValueEntity>> allTotalDatas = new HashMap<>();
				List<String> totalFields = new ArrayList<>();
				
				List<String> formfieldIds = new ArrayList<>();
				List<String> sysfieldIds = new ArrayList<>();
				
				// Deduplicates the ids and classifies them in one pass, e.g.
				// ["12","12_total","-1","12"] gives newFieldIds ["12","12_total","-1"],
				// totalFieldMap {"12_total":"12"}, formfieldIds ["12","12"] and sysfieldIds
				// ["-1"]; a plain id and its total form both add the base id, so formfieldIds can
				// hold duplicates.
				List<String> newFieldIds = new ArrayList<>();
				for(String fieldId : fieldIds) {
					if (!newFieldIds.contains(fieldId)) {
						newFieldIds.add(fieldId);
						// Matches the suffix anywhere in the id, and replace strips every
						// occurrence, so the loop variable continues as the base id.
						if (fieldId.contains("_total")) {
							totalFieldMap.put(fieldId, fieldId.replace("_total", ""));
							fieldId = totalFieldMap.get(fieldId);
							totalFields.add(fieldId);
						}
						if (DataTransUtil.getLongValue(fieldId) > 0) {
							formfieldIds.add(fieldId);
						} else {
							// Non-positive ids go through getLongValue and back to text, so
							// sysfieldIds holds their numeric form and not the raw parameter
							// string.
							sysfieldIds.add(DataTransUtil.null2String(DataTransUtil.getLongValue(fieldId)));
						}
						
					}
				}
				// From here fieldIds keeps the suffixed originals, and its order sets the order of
				// the output children.
				fieldIds = newFieldIds;
				
				long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
				// fieldMap holds one ConditionFieldEntity per form field, fieldDataMap holds the
				// distinct values per field across requests, and the type lists decide how each
				// field's condition is built below.
				Map<String, List<ConditionFieldEntity>> fieldMap = new HashMap<>();
				Map<String, List<WfFieldValueEntity>> fieldDataMap = new HashMap<>();
				Map<String, List<String>> comboselectMap = new HashMap<>();  //组合框字段及其子字段
				List<Long> contextList = new ArrayList<>();
				List<String> numberFields = new ArrayList<>();
				List<String> dateTimeFields = new ArrayList<>();
				List<String> cascaderFields = new ArrayList<>();
				List<String> regionFields = new ArrayList<>();

				// Everything for form fields sits in one try, so a failure logs and leaves the
				// maps partly filled; building the expression still goes on with what was
				// collected.
				try {
					if(formfieldIds.size() > 0) {
						// Only the first related form is used; its id is also the prefix of the
						// context-map keys read below.
						WfpRelateFormEntity form = wfpRelateFormUtil.getFirstRelateForm(workflowId, user);
						long formId = form.getId();
						
						List<WfFormFieldEntity> formfieldList = wfpFormUtil.listRuleConfigField(
								DataTransUtil.getLongValue(workflowId), formId, user);
						
						// Every configurable field of the form enters fieldMap, not only the
						// requested ones, and tags are checked first, so a field tagged as a
						// number is never treated as a date or by its field type.
						for(WfFormFieldEntity formfield : formfieldList ) {
							String fieldId = DataTransUtil.null2String(formfield.getId());
							List<ConditionFieldEntity> dataValueList = new ArrayList<>();
							dataValueList.add(new ConditionFieldEntity(formfield));
							fieldMap.put(fieldId, dataValueList);
							List<WfFieldTypeTag> tags = formfield.getFieldTags();
							if(tags.contains(WfFieldTypeTag.WF_NUMBER)) {
								//数值
								numberFields.add(fieldId);
							}else if(tags.contains(WfFieldTypeTag.WF_TIME) || tags.contains(WfFieldTypeTag.WF_DATE) || tags.contains(WfFieldTypeTag.WF_DATETIME)) {
								dateTimeFields.add(fieldId);
							} else {
								String fieldType = formfield.getFieldType();
								// A requested combo-select field is swapped in formfieldIds for
								// its sub-field ids, so contexts are registered for the sub-fields
								// and comboselectMap remembers the parent; remove drops only the
								// first occurrence of the id.
								if(ConditionBrowserType.COMBOSELECT.getName().equals(fieldType) && formfieldIds.contains(fieldId)) { //组合框 处理
									formfieldIds.remove(fieldId);
									List<WfFormFieldEntity> wfFormFieldEntities = wfpFormUtil
											.listFormFieldByComplexId(DataTransUtil.getLongValue(fieldId), user);
									if (wfFormFieldEntities != null && wfFormFieldEntities.size() > 0) {
										List<String> comboselectList = new ArrayList<>();
										for (WfFormFieldEntity wfFormFieldEntity : wfFormFieldEntities) {
											String cId = DataTransUtil.null2String(wfFormFieldEntity.getId());
											comboselectList.add(cId);
											formfieldIds.add(cId);
										}
										comboselectMap.put(fieldId, comboselectList);
									}
								} else if(ConditionBrowserType.CASCADER.getName().equals(fieldType)) {
									cascaderFields.add(fieldId);   //级联
								} else if(ConditionBrowserType.COUNTRY.getName().equals(fieldType) 
										|| ConditionBrowserType.PROVINCE.getName().equals(fieldType)
										|| ConditionBrowserType.CITY.getName().equals(fieldType)
										|| ConditionBrowserType.DISTRICT.getName().equals(fieldType)) {
									regionFields.add(fieldId);   //地址域
								} 
							}
						}
						// The returned map is keyed "formId_fieldId", which is why the lookups
						// below build keys the same way.
						Map<String, Long> contextMaptmp = ServiceUtil.getService(ContextServiceImpl.class).batchAddContextField(workflowId, formId,
								formfieldIds, ContextUsageScene.EXPORT_CONDITION, user);
						
						// Turns requested fields into context ids: a combo expands to its
						// sub-fields, and a total maps to its base id, e.g. with formId 5,
						// "12_total" reads key "5_12"; missing or non-positive ids are skipped,
						// and "12" plus "12_total" add the same context twice.
						for(String fieldId : fieldIds) {
							if(comboselectMap.containsKey(fieldId)) { //组合框 处理
								List<String> comboselectList = comboselectMap.get(fieldId);
								for (String cId : comboselectList) {
									Long contextId = contextMaptmp.get(formId + "_" + cId);
									if (DataTransUtil.getLongValue(contextId) > 0) {
										contextList.add(contextId);
									}
								}
							} else {
								if (totalFieldMap.containsKey(fieldId)) {
									fieldId = totalFieldMap.get(fieldId);
								}
								Long contextId = contextMaptmp.get(formId + "_" + fieldId);
								if (DataTransUtil.getLongValue(contextId) > 0) {
									contextList.add(contextId);
								}
							}
						}
						
						// Values are fetched per request, and a failing request is logged and left
						// out of requestDatas while the other requests continue.
						Map<String, List<WfFieldValueEntity>> requestDatas = new HashMap<>();
						for(String requestId : requestIds) {
							try {
								List<WfFieldValueEntity> fieldValueList = wfcContextRest.getContextValueByContextIds(
										DataTransUtil.getLongValue(requestId), contextList, user);
								requestDatas.put(requestId, fieldValueList);
							}catch(Exception e) {
								logger.error("err", e);
							}
						}
						// Second pass over the fetched values, so requests with no data are
						// skipped here.
						for(String requestId : requestIds) {
							List<WfFieldValueEntity> fieldList = requestDatas.get(requestId);
							if(fieldList == null || fieldList.size() == 0) {
								continue;
							}
							Map<String, Double> totalDatas = new HashMap<>();
							for(WfFieldValueEntity field : fieldList) {
								// The comparison key prefers idValues and falls back to value,
								// matching containsFieldValue.
								String fieldValue = "";
								if(field.getIdValues() != null && !"".equals(field.getIdValues())) {
									fieldValue = field.getIdValues();
								}else {
									fieldValue = field.getValue();
								}
								String fieldId = DataTransUtil.null2String(field.getId());
								// Keeps the first entity seen for each distinct key, so equal
								// values from different requests collapse into one entry.
								if(!fieldDataMap.containsKey(fieldId)) {
									fieldDataMap.put(fieldId, new ArrayList<WfFieldValueEntity>());
								}
								List<WfFieldValueEntity> fieldDatas = fieldDataMap.get(fieldId);
								if(!containsFieldValue(fieldDatas, fieldValue)) {
									fieldDatas.add(field);
								}	
								
								// Sums realValue per request, treating unparseable values as 0.0,
								// e.g. detail rows 3 and 4.5 in one request give 7.5 for that
								// request.
								if(totalFields.contains(fieldId)) {
									Double value = totalDatas.get(fieldId);
									if(value == null) {
										value = 0.0;
									}
									value = value + DataTransUtil.getDoubleValue(field.getRealValue(), 0.0);
									totalDatas.put(fieldId, value);
								}
							}
							
							// Each request adds one entity per total field, with the sum as
							// realValue text (7.5 becomes "7.5"); totals are not deduplicated, so
							// the later range spans the per-request sums.
							if(totalDatas.size() > 0) {		
								Iterator<Map.Entry<String, Double>> it = totalDatas.entrySet().iterator();
						        while (it.hasNext()) {
						        	Map.Entry<String, Double> entry = it.next();
						        	String key = entry.getKey();
						        	if (!allTotalDatas.containsKey(key)) {
						        		allTotalDatas.put(key, new ArrayList<WfFieldValueEntity>());
						        	}
						        	WfFieldValueEntity value = new WfFieldValueEntity();
						        	value.setRealValue(DataTransUtil.null2String(entry.getValue()));
						        	allTotalDatas.get(key).add(value);
						        }
							}
						}
					}
				}catch(Exception e) {
					logger.error("err", e);
				}

				// Separate try for system variables: there is no per-request catch here, so one
				// failing request stops the remaining ones, but form data already collected is
				// kept.
				try {
					if(sysfieldIds.size() > 0) {
						for(String requestId : requestIds) {
							List<WfpConformanceSetRpcEntity> systemContexts = wfcOperateDataRest.getSystemContexts(
									DataTransUtil.getLongValue(requestId), user);
							// Indexed by system code so each variable below is a single map
							// lookup.
							Map<Integer,WfFieldValueEntity> sysData = getSysContext(systemContexts);
							for(String sysfieldId : sysfieldIds) {
								// Unlike form fields, system values are not deduplicated: each
								// request appends one entry per system field, which may be null
								// when the code is absent from the request.
								if(! fieldDataMap.containsKey(sysfieldId)) {
									fieldDataMap.put(sysfieldId, new ArrayList<WfFieldValueEntity>());
								}
								
								WfFieldValueEntity sysValue =null;
								ConditionSystemVariable  systemVariable= ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(sysfieldId));
								switch(systemVariable) {
								case  CREATOR:// 创建人
									sysValue=sysData.get(SystemContext.CREATE_USER.getCode());
									break;
								case  REQUEST_TIME:// 请求创建时间
									sysValue=sysData.get(SystemContext.CREATE_DATE.getCode());
									// Marks the id as date-like, so it gets the string range or
									// equality handling below; repeated adds for each request are
									// harmless because only contains is checked.
									dateTimeFields.add(sysfieldId);
									break;
								case  CREATOR_DEPARTMENT:// 发起人部门
									sysValue=sysData.get(SystemContext.CREATE_DEPT.getCode());
									break;
								case  CREATOR_POSITION:// 发起人职务
									sysValue=sysData.get(SystemContext.CREATE_JOB.getCode());
									break;
								case  CREATOR_GRADE:// 发起人职级
									sysValue=sysData.get(SystemContext.CREATE_RANK.getCode());
									break;
								case  CREATOR_MANAGER:// 发起人上级
									sysValue=sysData.get(SystemContext.CREATE_USER.getCode());
									break;
								case  REQUEST_LEVEL:// 流程紧急程度
									sysValue=sysData.get(SystemContext.REQUEST_LEVEL.getCode());
									break;
								case  REQUEST_SECRET_LEVEL:// 流程密级
									sysValue=sysData.get(SystemContext.REQUEST_SECRET_LEVEL.getCode());
									break;
								case  CREATOR_SUBCOMPANY:// 发起人分部
									sysValue=sysData.get(SystemContext.CREATE_SUB.getCode());
									break;
								// An empty entity is still appended, so every request leaves one
								// entry in the list.
								default:
									sysValue=new WfFieldValueEntity();
								}
								fieldDataMap.get(sysfieldId).add(sysValue);
							}
						}
					}
				}catch(Exception e) {
					logger.error("err", e);
				}
				
				// Third try: each deduplicated field id becomes one expParam whose CHILDRENS list
				// holds a single condition map.
				try {
					List<Map<String,Object>> expParams = new ArrayList<>();
					for(String fieldId : fieldIds) {
						Map<String,Object> expParam = new HashMap<>();
						List<Object> childrens = new ArrayList<>();
						Map<String, Object> expBaseParams = new HashMap<>();
						
						ConditionBrowserType browserType = null;
						boolean isTotal = false;
						// For a total, the base id is used to find the field and the data, and
						// isTotal switches to allTotalDatas and a labelled copy of the field.
						if (totalFieldMap.containsKey(fieldId)) {
							fieldId = totalFieldMap.get(fieldId);
							isTotal = true;
						}
						// Negative ids are system variables; both the browser type and the
						// variable are looked up from the same integer.
						if(DataTransUtil.getLongValue(fieldId) < 0) { //内置字段处理 
						 	browserType = ConditionBrowserType.getConditionBrowserType(DataTransUtil.getIntValue(fieldId));
						 	ConditionSystemVariable systemVariable = ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(fieldId));
							List<ConditionFieldEntity> dataValueList = new ArrayList<>();
							dataValueList.add(new ConditionFieldEntity(systemVariable));
							expBaseParams.put(Condition.FORMFIELD, dataValueList);
							expBaseParams.put(Condition.SELECTTYPE, ConditionValueOption.FORM_FIELD.getType());
						}else {
							// Form fields missing from the form configuration, or left unloaded
							// after a failure above, are dropped from the output.
							if (!fieldMap.containsKey(fieldId)) {
								continue;
							}
							ConditionFieldEntity conditionField = fieldMap.get(fieldId).get(0);
							if (isTotal) {
								List fieldEntityList = new ArrayList<>();
								// The field's own name gets a parenthesised total label appended,
								// with the form id and field type kept.
								ConditionFieldEntity fieldEntity = new ConditionFieldEntity(true, DataTransUtil.null2String(conditionField.getId()), conditionField.getName()+"("+ SystemEnv.getHtmlLabelName(56737,"合计")+")", conditionField.getFieldType(),
										conditionField.getFormId());
								fieldEntityList.add(fieldEntity);
								expBaseParams.put(Condition.FORMFIELD, fieldEntityList);
							} else {
								expBaseParams.put(Condition.FORMFIELD, fieldMap.get(fieldId));	
							}
							expBaseParams.put(Condition.SELECTTYPE, ConditionValueOption.FORM_FIELD.getType());
							// Only non-total fields of a detail table get the ONE detail option.
							if(conditionField.isDetail() && !isTotal) {
								expBaseParams.put("detailOption", ConditionDetailOption.ONE.getType());
							}
							browserType = ConditionBrowserType.getConditionBrowserTypeByName(conditionField.getFieldType()); 
						}

						// The browser detail is the prefix for the operator and value keys, built
						// as type + Condition constant, plus the value option type for the text
						// keys.
						String type = browserType.getBrowserDetail();
						List<WfFieldValueEntity> values = new ArrayList<>();
						if (isTotal) {
							values = allTotalDatas.get(fieldId);
						} else {
							values = fieldDataMap.get(fieldId);
						}
						// A field with no collected data still gets its operator keys, but no
						// value key in the numeric and date branches and an empty list in the
						// others.
						if(values == null) {
							values = new ArrayList<>();
						}
						// Numeric fields default to BIGER with one value; with several, min and
						// max are compared, e.g. "3","7.5","5" give BIGER 3 and SMALLER 7.5, while
						// "5","5" give EQUAL with the first raw string.
						if(numberFields.contains(fieldId)) {
							expBaseParams.put(Condition.VALUETYPE, ConditionValueType.NUMBER.getKey());
							expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.BIGER.getType());
							expBaseParams.put(type + Condition.ValueOptionLeft, ConditionValueOption.INPUT_VALUE.getType());
							if(values.size() == 1) {
								expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), values.get(0).getRealValue());
							}else if(values.size() > 1) {
								double minValue = DataTransUtil.getDoubleValue(values.get(0).getRealValue());
								double maxValue = DataTransUtil.getDoubleValue(values.get(0).getRealValue());
								for(WfFieldValueEntity value : values) {
									double valueTmp = DataTransUtil.getDoubleValue(value.getRealValue());
									if(valueTmp < minValue) {
										minValue = valueTmp;
									}
									if(valueTmp > maxValue) {
										maxValue = valueTmp;
									}
								}
								if(minValue == maxValue) {
									expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.EQUAL.getType());
									expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), values.get(0).getRealValue());
								}else {
									expBaseParams.put(type + Condition.CompareOptionRight, CompareType.SMALLER.getType());
									expBaseParams.put(type + Condition.ValueOptionRight, ConditionValueOption.INPUT_VALUE.getType());
									expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), minValue);
									expBaseParams.put(type + Condition.TextValueRight + ConditionValueOption.INPUT_VALUE.getType() , maxValue);
								}
							}
						}else if(dateTimeFields.contains(fieldId)) {
							expBaseParams.put(Condition.VALUETYPE, ConditionValueType.STRING.getKey());
							expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.BIGER.getType());
							expBaseParams.put(type + Condition.ValueOptionLeft, ConditionValueOption.INPUT_VALUE.getType());
							if(values.size() == 1) {
								expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), values.get(0).getRealValue());
							}else if(values.size() > 1) {
								String minValue = DataTransUtil.null2String(values.get(0).getRealValue());
								String maxValue = DataTransUtil.null2String(values.get(0).getRealValue());
								for(WfFieldValueEntity value : values) {
									String valueTmp = value.getRealValue();
									if(valueTmp.compareTo(minValue) < 0) {
										minValue = valueTmp;
									}
									if(valueTmp.compareTo(maxValue) > 0) {
										maxValue = valueTmp;
									}
								}
								if(minValue.equals(maxValue)) {
									expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.EQUAL.getType());
									expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), values.get(0).getRealValue());
								}else {
									expBaseParams.put(type + Condition.CompareOptionRight, CompareType.SMALLER.getType());
									expBaseParams.put(type + Condition.ValueOptionRight, ConditionValueOption.INPUT_VALUE.getType());
									expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), minValue);
									expBaseParams.put(type + Condition.TextValueRight + ConditionValueOption.INPUT_VALUE.getType() , maxValue);
								}
							}
						}else if(comboselectMap.containsKey(fieldId)) { //组合框 处理
							List<String> comboselectList = comboselectMap.get(fieldId);
							expBaseParams.put(Condition.VALUETYPE, ConditionValueType.BROWSER.getKey());
							expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.CONTAIN.getType());
							expBaseParams.put(type + Condition.ValueOptionLeft, ConditionValueOption.INPUT_VALUE.getType());
							List<Map<String, Object>> dataValueList = new ArrayList<>();
							List<String> ids = new ArrayList<>();
							for (String cId : comboselectList) {
								List<WfFieldValueEntity> cValues = fieldDataMap.get(cId);
								if (cValues != null && cValues.size() > 0) {
									for (WfFieldValueEntity value : cValues) {
										List<Map<String, String>> valueObjList = value.getValueObj();
										if (valueObjList != null && valueObjList.size() > 0) {
											for (Map<String, String> valueObj : valueObjList) {
												String id = valueObj.get("id");
												if (!ids.contains(id)) {
													Map<String, Object> valueMap = new HashMap<>();
													valueMap.put("id", valueObj.get("id"));
													valueMap.put("name", valueObj.get("value"));
													dataValueList.add(valueMap);
													ids.add(id);
												}											
											}
										}
									}
								}
							}
							expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), dataValueList);
						}else if(cascaderFields.contains(fieldId)) { //级联 处理
							expBaseParams.put(Condition.VALUETYPE, ConditionValueType.BROWSER.getKey());
							expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.CONTAIN.getType());
							expBaseParams.put(type + Condition.ValueOptionLeft, ConditionValueOption.INPUT_VALUE.getType());
							List<Map<String, Object>> dataValueList = new ArrayList<>();
							List<String> ids = new ArrayList<>();
							for (WfFieldValueEntity value : values) {
								List<Map<String, String>> valueObjList = value.getValueObj();
								if (valueObjList != null && valueObjList.size() > 0) {
									for (Map<String, String> valueObj : valueObjList) {
										String id = valueObj.get("id");
										if (!ids.contains(id)) {
											String v = valueObj.get("value");
											if (!"".equals(v)) {
												Map<String, Object> valueMap = new HashMap<>();
												valueMap.put("id", id);
												v = v.substring(v.lastIndexOf("/") + 1, v.length());
												valueMap.put("name", v);
												dataValueList.add(valueMap);
												ids.add(id);
											}										
										}
									}
								}
							}
							expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), dataValueList);
						}else if(regionFields.contains(fieldId)) { //地址域
							expBaseParams.put(Condition.VALUETYPE, ConditionValueType.BROWSER.getKey());
							expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.CONTAIN.getType());
							expBaseParams.put(type + Condition.ValueOptionLeft, ConditionValueOption.INPUT_VALUE.getType());
							List<Map<String, Object>> dataValueList = new ArrayList<>();
							List<Map<String, Object>> dataOptions = new ArrayList<>();
							List<String> ids = new ArrayList<>();
							for (WfFieldValueEntity value : values) {
								Map<String, Object> otherParams =value.getOtherParams();
								if(otherParams != null && !"".equals(DataTransUtil.null2String(otherParams.get("dataOptions")))) {
									String dataOptionsStr = DataTransUtil.null2String(otherParams.get("dataOptions"));
									List<Map<String, String>> valueObjList = JSON.parseObject(dataOptionsStr, new TypeReference<List<Map<String, String>>>() {});
									for (Map<String, String> valueObj : valueObjList) {
										String id = valueObj.get("id");
										if (!ids.contains(id)) {
											Map<String, Object> valueMap = new HashMap<>();
											valueMap.put("optionId", valueObj.get("optionId"));
											valueMap.put("content", valueObj.get("content"));
											dataOptions.add(valueMap);
											ids.add(id);
										}
									}
								}
							}
							if (dataOptions.size() > 0) {
								Map<String, Object> dataOptionMap = new HashMap<>();
								dataOptionMap.put("dataOptions", dataOptions);
								dataValueList.add(dataOptionMap);
							}
							
							expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), dataValueList);
						}else {
							expBaseParams.put(Condition.VALUETYPE, ConditionValueType.BROWSER.getKey());
							expBaseParams.put(type + Condition.CompareOptionLeft, CompareType.CONTAIN.getType());
							expBaseParams.put(type + Condition.ValueOptionLeft, ConditionValueOption.INPUT_VALUE.getType());
							List<Map<String, Object>> dataValueList = new ArrayList<>();
							List<String> ids = new ArrayList<>();
							for(WfFieldValueEntity value : values) {
								List<Map<String, String>> valueObjList = value.getValueObj();
								if(valueObjList != null && valueObjList.size() > 0) {
									for(Map<String, String> valueObj : valueObjList) {
										String id = valueObj.get("id");
										if(!ids.contains(id)) {
											Map<String, Object> valueMap = new HashMap<>();
											valueMap.put("id", valueObj.get("id"));
											valueMap.put("name", valueObj.get("value"));
											dataValueList.add(valueMap);
											ids.add(id);
										}										
									}
								}else {
									if(!"".equals(DataTransUtil.null2String(value.getRealValue()))) {
										Map<String, Object> valueMap = new HashMap<>();
										valueMap.put("id", value.getRealValue());
										valueMap.put("name", value.getRealValue());
										dataValueList.add(valueMap);
									}
								}
							}
							expBaseParams.put(type + Condition.TextValueLeft + ConditionValueOption.INPUT_VALUE.getType(), dataValueList);
						}
						childrens.add(expBaseParams);
						expParam.put(Condition.CHILDRENS, childrens);
						expParams.add(expParam);
					}
					// Set only after every field is built, so an exception in the loop leaves the
					// result without any children.
					result.put(Condition.CHILDRENS, expParams); 
				}catch(Exception e) {
					logger.error("err", e);
				}
			}
			
			// Source and relation are set whenever both parameters are Lists, even if they are
			// empty or the data steps failed.
			result.put(Condition.SOURCE, ConditionSource.SMART_PROCESS.getType());
			result.put(Condition.RELATION, ConditionRelation.AND.getType());
			// Follows the first smart rule of the set to its conformance set; a positive condition
			// key is returned as both conditionKey and mapBaseId, and mapId only when exactly one
			// map entity exists.
			if(smartRuleSetId > 0) {
				List<Long> baseIds = new ArrayList<>();
				baseIds.add(smartRuleSetId);
				List<WfpSmartRule> smartRuleList = wfpSmartRuleDao.getSmartRuleSetByBaseIds(baseIds, user.getTenantKey());
				if(smartRuleList != null && smartRuleList.size() > 0) {
					long cptSetId = smartRuleList.get(0).getCptSetId();
					ConformanceSetEntity conformanceSetById = conformanceSetDao.getConformanceSetById(cptSetId, user.getTenantKey());
					if(conformanceSetById != null && conformanceSetById.getConditionKey() > 0) {
						long conditionKey = conformanceSetById.getConditionKey();
						result.put("conditionKey", DataTransUtil.null2String(conditionKey));
						result.put("mapBaseId", DataTransUtil.null2String(conditionKey));
						List<MapEntity> mapEntityList = conditionDao.getMapEntityList(conditionKey, user.getTenantKey());
						if(mapEntityList != null && mapEntityList.size() == 1) {
							result.put("mapId", DataTransUtil.null2String(mapEntityList.get(0).getId()));
						}
					}
				}
			}

			return result;
		}else {
			return null;
		}
	}
	
	/**
	 * Maps each system code to its value; a later entry with the same code overwrites an earlier
	 * one, and a null list throws inside the caller's try.
	 */
	private Map<Integer,WfFieldValueEntity> getSysContext(List<WfpConformanceSetRpcEntity> systemContexts) {
		Map<Integer,WfFieldValueEntity> sysData=new HashMap<>();
		for(WfpConformanceSetRpcEntity systemContext:systemContexts) {
			sysData.put(systemContext.getSysCode(), systemContext.getWfFieldValueEntity());
		}
		return sysData;
		
	}

	/**
	 * Linear scan using the same idValues-over-value rule as execute; Objects.equals makes a null
	 * key match a stored null value.
	 */
	private boolean containsFieldValue(List<WfFieldValueEntity> fieldDatas, String fieldValue) {
		for (WfFieldValueEntity data : fieldDatas) {
			String value = data.getIdValues() != null && !"".equals(data.getIdValues()) ? data.getIdValues() : data.getValue();
			if (Objects.equals(fieldValue, value)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns a new value base whose option is INPUT_VALUE.
	 */
	private ValueBaseEntity initSmartValueBase() {
		ValueBaseEntity valueData = new ValueBaseEntity();
		valueData.setValueOption(ConditionValueOption.INPUT_VALUE);
		return valueData;
	}

}
