/*
 * Rebuilds the stored condition set for one condition key from operator-style condition maps. In
 * each map a target field is compared against either a constant or a source field or system
 * variable. execute deletes the existing map and value entities for the key and tenant, logs that,
 * and then builds one chain per map: target data value, left and right operand values, expression,
 * root group, base condition and MapEntity. The MapEntity objects are added in list order to the
 * returned MapBaseEntity. A single context map is created once and handed to every MapEntity, so
 * each one sees the field-to-context pairs collected from all conditions.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.alibaba.fastjson.JSONArray;
import com.zalmevel.common.i18n.label.SystemEnv;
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
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.condition.cfg.TransETDataManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TransETData2Entity4Operator extends AbstractCommonCommand<MapBaseEntity> {
	
	/**
	 * Class-wide logger used to record the delete step in execute.
	 */
	private static Logger log = LoggerFactory.getLogger(TransETData2Entity4Operator.class);
	
	private JSONArray jsonArray;
	
	private ConditionRelation relation;
	
	private ConditionSource source;
	private long sourceId;
	private long conditionKey;
	private Map<String, Object> otherParams = new HashMap<String, Object>();
	
	private String tenantKey;
	private List<Map<String, Object>> conditionList;
	
	ConditionServiceManager conditionSourceTrans;
	
	@Autowired
	ConditionDao dao;
	
	/**
	 * Stores the inputs as given; the DAO is supplied by Spring injection, and the condition
	 * service is resolved later, inside execute.
	 */
	public TransETData2Entity4Operator(List<Map<String,Object>> conditionList, ConditionRelation relation, ConditionSource source
			, long sourceId, long conditionKey, String tenantKey, WeaUser user, Map<String, Object> otherParams) {
		this.conditionList = conditionList;
		this.relation = relation;
		this.source = source;
		this.sourceId = sourceId;
		this.conditionKey = conditionKey;
		this.tenantKey = tenantKey;
		this.user = user;
		if(otherParams != null) {
			this.otherParams = otherParams;
		}
	}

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
		
		// Logged after both deletes return, with the key and tenant that were cleared.
		log.info("==TransETData2Entity4Operator=="+"deleteValueMapEntity:conditionKey:"+conditionKey+" tenantKey:"+tenantKey);
	
		// Created once, outside the loop, and set on every MapEntity, so all entries share the
		// same instance and its growing set of pairs.
		Map<String, String> contextMap = new HashMap<String, String>();
		MapBaseEntity mapBaseEntity = new MapBaseEntity();
		mapBaseEntity.setTenantKey(tenantKey);
		mapBaseEntity.setId(conditionKey);
		mapBaseEntity.setRelation(this.relation);
		mapBaseEntity.setSource(this.source);
		mapBaseEntity.setSourceId(this.sourceId);
		mapBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());

		for(int i=0; i< conditionList.size(); i++) {
			
			Map<String, Object> condition = conditionList.get(i);
			// 条件目标
			// 条件目标字段
			String fieldId = DataTransUtil.null2String(transETDataManager.getOperatorFieldId(condition.get("target_field")));
			// Both the target field and its context field go through the operator field id
			// conversion.
			String contextId = DataTransUtil.null2String(transETDataManager.getOperatorFieldId(condition.get("targetContextField")));
			
			// A missing flag counts as false; a value that is present must be a Boolean.
			boolean isDetail = condition.get("isDetail") == null ? false : (boolean) condition.get("isDetail");
			
			String fieldName = DataTransUtil.null2String(condition.get("targetFieldName"));
			//组件类型字段
			String componentKey = DataTransUtil.null2String(condition.get("targetComponentKey"));
			// 适配层字段类型转换
			ConditionBrowserType dataBrowserType = transETDataManager.getBrowserType(componentKey);

			ValueBaseEntity dataValueBaseEntity = new ValueBaseEntity();
			dataValueBaseEntity.setTenantKey(tenantKey);
			dataValueBaseEntity.setValueType(dataBrowserType.getValueType());
			dataValueBaseEntity.setBrowserType(dataBrowserType);
			dataValueBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			// Positive types are form fields, stored by field id and field name. Other types store
			// the type number as the value and the system variable's label as the text.
			if(dataBrowserType.getType() > 0) {
				dataValueBaseEntity.setValueOption(ConditionValueOption.FORM_FIELD);
				dataValueBaseEntity.setValue(fieldId);
				dataValueBaseEntity.setValueText(fieldName);
			} else {
				dataValueBaseEntity.setValueOption(ConditionValueOption.SYSTEM_VARIABLE);
				ConditionSystemVariable systemVariable = ConditionSystemVariable.getConditionSystemVariable(dataBrowserType.getType());
				dataValueBaseEntity.setValue(DataTransUtil.null2String( dataBrowserType.getType()));
				//如果有标签先用labelId 去获取labelText
				dataValueBaseEntity.setValueText(SystemEnv.getHtmlLabelName(systemVariable.getLabelId(), systemVariable.getLabelName()));
			}
		
			// 运算符
			String arithSymbolLeft = DataTransUtil.null2String(condition.get("operate"));
			
			/**
		     * 运算符左值类型
		     * 字段取值-source_field 固定值-content
		     */
			ConditionValueOption leftValueOption = transETDataManager.getOperatorLeftValueOption(condition.get("type"));
			
			// Its value option comes from the condition's type key, through the manager.
			ValueBaseEntity leftValueBaseEntity = new ValueBaseEntity();
			leftValueBaseEntity.setTenantKey(tenantKey);
			leftValueBaseEntity.setValueOption(leftValueOption);
			leftValueBaseEntity.setValueType(dataBrowserType.getValueType());
			leftValueBaseEntity.setBrowserType(dataBrowserType);
			leftValueBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			// Constant operands are converted by the manager from the content entry, using the
			// target value and browser type. The returned map supplies "value" and "name".
			if("constant".equals( DataTransUtil.null2String(condition.get("type")))) {
				Map<String, String> data = transETDataManager.getOperatorLeftvalue(dataValueBaseEntity, dataBrowserType, condition.get("content"));
				leftValueBaseEntity.setValue(data.get("value"));
				leftValueBaseEntity.setValueText(data.get("name"));
			} else {
				// <sourceComponentKey>field-dropdown</sourceComponentKey>
				ConditionBrowserType browserType = transETDataManager.getBrowserType(DataTransUtil.null2String(condition.get("sourceComponentKey")));
				// For a source-field operand, a negative browser type means a system variable,
				// stored by its type number and label. Otherwise the source field id and name are
				// stored, and its context pair is added to the shared map.
				if(browserType.getType() < 0) {
					// 来源为系统变量
					ConditionSystemVariable systemVariable = ConditionSystemVariable.getConditionSystemVariable(browserType.getType());
					leftValueBaseEntity.setValue( DataTransUtil.null2String( systemVariable.getType()));
					leftValueBaseEntity.setValueText( SystemEnv.getHtmlLabelName( systemVariable.getLabelId(), systemVariable.getLabelName()));
				} else {
					String sourceField = DataTransUtil.null2String(condition.get("source_field"));
					String sourceContextField = DataTransUtil.null2String(condition.get("sourceContextField"));
					
					leftValueBaseEntity.setValue(sourceField);
					leftValueBaseEntity.setValueText(DataTransUtil.null2String(condition.get("sourceFieldName")));
					contextMap.put(sourceField, sourceContextField);
				}
				// In this branch the left operand takes the source's browser type, replacing the
				// target type set above.
				leftValueBaseEntity.setBrowserType(browserType);
			}
			
			// 数据值后置
			ValueBaseEntity rightValueBaseEntity = new ValueBaseEntity();
			rightValueBaseEntity.setTenantKey(tenantKey);
			rightValueBaseEntity.setValueType(dataBrowserType.getValueType());
			rightValueBaseEntity.setBrowserType(dataBrowserType);
			rightValueBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			// The right element gets only tenant, value type, browser type and the CUSTOM option.
			// No value is set for it, and only the first compare option is set on the expression.
			rightValueBaseEntity.setValueOption(ConditionValueOption.CUSTOM);
			
			// 表达式组成
			ExpressionBaseEntity expressionBaseEntity = new ExpressionBaseEntity();
			expressionBaseEntity.setTenantKey(tenantKey);
			expressionBaseEntity.setDataValueEntity(dataValueBaseEntity);
			expressionBaseEntity.setElementValue1(leftValueBaseEntity);
			expressionBaseEntity.setCompareOption1(transETDataManager.getCompareType(arithSymbolLeft, dataBrowserType));
			
			expressionBaseEntity.setElementValue2(rightValueBaseEntity);
			expressionBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			// Detail-table conditions always use ConditionDetailOption.ANY here, whatever the
			// relation.
			if(isDetail) {
				expressionBaseEntity.setDetailOption(ConditionDetailOption.ANY);
			}			
			// 组合
			ExpressionEntity expressionEntity = new ExpressionEntity();
			expressionEntity.setTenantKey(tenantKey);
			expressionEntity.setRoot(true);
			expressionEntity.setRelation(ConditionRelation.AND);
			expressionEntity.getChildrens().add(expressionBaseEntity);
			expressionEntity.setDataSrc(DataSrcEnum.ET.getValue());

			// 基础表达式
			ConditionBaseEntity conditionBaseEntity = new ConditionBaseEntity();
			conditionBaseEntity.setTenantKey(tenantKey);
			conditionBaseEntity.setOrders(i);
			conditionBaseEntity.setSource(source);
			conditionBaseEntity.setSourceId(sourceId);
			conditionBaseEntity.setExpressionEntity(expressionEntity);
			conditionBaseEntity.setDataSrc(DataSrcEnum.ET.getValue());
			
			conditionSourceTrans = ConditionServiceFactory4Workflow.getConditionServiceManager(this.source);
			Map<String, Object> operateInfo = conditionSourceTrans.getWorkflowInfo(this.source, this.conditionKey, this.user);
			// When the workflow name is empty, the source name alone is used; otherwise the two
			// are joined with a space.
			if("".equals(DataTransUtil.null2String(operateInfo.get("workflowName")))) {
				conditionBaseEntity.setConditionName(DataTransUtil.null2String(operateInfo.get("sourceName")));
			} else {
				conditionBaseEntity.setConditionName(DataTransUtil.null2String(operateInfo.get("workflowName"))  + " " + DataTransUtil.null2String(operateInfo.get("sourceName")));
			}
			
			// 映射对象
			MapEntity mapEntity = new MapEntity();
			mapEntity.setTenantKey(tenantKey);
			mapEntity.setMapBaseId(conditionKey);
			mapEntity.setOrderId(i);
			mapEntity.setConditionBaseEntity(conditionBaseEntity);
			
			// The target pair is put after any source pair from this pass. If the target field id
			// equals the source field id, the target's context replaces the source's.
			contextMap.put(fieldId, contextId);
			
			mapEntity.setContextMap(contextMap);
			mapEntity.setDataSrc(DataSrcEnum.ET.getValue());
			
			mapBaseEntity.getMapEntityList().add(mapEntity);
		}
		
		return mapBaseEntity;

	}
	
	private ConditionValueOption getValueOption(String option) {
		return null;
	}

}
