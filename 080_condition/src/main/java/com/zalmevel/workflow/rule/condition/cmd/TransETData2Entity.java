/*
 * Rebuilds the stored condition set for one condition key from a list of raw condition maps.
 * execute first deletes the existing map and value entities for that key and tenant, then turns
 * each map into a chain of entities. Each chain runs from a data value (a form field or a system
 * variable) and two input values, through an expression, its root expression group and a base
 * condition, to a MapEntity. Each MapEntity is added to a MapBaseEntity in list order. The
 * constructor must run first, since it resolves the condition service that datasource fields need;
 * the DAO and grade service come from Spring injection.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.hrm.service.HrmCommonGradeService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.teams.domain.user.Grade;
import com.zalmevel.workflow.common.constant.common.DataSrcEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.TransETDataManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

public class TransETData2Entity extends AbstractCommonCommand<MapBaseEntity> {
	
	private JSONArray jsonArray;
	
	private ConditionRelation relation;
	
	private ConditionSource source;
	private long sourceId;
	private long conditionKey;
	/**
	 * Starts as an empty map and is replaced only when the constructor gets a non-null map.
	 */
	private Map<String, Object> otherParams = new HashMap<String, Object>();
	
	private String tenantKey;
	private List<Map<String, Object>> conditionList;
	
	/**
	 * Resolved again from the source on every loop pass in execute and used to read workflow and
	 * source names.
	 */
	ConditionServiceManager conditionSourceTrans;
	
	@Autowired
	ConditionDao dao;

	@Autowired
	HrmCommonGradeService hrmCommonGradeService;
	
	/**
	 * Resolves conditionSetService from the source here, so datasource conditions can look up
	 * their field in execute.
	 */
	public TransETData2Entity(List<Map<String,Object>> conditionList, ConditionRelation relation, ConditionSource source
			, long sourceId, long conditionKey, String tenantKey, WeaUser user, Map<String, Object> otherParams) {
		this.conditionList = conditionList;
		this.relation = relation;
		this.source = source;
		this.conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(this.source);
		this.sourceId = sourceId;
		this.conditionKey = conditionKey;
		this.tenantKey = tenantKey;
		this.user = user;
		if(otherParams != null) {
			this.otherParams = otherParams;
		}
	}

	ConditionServiceManager conditionSetService;

	/**
	 * No business log context is supplied for this command.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public MapBaseEntity execute(CommandContext commandContext) {
		// 初始化
		TransETDataManager transETDataManager = new TransETDataManager();
		
		// 1. 删除映射对象
		dao.deleteMapEntityByConditionKey(conditionKey, tenantKey);
		
		// 2. 删除值对象
		dao.deleteValueMapEntity(conditionKey, tenantKey);
		
		// The root takes conditionKey as its id, and every MapEntity built below points back to it
		// through setMapBaseId.
		MapBaseEntity mapBaseEntity = new MapBaseEntity();
		mapBaseEntity.setTenantKey(tenantKey);
		mapBaseEntity.setId(conditionKey);
		mapBaseEntity.setRelation(this.relation);
		mapBaseEntity.setSource(this.source);
		mapBaseEntity.setSourceId(this.sourceId);
		mapBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());

		// An empty list returns a root with no map entities, even though the earlier deletes have
		// already run.
		for(int i=0; i< conditionList.size(); i++) {
			Map<String, Object> condition = conditionList.get(i);
			// 条件目标
			// 条件目标字段
			String fieldId = DataTransUtil.null2String(transETDataManager.getOperatorFieldId(condition.get("fieldId")));
			// The context field is taken as given, without the operator field id conversion
			// applied to fieldId.
			String contextId = DataTransUtil.null2String(condition.get("contextField"));
			
			// A missing flag counts as false; a value that is present must be a Boolean or the
			// cast fails.
			boolean isDetail = condition.get("isDetail") == null ? false : (boolean) condition.get("isDetail");
			boolean isTotal = condition.get("isTotal") == null ? false : (boolean) condition.get("isTotal");
			
			String fieldName = DataTransUtil.null2String(condition.get("fieldName"));
			// 此时是组件编码，字段类型，是字段在适配层统一
			String componentKey = DataTransUtil.null2String(condition.get("componentKey"));
			// 适配层字段类型转换
			ConditionBrowserType dataBrowserType = transETDataManager.getBrowserType(componentKey);
			
			// 运算符前置
			String arithSymbolLeft = DataTransUtil.null2String(condition.get("arithSymbolLeft"));
			// 固定值
			String arithValueLeft = DataTransUtil.null2String(condition.get("arithValueLeft"));
			// 固定值Text
			String arithValueLeftText = arithValueLeft;
			// A fixed left value wins: the selected value list is read only when arithValueLeft is
			// empty and the list has entries.
			List<Map<String, String>> values = condition.get("value") == null ? new ArrayList<Map<String, String>>() : (List<Map<String, String>>) condition.get("value");
			if("".equals(arithValueLeft) && values.size() > 0) {
				for(Map<String, String> value : values) {
					// ID
					String id = DataTransUtil.null2String(value.get("id"));
					// NAME
					String name = DataTransUtil.null2String(value.get("name"));
					// A creator-grade entry with a negative id is resolved by name to a grade id.
					// A grade whose code equals the id is preferred, then the first grade found.
					// If no grade matches the name, -1 is kept.
					if( dataBrowserType == ConditionBrowserType.CREATOR_GRADE && !"".equals(id) && DataTransUtil.getLongValue(id) < 0) {
						List<Grade> gradeList = hrmCommonGradeService.queryByName(name, tenantKey);
						long gradeId = -1l;
						if(gradeList != null && gradeList.size() > 0) {
							for(Grade grade : gradeList) {
								if(id.equals(grade.getCode())) {
									gradeId = grade.getId();
									break;
								}
							}
							if(gradeId < 0) {
								gradeId = gradeList.get(0).getId();
							}
						}
						arithValueLeft = arithValueLeft + gradeId +",";
					} else if( dataBrowserType == ConditionBrowserType.DATASOURCE ) {
						ConditionFieldEntity conditionField = conditionSetService.getConditionFieldById(DataTransUtil.getLongValue(fieldId), 0l, user);
						// Datasource values are stored as id#sourceModule#fieldId. For example, id
						// 9 on field 12 from module m gives "9#m#12".
						arithValueLeft = arithValueLeft + id  +"#"+conditionField.getSourceModule()+"#" +fieldId +",";
					} else {
						arithValueLeft = arithValueLeft + id  +",";
					}
					// The text list follows the ids in the same order. Values [{id 3, name A}, {id
					// 5, name B}] give value "3,5" and text "A,B" once the trailing commas are
					// cut.
					arithValueLeftText = arithValueLeftText + name +",";
				}
				// The loop ran at least once, so both strings end in a comma that this step
				// removes.
				arithValueLeft = arithValueLeft.substring(0, arithValueLeft.length() - 1);
				arithValueLeftText = arithValueLeftText.substring(0, arithValueLeftText.length() - 1);
			}
			
			// 运算符后置
			String arithSymbolRight = DataTransUtil.null2String(condition.get("arithSymbolRight"));
			// 固定值
			String arithValueRight = DataTransUtil.null2String(condition.get("arithValueRight"));
			// Types below zero mark system variables, so the type number replaces the field id as
			// the identifier. A type of exactly 0 keeps its field id but still takes the
			// system-variable branch further down.
			if(dataBrowserType.getType() < 0) {
				// 系统变量时以类型值作为字段标识
				fieldId = DataTransUtil.null2String( dataBrowserType.getType());
			}
			ValueBaseEntity dataValueBaseEntity = new ValueBaseEntity();
			dataValueBaseEntity.setTenantKey(tenantKey);
			dataValueBaseEntity.setValueType(dataBrowserType.getValueType());
			dataValueBaseEntity.setValue(fieldId);
			dataValueBaseEntity.setBrowserType(dataBrowserType);
			dataValueBaseEntity.setTotal(isTotal);
			dataValueBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			
			// Positive types are form fields shown by their field name. All other types use the
			// system variable's label, looked up by its label id and name.
			if(dataBrowserType.getType() > 0) {
				dataValueBaseEntity.setValueOption(ConditionValueOption.FORM_FIELD);
				dataValueBaseEntity.setValueText(fieldName);
			}
			else {
				dataValueBaseEntity.setValueOption(ConditionValueOption.SYSTEM_VARIABLE);
				ConditionSystemVariable systemVariable = ConditionSystemVariable.getConditionSystemVariable(dataBrowserType.getType());
				dataValueBaseEntity.setValueText(SystemEnv.getHtmlLabelName(systemVariable.getLabelId(), systemVariable.getLabelName()));
			}
			// 数据值前置
			ValueBaseEntity leftValueBaseEntity = new ValueBaseEntity();
			leftValueBaseEntity.setTenantKey(tenantKey);
			// Both compare operands are plain input values of the field's value type. The right
			// one shows its raw value as its text.
			leftValueBaseEntity.setValueOption(ConditionValueOption.INPUT_VALUE);
			leftValueBaseEntity.setValueType(dataBrowserType.getValueType());
			leftValueBaseEntity.setValue(arithValueLeft);
			leftValueBaseEntity.setValueText(arithValueLeftText);
			leftValueBaseEntity.setBrowserType(dataBrowserType);
			leftValueBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			
			// 数据值后置
			ValueBaseEntity rightValueBaseEntity = new ValueBaseEntity();
			rightValueBaseEntity.setTenantKey(tenantKey);
			rightValueBaseEntity.setValueOption(ConditionValueOption.INPUT_VALUE);
			rightValueBaseEntity.setValueType(dataBrowserType.getValueType());
			rightValueBaseEntity.setValue(arithValueRight);
			rightValueBaseEntity.setValueText(arithValueRight);
			rightValueBaseEntity.setBrowserType(dataBrowserType);
			rightValueBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			
			// 表达式组成
			ExpressionBaseEntity expressionBaseEntity = new ExpressionBaseEntity();
			expressionBaseEntity.setTenantKey(tenantKey);
			expressionBaseEntity.setDataValueEntity(dataValueBaseEntity);
			expressionBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			// 若前置为空，后置不为空
			if("".equals(arithSymbolLeft) && !"".equals(arithSymbolRight)) {
				expressionBaseEntity.setElementValue1(rightValueBaseEntity);
				expressionBaseEntity.setCompareOption1(transETDataManager.getCompareType(arithSymbolRight, dataBrowserType));
				
				expressionBaseEntity.setElementValue2(leftValueBaseEntity);
				expressionBaseEntity.setCompareOption2(transETDataManager.getCompareType(arithSymbolLeft, dataBrowserType));
			
			} else {
			
				expressionBaseEntity.setElementValue1(leftValueBaseEntity);
				expressionBaseEntity.setCompareOption1(transETDataManager.getCompareType(arithSymbolLeft, dataBrowserType));
				
				expressionBaseEntity.setElementValue2(rightValueBaseEntity);
				expressionBaseEntity.setCompareOption2(transETDataManager.getCompareType(arithSymbolRight, dataBrowserType));
			} 
			if(isDetail) {
				// A detail-table condition under OR uses ConditionDetailOption.ONE; under any
				// other relation it uses ANY.
				if(this.relation == ConditionRelation.OR) {
					expressionBaseEntity.setDetailOption(ConditionDetailOption.ONE);
				} else {
					expressionBaseEntity.setDetailOption(ConditionDetailOption.ANY);
				}
			}			
			// 组合
			ExpressionEntity expressionEntity = new ExpressionEntity();
			expressionEntity.setTenantKey(tenantKey);
			// Each condition gets its own root group holding one expression under AND. The
			// relation between conditions comes from the root MapBaseEntity.
			expressionEntity.setRoot(true);
			expressionEntity.setRelation(ConditionRelation.AND);
			expressionEntity.getChildrens().add(expressionBaseEntity);
			expressionEntity.setDataSrc(DataSrcEnum.ET.getValue());

			// 基础表达式
			ConditionBaseEntity conditionBaseEntity = new ConditionBaseEntity();
			conditionBaseEntity.setTenantKey(tenantKey);
			// Both the condition order and the map order id take the list index, so the stored
			// order matches the input list.
			conditionBaseEntity.setOrders(i);
			conditionBaseEntity.setSource(source);
			conditionBaseEntity.setSourceId(sourceId);
			conditionBaseEntity.setExpressionEntity(expressionEntity);
			conditionBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			conditionSourceTrans = ConditionServiceFactory4Workflow.getConditionServiceManager(this.source);
			Map<String, Object> workflowInfo = conditionSourceTrans.getWorkflowInfo(this.source, this.conditionKey, this.user);
			// The name joins the workflow name and the source name with a space.
			conditionBaseEntity.setConditionName(DataTransUtil.null2String(workflowInfo.get("workflowName"))+ " " + DataTransUtil.null2String(workflowInfo.get("sourceName")));
			
			// 映射对象
			MapEntity mapEntity = new MapEntity();
			mapEntity.setTenantKey(tenantKey);
			mapEntity.setMapBaseId(conditionKey);
			mapEntity.setOrderId(i);
			mapEntity.setConditionBaseEntity(conditionBaseEntity);
			mapEntity.setDataSrc(DataSrcEnum.ET.getValue());
			// Each map entry gets its own context map, with one pair keyed by the final fieldId
			// (the type number for system variables).
			mapEntity.getContextMap().put(fieldId, contextId);
			
			mapBaseEntity.getMapEntityList().add(mapEntity);
		}
		
		return mapBaseEntity;

	}
	
	private ConditionValueOption getValueOption(String option) {
		return null;
	}
}
