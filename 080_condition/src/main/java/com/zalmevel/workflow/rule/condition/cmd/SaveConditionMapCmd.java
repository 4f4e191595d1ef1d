/*
 * Saves the field mapping of an existing condition from request parameters and returns the
 * refreshed condition text. Unless needMapping is set, execute first saves the map header and
 * takes its id. It then walks the condition's value bases. Function values produce
 * FunctionParamEntity rows from keyed parameters through getFunctionDataValue and getOtherParam.
 * Other values produce context ids through the source's service manager. Function rows replace the
 * map's stored parameters, and updateDrl regenerates the DRL. The collected value maps go through
 * autoSaveMapField, and a map log entry follows when needMapping is false. haveDetailExpBaseIdList
 * is instance state: getFunctionDataValue fills it and updateDrl reads it, so parameters must be
 * built before updateDrl runs.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.pathdef.WfLogOperateType;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.common.util.DroolsGenerator;
import com.zalmevel.workflow.rule.condition.cfg.ConditionSetManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class SaveConditionMapCmd extends AbstractCommonCommand<Map<String, Object>> {
	private static Logger log= LoggerFactory.getLogger(SaveConditionMapCmd.class);
	
	private WeaUser user;
	private Map<String,Object> params;
	
	private List<Long> haveDetailExpBaseIdList = new ArrayList<Long>();
	
	@Autowired
	ConditionDao dao;
	@Autowired
	ConditionSetUtil conditionSetUtil;
	@Autowired
	FunctionService functionService;
	
	/**
	 * Both this field and conditionLogUtil are resolved by the same factory call from the map
	 * base's source.
	 */
	ConditionServiceManager conditionSetService;
	ConditionServiceManager conditionLogUtil;
	
	public SaveConditionMapCmd(Map<String,Object> params, WeaUser user) {
		super();
		this.params = params;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public Map<String, Object> execute(CommandContext commandContext) {
		Map<String,Object> result = new HashMap<String,Object>();

		Long mapId = DataTransUtil.getLongValue(params.get("mapId"));
		Long conditionKey = DataTransUtil.getLongValue(params.get("mapBaseId"));
		Long conditionId = DataTransUtil.getLongValue(params.get("conditionId"));
		// Only the text "true" (any case) enables needMapping. Null becomes an empty string and so
		// false.
		boolean needMapping = Boolean.parseBoolean(DataTransUtil.null2String(params.get("needMapping")));
		boolean haveDetail = false;
		String tenantKey = user.getTenantKey();
		ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
		// With no mapBaseId given, it is looked up through the existing map row for mapId. If none
		// is found, it stays at or below zero.
		if(conditionKey <= 0) {
			List<MapEntity> mapEntityList = dao.getAllMapList(new QueryWrapper<MapEntity>().eq("id", mapId));
			if(mapEntityList.size() > 0) {
				conditionKey = mapEntityList.get(0).getMapBaseId();
			}
		}
		
		// Captured before mapId can be replaced by the saved id, so it still reflects the request.
		boolean isNewMap = mapId <= 0;
		MapEntity mapEntity = new MapEntity();
		// With needMapping true, no header is saved and mapId keeps the request value for the
		// parameter rows.
		if(!needMapping) {//不需要映射的时候进行保存，直接更新数据
			//更新映射主表信息
			mapEntity.setId(mapId);
			mapEntity.setMapBaseId(conditionKey);
			mapEntity.setConditionId(conditionId);
			mapEntity.setTenantKey(tenantKey);
			conditionSetUtil.autoSetBaseInfo(mapEntity, user);
			mapId = conditionSetManager.saveMapList(mapEntity);
		}
        // Runs before the try block, so an exception here reaches the caller instead of producing
        // result=false.
        MapBaseEntity mapbase = dao.getConditionMapBaseEntity(conditionKey, user.getTenantKey());
		conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(mapbase.getSource());
		conditionLogUtil = ConditionServiceFactory4Workflow.getConditionServiceManager(mapbase.getSource());
		
		try {
			List<Map<String,String>> valueMapList = new ArrayList<Map<String,String>>();
			List<FunctionParamEntity> functionParamList = new ArrayList<FunctionParamEntity>();
			List<ValueBaseEntity> valueBaseList = dao.getValueBaseEntity(conditionId, tenantKey);
			for(ValueBaseEntity valueBase : valueBaseList) {
				String valueBaseId = DataTransUtil.null2String(valueBase.getId());
				if(valueBase.getValueOption() == ConditionValueOption.FUNCTION) {
					// A fresh id is generated on every save. It serves as both the dataId of the
					// function's parameter rows and the contextId stored for this value.
					long functionId = IdGenerator.generate();
					String contextId = DataTransUtil.null2String(functionId);
					long function = DataTransUtil.getLongValue(valueBase.getValue());
					//获取参数集合
					List<FunctionSetDetailEntity> paramList = functionService.getFunctionSetParamList(function);
					for(FunctionSetDetailEntity param : paramList) {
						FunctionParamEntity functionParam = new FunctionParamEntity();
						int order = DataTransUtil.getIntValue(param.getOrders());
						// The default option is the first entry of the parameter's comma-separated
						// option list. For value base 101 and order 2, a request key "101_2"
						// overrides it.
						ConditionValueOption valueOption = ConditionValueOption.getRuleValueType(DataTransUtil.getIntValue(param.getValueOption().split(",")[0]));
						if(params.containsKey(valueBaseId+"_"+order)) {
							valueOption = ConditionValueOption.getRuleValueType(DataTransUtil.getIntValue(params.get(valueBaseId+"_"+order)));
						}
						// A parameter is stored only if the request carries "101_2_" plus the
						// chosen option's type; others are skipped silently.
						if(params.containsKey(valueBaseId+"_"+order+"_"+valueOption.getType())) {
							functionParam.setId(IdGenerator.generate());
							functionParam.setDataId(functionId);
							functionParam.setMapBaseId(conditionKey);
							functionParam.setMapId(mapId);
							functionParam.setTenantKey(tenantKey);
							functionParam.setValueoption(valueOption);
							functionParam.setOrders(order);
							Map<String, String> valueObj = getFunctionDataValue(valueBase, params.get(valueBaseId+"_"+order+"_"+valueOption.getType()), valueOption, param.getValueType());
							functionParam.setDataValue(valueObj.get("value"));
							functionParam.setDataValueText(valueObj.get("valueText"));
							functionParam.setOtherParams(getOtherParam(params.get(valueBaseId+"_"+order+"_"+valueOption.getType()), valueOption, param.getValueType()));
							conditionSetUtil.autoSetBaseInfo(functionParam, user);
							functionParamList.add(functionParam);
						}
					}
					// A function value gets a value-map entry even when none of its parameters
					// were supplied.
					Map<String, String> contextMap = new HashMap<String, String>();
					contextMap.put("valueId", valueBaseId);
					contextMap.put("contextId", contextId);
					valueMapList.add(contextMap);
				}else {
					// Non-function values are mapped only when the request contains a key equal to
					// the value base id. Only the first list element is used.
					if(params.get(valueBaseId) != null) {
						List<Map<String,Object>> value = (ArrayList<Map<String,Object>>)params.get(valueBaseId);
						valueBase.setValue(DataTransUtil.null2String(value.get(0).get("id")));
						// Once some value reports a detail field, haveDetail stays true.
						if(!haveDetail){
							haveDetail = Boolean.parseBoolean(DataTransUtil.null2String(value.get(0).get("detail")));
						}
						String contextId = conditionSetService.getTransData(valueBase, params, user);
						// A non-empty contextRemark is appended directly to the context id without
						// a separator.
						if(!"".equals(DataTransUtil.null2String(value.get(0).get("contextRemark"))))contextId+=value.get(0).get("contextRemark");
						// Mobile action values also carry the selected node, for example contextId
						// "abc" becomes "abc_" followed by the "<valueBaseId>_NodeSelect" request
						// value.
						if(valueBase.getValueType() == ConditionValueType.MOBILEACTION){
							contextId = contextId + "_" + params.get(valueBaseId+"_NodeSelect");
						}
						Map<String, String> contextMap = new HashMap<String, String>();
						contextMap.put("valueId", valueBaseId);
						contextMap.put("contextId", contextId);
						valueMapList.add(contextMap);
					}
				}
			}
			
			// Delete-then-insert replaces all parameters of this map. When no function parameter
			// was built, existing stored parameters are left untouched.
			if(functionParamList.size() > 0) {
				//保存函数影射参数
				try {
					dao.deleteFunctionParamByMapId(mapId, user.getTenantKey());
					// updateDrl catches its own exceptions, so only the delete or save can reach
					// this catch.
					dao.saveFunctionParamList(functionParamList);
					//更新表达式与drl字段
					updateDrl(conditionId);
				} catch (Exception e) {
			    	log.error("err", e);
					result.put("result",false);
					result.put("msg", "函数映射保存失败");
					return result;
				}
			}
			// The manager must hold the value-map list before autoSaveMapField reads it.
			conditionSetManager.setValueMapList(valueMapList);
			// The returned map carries "oldValueMapList" and "newValueMapList", which feed the
			// update log below.
			Map<String, List<ValueMapEntity>> ValueMapEntityMap = conditionSetManager.autoSaveMapField(conditionKey, mapId, 0,conditionId,true);
			if(!needMapping) {
				try {
					if(!isNewMap) {
						// A serialization deep copy, so the old and new entities can hold
						// different value-map lists.
						MapEntity oldMapEntity = SerializationUtils.clone(mapEntity);
						oldMapEntity.setValueMapEntityList(ValueMapEntityMap.get("oldValueMapList"));
						mapEntity.setValueMapEntityList(ValueMapEntityMap.get("newValueMapList"));
						conditionLogUtil.doRecordMapListLog(oldMapEntity, mapEntity, WfLogOperateType.UPDATE, params, user);
					}else {
						conditionLogUtil.doRecordMapListLog(null, mapEntity, WfLogOperateType.ADD, params, user);
					}
				} catch (Exception e) {
				    // A logging failure is recorded but does not change the successful result.
				    log.error("err", e);
				}
			}

		} catch (Exception e) {
	    	log.error("err", e);
			result.put("result",false);
			result.put("msg", "保存失败");
			return result;
		}
		result.put("result", true);
		// haveData is always true on success. haveDetail reflects only non-function values,
		// because detail fields inside function parameters go to haveDetailExpBaseIdList instead.
		result.put("haveData", true);
		result.put("haveDetail", haveDetail);
		result.put("conditionKey", DataTransUtil.null2String(conditionKey));
		result.put("conditionCn", conditionSetManager.getConditionCn(conditionKey));
		return result;
	}

	/**
	 * @Name getOtherParam
	 * @Description 获取其它参数
	 * @return String
	 */
	private String getOtherParam(Object value, ConditionValueOption valueOption, ConditionValueType valueType) {
		// Only SQL parameters yield extra data: the first element's customSqlSource and
		// customSqlSourceType as a JSON object. Every other type returns null.
		Map<String, String> otherParam = new HashMap<String, String>();
		if(valueType == ConditionValueType.SQL) {
			List<Map<String,Object>> valueList = (List<Map<String,Object>>)value;
			otherParam.put("customSqlSource", DataTransUtil.null2String(valueList.get(0).get("customSqlSource")));
			otherParam.put("customSqlSourceType", DataTransUtil.null2String(valueList.get(0).get("customSqlSourceType")));
			return JSON.toJSONString(otherParam);
		}
		return null;
	}

	/**
	 * @Name getFunctionDataValue
	 * @Description 获取函数参数的值与显示文本
	 * @return Map
	 */
	private Map<String, String> getFunctionDataValue(ValueBaseEntity valueBase, Object value,
			ConditionValueOption valueOption, ConditionValueType valueType) {
		// The returned map may lack "value" or "valueText", which then become null on the
		// parameter entity.
		Map<String, String> dataMap = new HashMap<String, String>();
		// Field-like parameters are resolved through getTransData, the same way ordinary field
		// values are.
		if(valueOption == ConditionValueOption.FORM_FIELD || valueOption == ConditionValueOption.VARIABLE || valueOption == ConditionValueOption.FIELD || valueType == ConditionValueType.FIELD) {
			//处理传上来的编号
			ValueBaseEntity valueTmp = new ValueBaseEntity();
			Map<String,Object> fieldInfo = ((ArrayList<Map<String,Object>>)value).get(0);
			valueTmp.setValue(DataTransUtil.null2String(fieldInfo.get("id")));
			// Treated as a form field regardless of which field-like option matched.
			valueTmp.setValueOption(ConditionValueOption.FORM_FIELD);
			String fieldType = DataTransUtil.null2String(fieldInfo.get("fieldType"));
			Integer browserTypeId = ConditionBrowserType.getTypeByName(fieldType);
			if(browserTypeId != null) {
				valueTmp.setBrowserType(ConditionBrowserType.getConditionBrowserType(browserTypeId));
			}
			String contextId = conditionSetService.getTransData(valueTmp, params, user);
			if(!"".equals(DataTransUtil.null2String(fieldInfo.get("contextRemark"))))contextId+= fieldInfo.get("contextRemark");
			dataMap.put("value", contextId);
			dataMap.put("valueText", getValueText(fieldInfo));
			boolean isDetail = Boolean.parseBoolean(DataTransUtil.null2String(fieldInfo.get("detail")));
			// Records each expression base with a detail field only once. updateDrl later switches
			// those expressions to ANY.
			if(isDetail&&!haveDetailExpBaseIdList.contains(valueBase.getExpressionBaseid()))haveDetailExpBaseIdList.add(valueBase.getExpressionBaseid());
		}else if(valueOption == ConditionValueOption.INPUT_VALUE) {
			// SQL input stores only the first element's customSql and sets no valueText.
			if(valueType == ConditionValueType.SQL) {
				List<Map<String,Object>> valueList = (List<Map<String,Object>>)value;
				dataMap.put("value", DataTransUtil.null2String(valueList.get(0).get("customSql")));
			}else {
				if(value instanceof Map) {
					//单选的时候直接获取
					dataMap.put("value", DataTransUtil.null2String(((HashMap<String,Object>)value).get("id")));
					dataMap.put("valueText", getValueText(((HashMap<String,Object>)value)));//“name”可能不存在，取不到时用“content”
				}else if(value instanceof List){
					//多选的时候获取列表
					List<Object> values = new ArrayList<Object>();
					List<Object> nameValues = new ArrayList<Object>();
					List<Map<String,Object>> valueList = (List<Map<String,Object>>)value;
					for(Map<String,Object> v : valueList) {
						values.add(v.get("id"));
						nameValues.add(getValueText(v));//“name”可能不存在，取不到时用“content”
					}
					// For example, [{id:1,name:"A"},{id:2,content:"B"}] gives value "1,2" and
					// valueText "A,B".
					dataMap.put("value", StringUtils.join(values, ","));
					dataMap.put("valueText", StringUtils.join(nameValues, ","));
				}else {
					dataMap.put("value", DataTransUtil.null2String(value));
					dataMap.put("valueText", DataTransUtil.null2String(value));
				}
			}
		}else if(valueOption == ConditionValueOption.SYSTEM_VARIABLE) {
			// An unrecognised system variable number leaves the map empty.
			ConditionSystemVariable systemVariable = ConditionSystemVariable.getConditionSystemVariable(DataTransUtil.getIntValue(value));
			if(systemVariable != null) {
				dataMap.put("value", DataTransUtil.null2String(value));
				dataMap.put("valueText", SystemEnv.getHtmlLabelName(systemVariable.getLabelId(), systemVariable.getLabelName()));
			}
		}
		return dataMap;
	}

	/**
	 * @Name updateDrl
	 * @Description 更新表达式的drl
	 * @return void
	 */
	private void updateDrl(long conditionId) {
		try {
			//含明细字段的表达式关系符改为any
			List<ExpressionBaseEntity> expBaseList = dao.getExpressionBaseEntityList(conditionId, user.getTenantKey());
			for(ExpressionBaseEntity expBase : expBaseList) {
				if(haveDetailExpBaseIdList.contains(expBase.getId())) {
					expBase.setDetailOption(ConditionDetailOption.ANY);
					dao.updateExpressionBaseEntity(expBase);
				}
			}
			ConditionSetManager conditionSetManager = new ConditionSetManager(dao, user);
			ExpressionEntity expressions = conditionSetManager.getExpressions(conditionId);
			DroolsGenerator droolsGenerator = new DroolsGenerator();
			// Carries only id, tenant, expressions and DRL, so the update call receives just those
			// values.
			ConditionBaseEntity conditionBase = new ConditionBaseEntity();
			conditionBase.setId(conditionId);
			conditionBase.setTenantKey(user.getTenantKey());
			conditionBase.setExpressionEntity(expressions);
			conditionBase.setDrl(droolsGenerator.generateDroolsExpression(conditionBase));
			dao.updateConditionBaseEntity(conditionBase);
		} catch (Exception e) {
	    	// Errors are only logged, so execute still continues and can report success.
	    	log.error("err", e);
		}

	}
	
	/**
	 * @Name getValueText
	 * @Description 获取条件值显示名称，兼容多种格式
	 * @return String
	 */
	private String getValueText(Map<String,Object> value) {
		// Falls back to content when name is missing or empty, for example {name:"", content:"X"}
		// gives "X".
		if ("".equals(DataTransUtil.null2String(value.get("name")))) {
			return DataTransUtil.null2String(value.get("content"));
		} else {
			return DataTransUtil.null2String(value.get("name"));
		}
	}
}
