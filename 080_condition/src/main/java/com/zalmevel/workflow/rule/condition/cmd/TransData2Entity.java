/*
 * Converts a request parameter map describing a condition into a MapEntity that holds a
 * ConditionBaseEntity and its expression tree. execute reads conditionId and source first, picks
 * the service manager for that source, then builds the map entity, the condition entity and the
 * expression tree in that order. The builders read shared fields (conditionId, source, tenantKey,
 * mapEntity, transDataManager), so they only work after execute has set them. Maps with
 * "childrens" become ExpressionEntity groups, recursively. Other maps become ExpressionBaseEntity
 * leaves with three value slots, and each non-empty value's translated data goes into the map
 * entity's context map.
 */
package com.zalmevel.workflow.rule.condition.cmd;

import com.alibaba.fastjson.JSON;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.service.FunctionService;
import com.zalmevel.workflow.rule.condition.cfg.TransDataManager;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TransData2Entity extends AbstractCommonCommand<MapEntity> {
	private static Logger log = LoggerFactory.getLogger(TransData2Entity.class);
	@Autowired
	private ConditionDao dao;
	@Autowired
	private FunctionService functionService;
	// 在 execute 中按来源初始化
	public ConditionServiceManager conditionSetService;
	public ConditionServiceManager conditionCustomItemService;
	/**
	 * Holds the top-level request map; getValueBaseEntity writes each leaf's NodeSelect into it
	 * before calling getTransData, so a later leaf replaces an earlier leaf's entry.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private long conditionId;
	private ConditionSource source;
	private String tenantKey;
	/**
	 * One instance serves every leaf; initParams runs per leaf, so getSelectType always reflects
	 * the most recently processed leaf.
	 */
	private TransDataManager transDataManager = new TransDataManager();
	/**
	 * Replaced in execute; context entries are written to whatever this field points to at the
	 * time, which must be the entity that execute returns.
	 */
	private MapEntity mapEntity = new MapEntity();
	private WeaUser user;

	/**
	 * The user must be non-null because its tenant key is read here and stamped on every entity
	 * built later.
	 */
	public TransData2Entity(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
		this.tenantKey = user.getTenantKey();;
	}

	public FunctionService getFunctionService() {
		return functionService;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public MapEntity execute(CommandContext commandContext) {
		// conditionId and source must be set before any builder runs, because every entity copies
		// them from these fields.
		conditionId = DataTransUtil.getLongValue(params.get("conditionId"));
		source = getConditionSource(params.get("source"));
		conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
		conditionCustomItemService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
		log.info("==TransData2Entity==:ConditionKey:"+params.get("mapBaseId"));
		log.info("==TransData2Entity==:TransData2Entity start:" + System.currentTimeMillis());
		// Assigned before the expression tree is built so that context entries added by
		// getValueBaseEntity land in the returned entity.
		mapEntity = getMapEntity(params);
		
		ConditionBaseEntity conditionBaseEntity = getConditionBaseEntity(params);
		log.info("==TransData2Entity==:getExpressionEntity:" + System.currentTimeMillis());
		ExpressionEntity expressionEntity = (ExpressionEntity) getExpressionEntity(params);
		log.info("==TransData2Entity==:TransData2Entity end:" + System.currentTimeMillis());
		// getExpressionEntity marks every group it builds as non-root; only the top node is
		// switched to root here, and nested groups stay false.
		expressionEntity.setRoot(true);
		conditionBaseEntity.setExpressionEntity(expressionEntity);
		mapEntity.setConditionBaseEntity(conditionBaseEntity);
		return mapEntity;
	}

	private MapEntity getMapEntity(Map<String, Object> params) {
		MapEntity mapEntity = new MapEntity();
		mapEntity.setMapBaseId(DataTransUtil.getLongValue(params.get("mapBaseId")));
		mapEntity.setConditionId(conditionId);
		mapEntity.setId(DataTransUtil.getLongValue(params.get("mapId")));
		mapEntity.setTenantKey(tenantKey);
		return mapEntity;
	}

	/**
	 * Although public, this method reads conditionId and source from fields set in execute. Name,
	 * Cn and description are copied only for sources that are not public.
	 */
	public ConditionBaseEntity getConditionBaseEntity(Map<String, Object> params) {
		ConditionBaseEntity conditionBaseEntity = new ConditionBaseEntity();
		conditionBaseEntity.setId(conditionId);
		conditionBaseEntity.setTenantKey(tenantKey);
		conditionBaseEntity.setSource(source);
		conditionBaseEntity.setSourceId(DataTransUtil.getLongValue(params.get("sourceId")));
		if (!source.isPublicSource()) {
			conditionBaseEntity.setConditionName(DataTransUtil.null2String((params.get("conditionName"))));
			conditionBaseEntity.setConditionCn(DataTransUtil.null2String(params.get("conditionCn")));
			conditionBaseEntity.setConditionDesc(DataTransUtil.null2String(params.get("conditionDesc")));
		}
		return conditionBaseEntity;
	}

	/**
	 * Returns Object because a map with "childrens" yields an ExpressionEntity group and any other
	 * map yields an ExpressionBaseEntity leaf. For example, {relation, childrens:[leaf,
	 * {childrens:[leaf]}]} gives a group holding one leaf and one nested group with one leaf.
	 */
	private Object getExpressionEntity(Map<String, Object> params) {
		if (params.get("childrens") != null) {
			ExpressionEntity expressionEntity = new ExpressionEntity();
			expressionEntity.setConditionId(conditionId);
			expressionEntity.setTenantKey(tenantKey);;
			expressionEntity.setRelation(getConditionRelation(params.get("relation")));
			expressionEntity.setId(DataTransUtil.getLongValue(params.get("expressionid")));
			expressionEntity.setRoot(false);
			// The value is cast to ArrayList, so a "childrens" list of another List type fails
			// with ClassCastException.
			List<Map<String, Object>> expressions = (ArrayList<Map<String, Object>>) params.get("childrens");
			for (Map<String, Object> expression : expressions) {
				expressionEntity.getChildrens().add(getExpressionEntity(expression));
			}
			return expressionEntity;
		} else {
			ExpressionEntity expressionEntity = new ExpressionEntity();
			expressionEntity.setConditionId(conditionId);
			expressionEntity.setTenantKey(tenantKey);;
			log.info("==TransData2Entity==:getExpressionEntity1:" + System.currentTimeMillis());
			// Leaf values are read from the params merged by transDataManager rather than from the
			// raw leaf map.
			Map<String, Object> valueParams = getValueEntityParams(params);
			// 赋值前端传过来的value 对象
			log.info("==TransData2Entity==:getExpressionEntity2:" + System.currentTimeMillis());
			ExpressionBaseEntity expressionBaseEntity = getExpressionBaseEntity(valueParams);
			// Slot 0 is the data value, slot 1 the left element and slot 2 the right element;
			// their ids are copied onto the base entity alongside the objects.
			ValueBaseEntity valueBaseEntity = getValueBaseEntity(valueParams, 0);
			ValueBaseEntity elementValueEntity1 = getValueBaseEntity(valueParams, 1);
			ValueBaseEntity elementValueEntity2 = getValueBaseEntity(valueParams, 2);
			expressionBaseEntity.setDataValueEntity(valueBaseEntity);
			expressionBaseEntity.setElementValue1(elementValueEntity1);
			expressionBaseEntity.setElementValue2(elementValueEntity2);
			expressionBaseEntity.setDataValueId(valueBaseEntity.getId());
			expressionBaseEntity.setElementValue1Id(elementValueEntity1.getId());
			expressionBaseEntity.setElementValue2Id(elementValueEntity2.getId());
			log.info("==TransData2Entity==:getExpressionEntity3:" + System.currentTimeMillis());
			return expressionBaseEntity;
		}
	}

	/**
	 * position selects the key set: 0 reads unsuffixed keys such as "value" and "dataValueId", 1
	 * reads the "Left" keys and "elementValue1Id", and 2 reads the "Right" keys and
	 * "elementValue2Id".
	 */
	private ValueBaseEntity getValueBaseEntity(Map<String, Object> params, int position) {
		ValueBaseEntity valueBaseEntity = new ValueBaseEntity();
		valueBaseEntity.setConditionId(conditionId);
		valueBaseEntity.setTenantKey(tenantKey);;
		valueBaseEntity.setExpressionBaseid(DataTransUtil.getLongValue(params.get("expressionBaseId")));
		Object value = null;
		boolean total = false;
		// INPUT_VALUE applies only when position is outside 0 to 2; inside a case a missing option
		// key yields null instead.
		ConditionValueOption valueOption = ConditionValueOption.INPUT_VALUE;
		ConditionBrowserType browserType = null;
		switch (position) {
		case 0:
			valueBaseEntity.setId(DataTransUtil.getLongValue(params.get("dataValueId")));
			valueBaseEntity.setValueText(DataTransUtil.null2String(params.get("textValue")));
			valueBaseEntity.setValueType(getConditionValueType(params.get("valuetype")));
			value = params.get("value");
			valueOption = getConditionValueOption(params.get("valueOption"));
			// A present "total" must be a Boolean; a string such as "true" fails the cast.
			total = params.get("total") == null ? false : (boolean) params.get("total");
			browserType = getConditionBrowserType(params.get("browserType"));
			break;
		case 1:
			valueBaseEntity.setId(DataTransUtil.getLongValue(params.get("elementValue1Id")));
			valueBaseEntity.setValueText(DataTransUtil.null2String(params.get("textValueLeft")));
			valueBaseEntity.setValueType(getConditionValueType(params.get("valuetypeLeft")));
			value = params.get("valueLeft");
			valueOption = getConditionValueOption(params.get("valueOptionLeft"));
			total = params.get("totalLeft") == null ? false : (boolean) params.get("totalLeft");
			browserType = getConditionBrowserType(params.get("browserTypeLeft"));
			break;
		case 2:
			valueBaseEntity.setId(DataTransUtil.getLongValue(params.get("elementValue2Id")));
			valueBaseEntity.setValueText(DataTransUtil.null2String(params.get("textValueRight")));
			valueBaseEntity.setValueType(getConditionValueType(params.get("valuetypeRight")));
			value = params.get("valueRight");
			valueOption = getConditionValueOption(params.get("valueOptionRight"));
			total = params.get("totalRight") == null ? false : (boolean) params.get("totalRight");
			browserType = getConditionBrowserType(params.get("browserTypeRight"));
			break;
		}
		valueBaseEntity.setValueOption(valueOption);
		valueBaseEntity.setTotal(total);
		valueBaseEntity.setBrowserType(browserType);
		// 自定义选择类型时将value转成JsonStr作为上下文key存储
		if (value != null && !"".equals(value)) {
			String contextValueKey = "";
            // For the CUSTOM select type the value is serialized with fastjson, so a list [1,2]
            // becomes the key "[1,2]". Otherwise it is converted with null2String.
            if (transDataManager.getSelectType() == ConditionValueOption.CUSTOM) {
                contextValueKey = JSON.toJSONString(value);
            } else {
                contextValueKey = DataTransUtil.null2String(value);
            }
            valueBaseEntity.setValue(contextValueKey);
			// getTransData receives the top-level map, not the leaf map, so the leaf's NodeSelect
			// has to be copied across first.
			this.params.put("NodeSelect", params.get("NodeSelect"));
			// Entries are keyed by the value string, so leaves with identical value strings share
			// one key.
			mapEntity.getContextMap().put(contextValueKey,
                    conditionSetService.getTransData(valueBaseEntity, this.params, user));

        } else {
				valueBaseEntity.setValue("");
		}
		return valueBaseEntity;
	}

	private ExpressionBaseEntity getExpressionBaseEntity(Map<String, Object> params) {
		ExpressionBaseEntity expressionBaseEntity = new ExpressionBaseEntity();
		expressionBaseEntity.setConditionId(conditionId);
		expressionBaseEntity.setTenantKey(tenantKey);;
		expressionBaseEntity.setId(DataTransUtil.getLongValue(params.get("expressionBaseId")));
		// A missing left compare option defaults to EQUAL, while the right option has no default
		// and stays null.
		if(getCompareType(params.get("compareOptionLeft"))==null) {
			expressionBaseEntity.setCompareOption1(CompareType.EQUAL);
		}else {expressionBaseEntity.setCompareOption1(getCompareType(params.get("compareOptionLeft")));}
		expressionBaseEntity.setCompareOption2(getCompareType(params.get("compareOptionRight")));
		expressionBaseEntity.setDetailOption(getConditionDetailOption(params.get("detailOption")));
		expressionBaseEntity.setTypeHrm(getConditionTypeHrm(params.get("typeHrm")));
		expressionBaseEntity.setContainType(ConditionContainType(params.get("containType")));
		return expressionBaseEntity;
	}

	/**
	 * Each converter below returns null for null input; otherwise it converts the value with
	 * getIntValue and looks up the matching constant.
	 */
	private ConditionSource getConditionSource(Object source) {
		return source == null ? null : ConditionSource.getRuleSource(DataTransUtil.getIntValue(source));
	}

	private ConditionRelation getConditionRelation(Object relation) {
		return relation == null ? null : ConditionRelation.getRuleRelation(DataTransUtil.getIntValue(relation));
	}

	private CompareType getCompareType(Object compareType) {
		return compareType == null ? null : CompareType.getCompareRuleType(DataTransUtil.getIntValue(compareType));
	}

	private ConditionValueOption getConditionValueOption(Object valueOption) {
		return valueOption == null ? null
				: ConditionValueOption.getRuleValueType(DataTransUtil.getIntValue(valueOption));
	}

	private ConditionValueType getConditionValueType(Object valueType) {
		return valueType == null ? null : ConditionValueType.getRuleValueType(DataTransUtil.getIntValue(valueType));
	}

	private ConditionBrowserType getConditionBrowserType(Object browserType) {
		return browserType == null ? null
				: ConditionBrowserType.getConditionBrowserType(DataTransUtil.getIntValue(browserType));
	}

	private ConditionDetailOption getConditionDetailOption(Object detailOption) {
		return detailOption == null ? null
				: ConditionDetailOption.getConditionDetailOption(DataTransUtil.getIntValue(detailOption));
	}

	private ConditionTypeHrm getConditionTypeHrm(Object typeHrm) {
		return typeHrm == null ? null : ConditionTypeHrm.getConditionTypeHrm(DataTransUtil.getIntValue(typeHrm));
	}

	/**
	 * Method names and type names live in separate namespaces, so
	 * ConditionContainType.getConditionContainType inside this method refers to the enum type, not
	 * to this method.
	 */
	private ConditionContainType ConditionContainType(Object containType) {
		return containType == null ? null
				: ConditionContainType.getConditionContainType(DataTransUtil.getIntValue(containType));
	}

	/**
	 * 通过 TransDataManager 处理前端参数，合并出值实体所需的参数
	 */
	private Map<String, Object> getValueEntityParams(Map<String, Object> params) {
		// 对于不同选择类型的 需要不同类处理处理类。
		transDataManager.initParams(source, params, this);
		// initParams must run before these getters read its results. Later putAll calls overwrite
		// earlier ones, so value params win over param types, which win over base params.
		Map<String, Object> valueEntityParams = new HashMap<String, Object>();
		valueEntityParams.putAll(transDataManager.getParams());
		valueEntityParams.putAll(transDataManager.getParamType());
		valueEntityParams.putAll(transDataManager.getValueParams());
		return valueEntityParams;
	}

}
