/*
 * Saves a rule condition and its expression tree through ConditionDao, and renders stored
 * conditions back into readable text. A save runs saveConditionBase first, which fixes the
 * conditionId field. saveExpression then stamps that id on new rows, flattens the tree into
 * buffered insert lists and collects per-value maps in valueMapList; autoSaveMapField and
 * clearMapping later read those maps to link values to context ids. Reading runs the other way:
 * getExpressions rebuilds the tree from flat rows, and the getConditionCn methods walk it into
 * text. A second text family emits marker tokens that transConditionCnLogStr resolves afterwards.
 */
package com.zalmevel.workflow.rule.condition.cfg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.impl.WeaService;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.cfg.item.CustomItem;
import com.zalmevel.workflow.rule.common.constant.CompareType;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionContainType;
import com.zalmevel.workflow.rule.common.constant.ConditionDetailOption;
import com.zalmevel.workflow.rule.common.constant.ConditionRelation;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionTypeHrm;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.constant.WeeklyValueOption;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.MapBaseEntity;
import com.zalmevel.workflow.rule.common.entity.MapEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.util.DroolsGenerator;
import com.zalmevel.workflow.rule.condition.cmd.GetConditionTextValueCmd;
import com.zalmevel.workflow.rule.condition.cmd.GetFieldNameCmd;
import com.zalmevel.workflow.rule.condition.dao.ConditionDao;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.SerializationUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * 条件集配置
 */
public class ConditionSetManager extends WeaService {

	private static Logger log = LoggerFactory.getLogger(ConditionSetManager.class);
	private String tenantKey;
	/**
	 * Set by saveConditionBase, to the incoming id or a newly generated one. saveExpression,
	 * updateExpressionEntity, getExpression2Base and saveValueEntity read it, so they must run
	 * after saveConditionBase on the same instance.
	 */
	private long conditionId;
	private WeaUser user;
	private ConditionDao dao;

	// 是否显示更多设置：默认显示
	private boolean showDetailOption = true;
	// 保存后是否不再清空
	private boolean cache = false;
	// 是否excel模式
	private boolean excelMode = false;
	/**
	 * Its autoSetBaseInfo is called with two arguments on rows about to be inserted, and with a
	 * trailing false on rows about to be updated.
	 */
	private ConditionSetUtil conditionSetUtil = new ConditionSetUtil();

	// 传递的参数
	private Map<String, Object> params = new HashMap<>();

	// 固定值上下文对应
	private Map<String, String> contextMap = new HashMap<>();
	/**
	 * Maps a FUNCTION value row's id, as a string, to its stored value. getOldValueBaseFunctionMap
	 * fills it before saveExpression deletes those rows; autoSaveMapField and clearMapping compare
	 * new function values against it.
	 */
	private Map<String, String> oldFunctionMap = new HashMap<>();
	/**
	 * saveValueEntity appends three maps per base expression: data value, element 1, element 2.
	 * Each map holds valueId plus either contextId or functionId. An absent element still adds an
	 * empty map, so the list always grows in steps of three.
	 */
	private List<Map<String, String>> valueMapList = new ArrayList<>();
	/**
	 * New base expressions, expression nodes and value rows are buffered in these lists during the
	 * tree walk, then inserted in batches by saveExpression.
	 */
	private List<ExpressionBaseEntity> expBaseList = new ArrayList<>();
	private List<ExpressionEntity> expList = new ArrayList<>();
	private List<ValueBaseEntity> valueBaseList = new ArrayList<>();
	/**
	 * Ids, as strings, of FUNCTION values handled in this run. Compared against the "valueId"
	 * entries of valueMapList.
	 */
	private List<String> functionValueIdList = new ArrayList<>();

	// 替换关键字->值对应的map，只使用在格式化文字时
	private Map<String, Object> valueKeyMap = new HashMap<>();

	// 为1时直接使用数据库中保存的条件中文
	@Value("${weaver.rule.useDBConditionCn:0}")
	private int useDBConditionCn;

	/**
	 * @param valueKeyMap the valueKeyMap to set
	 */
	public void setValueKeyMap(Map<String, Object> valueKeyMap) {
		// Keys are value ids as strings. transValueKeyStr reads this map to turn value-key tokens
		// back into display text.
		this.valueKeyMap = valueKeyMap;
	}

	public ConditionSetManager(ConditionDao dao, WeaUser user) {
		this.dao = dao;
		// The tenant is taken from the user, and every query and new row in this class uses it.
		this.tenantKey = user.getTenantKey();
		this.user = user;
	}

	public ConditionSetManager(ConditionDao dao, WeaUser user, Map<String, Object> params) {
		this.dao = dao;
		this.tenantKey = user.getTenantKey();
		this.user = user;
		// This map is handed to GetFieldNameCmd. transFieldLogStr also puts a flag into it, so the
		// caller's map is changed.
		this.params = params;
	}

	public ConditionSetManager(ConditionDao dao, Map<String, String> contextMap, WeaUser user) {
		this.dao = dao;
		this.tenantKey = user.getTenantKey();
		// Maps a value's stored value to a context id. saveValueEntity reads it for form-field,
		// variable and CustomItem values.
		this.contextMap = contextMap;
		this.user = user;
	}

	/** 保存并连设置 **/
	public long saveMapList(MapEntity mapEntity) {

		// A positive id means the row already exists and is updated. Otherwise a new id is
		// generated and written into the entity before base info is set and the row is inserted.
		// The returned id is therefore usable in both cases.
		long mapId = DataTransUtil.getLongValue(mapEntity.getId());
		if (mapId > 0) {
			dao.updateMapEntity(mapEntity);
		} else {
			mapId = IdGenerator.generate();
			mapEntity.setId(mapId);
			conditionSetUtil.autoSetBaseInfo(mapEntity, user);
			dao.saveMapEntity(mapEntity);
		}
		return mapId;
	}

	/** 保存条件 **/
	public ConditionBaseEntity saveConditionBase(ConditionBaseEntity conditionBase) throws Exception {

		// Update path: the stored row is loaded first, so it can supply fallbacks and be returned.
		// The caller gets the old row on update and null on insert, and can use that to tell the
		// two cases apart.
		if (DataTransUtil.getLongValue(conditionBase.getId()) > 0) {
			ConditionBaseEntity oldConditionBase = dao.getConditionBaseEntity(conditionBase.getId(),
					conditionBase.getTenantKey());
			conditionId = conditionBase.getId();
			conditionSetUtil.autoSetBaseInfo(conditionBase, user, false);
			// 名称和描述需要显示的地方
			if ("".equals(DataTransUtil.null2String(conditionBase.getConditionName()))) {
				conditionBase.setConditionName(oldConditionBase.getConditionName());
			}
			if ("".equals(DataTransUtil.null2String(conditionBase.getConditionDesc()))) {
				conditionBase.setConditionDesc(oldConditionBase.getConditionDesc());
			}
			dao.updateConditionBaseEntity(conditionBase);
			return oldConditionBase;
		} else {
			// A new condition gets its id here. That id is also kept in conditionId for the
			// expression and value rows that follow.
			conditionId = IdGenerator.generate();
			conditionBase.setId(conditionId);
			conditionSetUtil.autoSetBaseInfo(conditionBase, user);
			dao.saveConditionBaseEntity(conditionBase);
		}
		return null;
	}

	/** 保存表达式 **/
	public void saveExpression(ExpressionEntity expressionEntity) throws Exception {

		// 获取旧的函数值映射关系
		getOldValueBaseFunctionMap(conditionId, tenantKey);

		// The old function values were read just above, because these two calls remove the very
		// rows that lookup reads. Expression nodes are all rebuilt with fresh ids, so none of the
		// old ones are kept.
		dao.deleteExpressionByConditionId(conditionId, tenantKey);
		dao.deleteValueBaseByConditionId(conditionId, tenantKey);

		// Existing base expressions and values are updated at once during the walk. New ones only
		// land in the buffers, which are inserted here; an empty buffer skips its dao call.
		updateExpressionEntity(expressionEntity);
		if (expBaseList.size() > 0) {
			dao.saveExpressionBaseEntityList(expBaseList);
		}
		if (expList.size() > 0) {
			dao.saveExpressionList(expList);
		}
		if (valueBaseList.size() > 0) {
			dao.saveValueBaseList(valueBaseList);
		}
	}

	/**
	 * 获取函数的旧映射关系
	 */
	private void getOldValueBaseFunctionMap(long conditionId, String tenantKey) {

		// Only live FUNCTION value rows of this condition and tenant are read. Their ids and
		// values become the old function map.
		QueryWrapper<ValueBaseEntity> queryWrapper = new QueryWrapper<ValueBaseEntity>();
		queryWrapper.eq("conditionId", conditionId)
				.eq("valueOption", ConditionValueOption.FUNCTION.getType())
				.eq("delete_type", 0)
				.eq("tenant_key", tenantKey);
		List<ValueBaseEntity> valueBaseList = dao.getValueBaseByWrapper(queryWrapper);

		for (ValueBaseEntity valueBase : valueBaseList) {
			// The id is keyed as a string so it matches the "valueId" strings in valueMapList.
			oldFunctionMap.put(DataTransUtil.null2String(valueBase.getId()), valueBase.getValue());
		}
	}

	/**
	 * 
	 * 由ExpressionBaseEntity生成ExpressionEntity
	 *
	 */
	private ExpressionEntity getExpression2Base(ExpressionBaseEntity expressionBaseEntity) {

		// Wraps one base expression in a non-root ExpressionEntity that carries expBaseId and no
		// expIds. getChildExpressionEntity treats an empty expIds as the mark of such a leaf
		// wrapper when the tree is read back.
		ExpressionEntity expressionEntityTmp = new ExpressionEntity();
		expressionEntityTmp.setId(IdGenerator.generate());
		expressionEntityTmp.setConditionId(conditionId);
		expressionEntityTmp.setRoot(false);
		expressionEntityTmp.setExpBaseId(DataTransUtil.null2String(expressionBaseEntity.getId()));

		expressionEntityTmp.setTenantKey(tenantKey);

		conditionSetUtil.autoSetBaseInfo(expressionEntityTmp, user);
		return expressionEntityTmp;
	}

	/**
	 * 
	 * 递归存expressionEntity
	 *
	 */
	private long updateExpressionEntity(ExpressionEntity expressionEntity) {

		// Post-order walk: child groups are saved first, so their new ids can go into this node's
		// expIds. Every node gets a fresh id on each save, while base expressions keep a positive
		// id. Example: children [group, base]. The group returns 101 and the base's wrapper gets
		// 102, so expids becomes "101,102," and is trimmed to "101,102".
		List<Object> childs = expressionEntity.getChildrens();
		String expids = "";
		for (int i = 0; i < childs.size(); i++) {
			Object child = childs.get(i);
			if (child instanceof ExpressionEntity) {
				ExpressionEntity childExpressionEntity = (ExpressionEntity) child;
				long newExpId = updateExpressionEntity(childExpressionEntity);
				expids += newExpId + ",";
			} else {
				ExpressionBaseEntity expressionBaseEntity = (ExpressionBaseEntity) child;

				// 修改
				if (DataTransUtil.getLongValue(expressionBaseEntity.getId()) > 0) {
					// saveValueEntity runs before the base row is written because it may assign
					// new value ids into dataValueId or elementValue1Id/elementValue2Id. Those ids
					// have to be on the entity when it is updated.
					saveValueEntity(expressionBaseEntity);
					conditionSetUtil.autoSetBaseInfo(expressionBaseEntity, user, false);
					dao.updateExpressionBaseEntity(expressionBaseEntity);
				} else {
					// The id and conditionId are set before saveValueEntity, because new value
					// rows copy expBase.getId() as their expressionBaseid.
					expressionBaseEntity.setId(IdGenerator.generate());
					expressionBaseEntity.setConditionId(conditionId);
					saveValueEntity(expressionBaseEntity);
					conditionSetUtil.autoSetBaseInfo(expressionBaseEntity, user);
					expBaseList.add(expressionBaseEntity);
				}
				// Each base expression, new or updated, gets its own wrapper node. The wrapper's
				// id, not the base id, goes into the parent's expIds.
				ExpressionEntity expression2base = getExpression2Base(expressionBaseEntity);
				expList.add(expression2base);
				expids += expression2base.getId() + ",";
			}
		}
		ExpressionEntity newExp = new ExpressionEntity();
		// Drops the trailing comma. A node with no children keeps an empty expIds.
		if (!"".equals(expids)) {
			expids = expids.substring(0, expids.length() - 1);
		}
		newExp.setExpIds(expids);
		newExp.setId(IdGenerator.generate());

		newExp.setTenantKey(tenantKey);
		newExp.setConditionId(conditionId);
		// Only the root flag and the relation are carried over from the incoming node; everything
		// else on newExp is freshly set.
		newExp.setRoot(expressionEntity.isRoot());
		newExp.setRelation(expressionEntity.getRelation());
		conditionSetUtil.autoSetBaseInfo(newExp, user);
		expList.add(newExp);
		return newExp.getId();
	}

	/**
	 * 
	 * 保存条件的drl字段
	 *
	 */
	public boolean saveConditionBaseDrl(ConditionBaseEntity conditionBaseEntity) {

		try {
			// The tree is reloaded from storage rather than taken from the argument, so the drl
			// and the text reflect exactly what saveExpression wrote. Any exception is logged and
			// reported as false, and nothing is updated.
			ExpressionEntity exp = getExpressions(conditionBaseEntity.getId());
			conditionBaseEntity.setExpressionEntity(exp);

			DroolsGenerator droolsGenerator = new DroolsGenerator();
			conditionBaseEntity.setDrl(droolsGenerator.generateDroolsExpression(conditionBaseEntity));
			// Rendering each leaf also clears the service manager cache unless setCache(true) was
			// called; see getConditionCn(ExpressionBaseEntity).
			conditionBaseEntity.setConditionCn(getConditionCn(exp));
			dao.updateConditionBaseEntity(conditionBaseEntity);

		} catch (Exception e) {
			log.error("err", e);
			return false;
		}
		return true;
	}

	/**
	 * 
	 * 填充ExpressionBaseEntity的值
	 *
	 */
	private void saveValueEntity(ExpressionBaseEntity expBase) {

		// Handles the three value slots the same way: insert-or-update, link the row back to its
		// expression, and record a mapping entry. The data value is dereferenced without a check,
		// so it must be present; the two element values may be null.
		ValueBaseEntity valueBaseEntity = expBase.getDataValueEntity();
		ValueBaseEntity elementValue1Entity = expBase.getElementValue1();
		ValueBaseEntity elementValue2Entity = expBase.getElementValue2();

		Map<String, String> valueMap = new HashMap<String, String>();
		Map<String, String> elementValue1Map = new HashMap<String, String>();
		Map<String, String> elementValue2Map = new HashMap<String, String>();
		// A positive id means the value row exists and is updated in place. Otherwise it gets a
		// new id, is linked to the expression and condition, and is buffered for insertion.
		if (DataTransUtil.getLongValue(valueBaseEntity.getId()) > 0) {
			conditionSetUtil.autoSetBaseInfo(valueBaseEntity, user, false);
			dao.updateValueBaseEntity(valueBaseEntity);
		} else {
			long valueId = IdGenerator.generate();
			valueBaseEntity.setId(valueId);
			valueBaseEntity.setExpressionBaseid(expBase.getId());
			valueBaseEntity.setConditionId(conditionId);
			// Writing the new id back onto the expression is what ties the row to its slot.
			// setValueBaseEntity matches on these ids when reading the tree back.
			expBase.setDataValueId(valueId);
			conditionSetUtil.autoSetBaseInfo(valueBaseEntity, user);
			valueBaseList.add(valueBaseEntity);
		}
		valueMap.put("valueId", DataTransUtil.null2String(valueBaseEntity.getId()));
		ConditionValueOption valueOption = valueBaseEntity.getValueOption();
		// Field, variable and CustomItem values look up a context id by their stored value.
		// FUNCTION values record their id and keep their value as functionId. Any other option
		// yields a map with only valueId.
		if (valueOption == ConditionValueOption.FORM_FIELD || valueOption == ConditionValueOption.VARIABLE
				|| (valueOption != null && valueOption.getClazz() == CustomItem.class)) {
			valueMap.put("contextId", contextMap.get(valueBaseEntity.getValue()));
		} else if (valueOption == ConditionValueOption.FUNCTION) {
			functionValueIdList.add(DataTransUtil.null2String(valueBaseEntity.getId()));
			valueMap.put("functionId", valueBaseEntity.getValue());
		}

		// Same steps as the data value, applied to the first comparison operand when one exists.
		if (elementValue1Entity != null) {
			if (DataTransUtil.getLongValue(elementValue1Entity.getId()) > 0) {
				conditionSetUtil.autoSetBaseInfo(elementValue1Entity, user, false);
				dao.updateValueBaseEntity(elementValue1Entity);
			} else {
				long valueId = IdGenerator.generate();
				elementValue1Entity.setId(valueId);
				elementValue1Entity.setExpressionBaseid(
						expBase.getId());
				elementValue1Entity.setConditionId(conditionId);
				expBase.setElementValue1Id(valueId);
				conditionSetUtil.autoSetBaseInfo(elementValue1Entity, user);
				valueBaseList.add(elementValue1Entity);
			}
			elementValue1Map.put("valueId", DataTransUtil.null2String(elementValue1Entity.getId()));
			ConditionValueOption valueOptionE1 = elementValue1Entity.getValueOption();
			if (valueOptionE1 == ConditionValueOption.FORM_FIELD || valueOptionE1 == ConditionValueOption.VARIABLE
					|| (valueOptionE1 != null && valueOptionE1.getClazz() == CustomItem.class)) {
				elementValue1Map.put("contextId", contextMap.get(elementValue1Entity.getValue()));
			} else if (valueOptionE1 == ConditionValueOption.FUNCTION) {
				functionValueIdList.add(DataTransUtil.null2String(elementValue1Entity.getId()));
				elementValue1Map.put("functionId", elementValue1Entity.getValue());
			}
		}
		// Same steps again for the second comparison operand.
		if (elementValue2Entity != null) {
			if (DataTransUtil.getLongValue(elementValue2Entity.getId()) > 0) {
				conditionSetUtil.autoSetBaseInfo(elementValue2Entity, user, false);
				dao.updateValueBaseEntity(elementValue2Entity);
			} else {
				long valueId = IdGenerator.generate();
				elementValue2Entity.setId(valueId);
				elementValue2Entity.setExpressionBaseid(
						expBase.getId());
				elementValue2Entity.setConditionId(conditionId);
				expBase.setElementValue2Id(valueId);
				conditionSetUtil.autoSetBaseInfo(elementValue2Entity, user);
				valueBaseList.add(elementValue2Entity);
			}
			elementValue2Map.put("valueId", DataTransUtil.null2String(elementValue2Entity.getId()));
			ConditionValueOption valueOptionE2 = elementValue2Entity.getValueOption();
			if (valueOptionE2 == ConditionValueOption.FORM_FIELD || valueOptionE2 == ConditionValueOption.VARIABLE
					|| (valueOptionE2 != null && valueOptionE2.getClazz() == CustomItem.class)) {
				elementValue2Map.put("contextId", contextMap.get(elementValue2Entity.getValue()));
			} else if (valueOptionE2 == ConditionValueOption.FUNCTION) {
				functionValueIdList.add(DataTransUtil.null2String(elementValue2Entity.getId()));
				elementValue2Map.put("functionId", elementValue2Entity.getValue());
			}
		}

		// Order is fixed per call: data value, element 1, element 2, with empty maps for missing
		// elements.
		valueMapList.add(valueMap);
		valueMapList.add(elementValue1Map);
		valueMapList.add(elementValue2Map);
	}

	/**
	 * 保存值与上下文对应关系
	 **/
	public void autoSaveMapField(long mapbaseId, long mapId, int dataSrc) throws Exception {

		// Uses the conditionId set by saveConditionBase, replaces all mappings of the map, and
		// returns nothing.
		this.autoSaveMapField(mapbaseId, mapId, dataSrc, this.conditionId, false);
	}

	/**
	 * 保存值与上下文对应关系
	 **/
	public Map<String, List<ValueMapEntity>> autoSaveMapField(long mapbaseId, long mapId, int dataSrc, long conditionId)
			throws Exception {

		// Lets the caller name the condition explicitly, and replaces all mappings of the map.
		return this.autoSaveMapField(mapbaseId, mapId, dataSrc, conditionId, false);
	}

	/** 保存值与上下文对应关系 **/
	public Map<String, List<ValueMapEntity>> autoSaveMapField(long mapbaseId, long mapId,
			int dataSrc, long conditionId, boolean saveFunc) throws Exception {

		// Existing live mappings for mapId are read before the delete below. That way their
		// context ids can be reused for unchanged functions and returned to the caller.
		Map<String, List<ValueMapEntity>> ValueMapEntityMap = new HashMap<String, List<ValueMapEntity>>();
		QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<ValueMapEntity>();
		queryWrapper.eq("mapId", mapId).eq("tenant_key", tenantKey).eq("delete_type", 0);
		List<ValueMapEntity> oldValueMapList = dao.getValueMapByWrapper(queryWrapper);

		Map<String, String> contextValueIdMap = getContextMapByValueId(oldValueMapList);
		// With saveFunc the valueMapList entries are passed to deleteValueMapByFunction; otherwise
		// every mapping of the map id is deleted.
		if (saveFunc) {
			dao.deleteValueMapByFunction(valueMapList, DataTransUtil.null2String(mapId), tenantKey);
		} else {
			dao.deleteValueMapByMapId(DataTransUtil.null2String(mapId), tenantKey);
		}

		List<ValueMapEntity> valueMapEntityList = new ArrayList<ValueMapEntity>();
		// One new mapping row per valueMapList entry, each with a fresh id. valueId is converted
		// from the entry's string.
		for (Map<String, String> valueId : valueMapList) {
			ValueMapEntity valueMapEntity = new ValueMapEntity();
			valueMapEntity.setId(IdGenerator.generate());
			valueMapEntity.setTenantKey(tenantKey);
			valueMapEntity.setMapBaseId(mapbaseId);
			valueMapEntity.setMapId(mapId);
			valueMapEntity.setConditionId(conditionId);
			valueMapEntity.setValueId(DataTransUtil.getLongValue(valueId.get("valueId")));
			// Function values keep their old context only when the old stored function value is
			// positive and equals the new functionId. Example: old 5 and new 5 keep the context;
			// old 5 and new 7 delete the parameters stored under the old context id, and the new
			// mapping gets no context.
			if (functionValueIdList.contains(valueId.get("valueId"))) {
				int functionId = DataTransUtil.getIntValue(oldFunctionMap.get(valueId.get("valueId")));
				String contextId = contextValueIdMap.get(valueId.get("valueId"));
				if (functionId <= 0 || functionId != DataTransUtil.getIntValue(valueId.get("functionId"))) {
					dao.deleteFunctionParamByDataId(contextId, tenantKey);
				} else {
					valueMapEntity.setContextId(contextId);
				}
			} else {
				// Non-function values take the contextId gathered by saveValueEntity. It is absent
				// for options other than field, variable or CustomItem.
				valueMapEntity.setContextId(valueId.get("contextId"));
			}
			valueMapEntity.setDataSrc(dataSrc);
			conditionSetUtil.autoSetBaseInfo(valueMapEntity, user);
			valueMapEntityList.add(valueMapEntity);
		}
		if (valueMapEntityList != null && valueMapEntityList.size() > 0) {
			// Inserted in one batch, and only when there is at least one row.
			dao.saveValueMapList(valueMapEntityList);
		}

		// The caller gets both the mappings read before the delete and the newly written ones,
		// under these two keys.
		ValueMapEntityMap.put("oldValueMapList", oldValueMapList);
		ValueMapEntityMap.put("newValueMapList", valueMapEntityList);

		return ValueMapEntityMap;
	}

	/**
	 * 
	 * 获取条件的中文描述
	 *
	 */
	public String getConditionCn(long mapBaseId) {

		// Builds the text for a map base by joining the texts of its sub-conditions. Each
		// sub-condition's text and the combined text are written back to storage as a side effect.
		String conditionCn = "";
		try {
			StringBuilder sBuilder = new StringBuilder();

			MapBaseEntity mapBase = dao.getConditionMapBaseEntity(mapBaseId, tenantKey);
			// When useDBConditionCn is 1 the stored text is returned as is, with nothing rebuilt
			// and nothing written.
			if (useDBConditionCn == 1) {
				return mapBase.getConditionCn();
			}
			ConditionBaseEntity conditionBase = new ConditionBaseEntity();
			List<Map<String, Object>> mapList = dao.getConditionList(mapBaseId, tenantKey);
			// The map base's relation picks the joiner: OR only for ConditionRelation.OR, AND for
			// anything else.
			String relation = mapBase.getRelation() == ConditionRelation.OR ? " OR " : " AND ";
			for (int i = 0; i < mapList.size(); i++) {
				if (i > 0) {
					sBuilder.append(relation);
				}

				String sqlwhere = DataTransUtil.null2String(mapList.get(i).get("sqlwhere"));
				String expressionCn = "";
				// A sub-condition without sqlwhere is rendered from its expression tree. One with
				// sqlwhere keeps its stored conditioncn.
				if ("".equals(sqlwhere)) {// sql条件不生成conditionCn
					// 解析
					expressionCn = this
							.getConditionCn(this.getExpressions(
									DataTransUtil.getLongValue(mapList.get(i).get("conditionid"))));
				} else {
					expressionCn = DataTransUtil.null2String(mapList.get(i).get("conditioncn"));
				}

				// 保存子条件conditionCn
				conditionBase.setId(DataTransUtil.getLongValue(mapList.get(i).get("conditionid")));
				conditionBase.setConditionCn(expressionCn);
				conditionBase.setTenantKey(tenantKey);
				dao.updateConditionBaseEntity(conditionBase);
				sBuilder.append(expressionCn);
			}
			// Parentheses are added only when there are two or more sub-conditions. Example: A and
			// B under OR give "(A OR B)", while a single A stays "A".
			if (mapList.size() > 1) {
				conditionCn = "(" + sBuilder + ")";
			} else {
				conditionCn = sBuilder.toString();
			}

			mapBase.setConditionCn(conditionCn);
			dao.updateMapBaseEntity(mapBase);
		} catch (Exception e) {
			// Errors are logged, not thrown. The result is "" if the failure came before the text
			// was assembled.
			log.error("err", e);
		}

		return conditionCn;
	}

	/**
	 * 获取条件中文
	 * @param expressions
	 * @return
	 */
	public String getConditionCn(ExpressionEntity expressions) {

		// Children are joined with the node's relation. A child group is also wrapped in getSymbol
		// parentheses, and the whole node is wrapped in plain parentheses when it has more than
		// one child. Example in normal mode: leaf a AND group (b OR c) gives "(a AND ((b OR c)))".
		// In excel mode it gives "(a AND [(b OR c)])".
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < expressions.getChildrens().size(); i++) {
			Object child = expressions.getChildrens().get(i);
			if (i != 0) {
				result.append(expressions.getRelation() == ConditionRelation.OR ? " OR " : " AND ");
			}
			if (child instanceof ExpressionEntity) {
				ExpressionEntity expressionEntityTmp = (ExpressionEntity) child;
				result.append(getSymbol("(")).append(getConditionCn(expressionEntityTmp)).append(getSymbol(")"));
			} else {
				ExpressionBaseEntity expressionBaseEntityTmp = (ExpressionBaseEntity) child;
				result.append(getConditionCn(expressionBaseEntityTmp));
			}
		}
		if (expressions.getChildrens().size() > 1) {
			return "(" + result.toString() + ")";
		} else {
			return result.toString();
		}
	}

	/**
	 * 根据日期，时间和日期时间，返回的是中文描述，返回值不是值
	 * @param expBase
	 * @return
	 */
	public String getConditionCn(ExpressionBaseEntity expBase) {

		// Parts are appended in this order: left value text, detail option, HR type label,
		// mobile-action contain label, first operator with its quoted operand, then the second
		// operator and operand when needShowRightValue allows. Any exception is logged and the
		// partial text is returned.
		StringBuilder sBuilder = new StringBuilder();
		try {
			ValueBaseEntity valueEntity = expBase.getDataValueEntity();
			CompareType compareOption1 = expBase.getCompareOption1();
			CompareType compareOption2 = expBase.getCompareOption2();
			ConditionDetailOption detailOption = expBase.getDetailOption();
			ConditionTypeHrm typeHrm = expBase.getTypeHrm();
			// A missing contain type falls back to ONEVALUE, so the contain labels below always
			// have a value to read.
			ConditionContainType containType = expBase.getContainType() == null ? ConditionContainType.ONEVALUE
					: expBase.getContainType();
			ConditionBrowserType browserType = valueEntity.getBrowserType();
			ConditionValueType valueType = valueEntity.getValueType();

			sBuilder.append(getValueText(expBase, valueEntity));
			// The detail option is left out for FUNCTION values, and when
			// setShowDetailOption(false) was called.
			if (detailOption != null && showDetailOption
					&& valueEntity.getValueOption() != ConditionValueOption.FUNCTION) {
				sBuilder.append(getSymbol("(", true)).append(
						SystemEnv.getHtmlLabelName(detailOption.getLabelId(), detailOption.getLabelName()))
						.append(getSymbol(")", true));
			}
			if (typeHrm != null && !typeHrm.isDefult()) {
				if (typeHrm.isShowBracket()) {
					sBuilder.append(" ").append(getSymbol("(", true)).append(
							SystemEnv.getHtmlLabelName(typeHrm.getLabelId(), typeHrm.getLabelName()))
							.append(getSymbol(")", true))
							.append(" ");
				} else {
					sBuilder.append(" " + SystemEnv.getHtmlLabelName(typeHrm.getLabelId(), typeHrm.getLabelName()) + " ");
				}
			}
			// 手机行为包含不包含
			if (valueType == ConditionValueType.MOBILEACTION) {
				sBuilder.append(" ").append(getSymbol("(", true))
						.append(SystemEnv.getHtmlLabelName(containType.getLabelId(), containType.getLabelName()))
						.append(getSymbol(")", true)).append(" ");
			}

			if (compareOption1 != null) {
				ValueBaseEntity elementValue1 = expBase.getElementValue1();

				sBuilder.append(getCompareOption1Cn(compareOption1, browserType, typeHrm));

				// EMPTY, NOT_EMPTY, TRUE and FALSE take no operand, so only the operator label is
				// shown for them.
				if (compareOption1 != CompareType.EMPTY && compareOption1 != CompareType.NOT_EMPTY
						&& compareOption1 != CompareType.TRUE && compareOption1 != CompareType.FALSE) {
					// 多值
					if (valueType == ConditionValueType.BROWSER
							&& (compareOption1 == CompareType.CONTAIN || compareOption1 == CompareType.NOT_CONTAIN)
							&& valueType != ConditionValueType.MOBILEACTION) {
						sBuilder.append(getSymbol("(", true)).append(SystemEnv
								.getHtmlLabelName(containType.getLabelId(), containType.getLabelName()))
								.append(getSymbol(")", true)).append(" ");
					}
					sBuilder.append(getSymbol("'")).append(getValueText(expBase, elementValue1))
							.append(getSymbol("'"));
				}
			}

			// 根据具体类型判断右值是否需要显示
			if (needShowRightValue(expBase)) {
				ValueBaseEntity elementValue2 = expBase.getElementValue2();
				// Excel mode shows only the second operator. Normal mode puts a literal "AND"
				// before it.
				if (excelMode) {
					sBuilder.append(" "
							+ SystemEnv.getHtmlLabelName(compareOption2.getLabelId(), compareOption2.getLabelName())
							+ " ");
				} else {
					sBuilder.append(" " + "AND" + " "
							+ SystemEnv.getHtmlLabelName(compareOption2.getLabelId(), compareOption2.getLabelName())
							+ " ");
				}
				// This if has no braces, so it guards only the append that follows.
				if (compareOption1 != CompareType.EMPTY && compareOption1 != CompareType.NOT_EMPTY
						&& compareOption1 != CompareType.TRUE && compareOption1 != CompareType.FALSE)
					sBuilder.append(getSymbol("'")).append(getValueText(expBase, elementValue2))
							.append(getSymbol("'"));
			}
		} catch (Exception e) {
			// The error is logged at info level, and the text built so far is returned.
			log.info("err", e);
		} finally {
			// Runs once per base expression. A whole tree therefore clears the service manager
			// cache after every leaf unless setCache(true) was called first.
			if (!cache) {
				this.clear();
			}
		}

		return sBuilder.toString();
	}

	/**
	 * Returns the first operator's label padded with spaces. For person, organisation and
	 * choice-type browsers, "contain" wording is turned into "belong" wording. For creator and
	 * current-operator types this happens only when the HR type is null or one of the five listed.
	 * A null or other browser type gets the plain label.
	 */
	private String getCompareOption1Cn(CompareType compareOption1, ConditionBrowserType browserType,
			ConditionTypeHrm typeHrm) {
		boolean isbelong = false;
		if (browserType == null) {
			return " " + SystemEnv.getHtmlLabelName(compareOption1.getLabelId(), compareOption1.getLabelName()) + " ";
		}
		switch (browserType) {
		case CREATOR:
		case CURRENT_OPERATOR:
		case CREATOR_MANAGER:
		case CURRENT_OPERATOR_MANAGER:
			if (typeHrm == null || typeHrm == ConditionTypeHrm.EMPLOYEE
					|| typeHrm == ConditionTypeHrm.SUBCOMPANY
					|| typeHrm == ConditionTypeHrm.DEPARTMENT
					|| typeHrm == ConditionTypeHrm.POSITION
					|| typeHrm == ConditionTypeHrm.GRADE) {
				isbelong = true;
			}
			break;
		case CREATOR_DEPARTMENT:
		case CREATOR_POSITION:
		case CREATOR_SUBCOMPANY:
		case CREATOR_GRADE:
		case SELECT:
		case RADIOBOX:
		case IMAGERADIOBOX:
			isbelong = true;
			break;
		default:
			return " " + SystemEnv.getHtmlLabelName(compareOption1.getLabelId(), compareOption1.getLabelName()) + " ";
		}
		String compareLabel = SystemEnv.getHtmlLabelName(compareOption1.getLabelId(),
				compareOption1.getLabelName());
		if (isbelong) {
			String belongLabel = SystemEnv.getHtmlLabelName(CompareType.BELONG.getLabelId(),
					CompareType.BELONG.getLabelName());
			String notbelongLabel = SystemEnv.getHtmlLabelName(CompareType.NOT_BELONG.getLabelId(),
					CompareType.NOT_BELONG.getLabelName());
			String containLabel = SystemEnv.getHtmlLabelName(CompareType.CONTAIN.getLabelId(),
					CompareType.CONTAIN.getLabelName());
			String notcontainLabel = SystemEnv.getHtmlLabelName(CompareType.NOT_CONTAIN.getLabelId(),
					CompareType.NOT_CONTAIN.getLabelName());
			// Not-contain is replaced first. If the contain label occurs inside the not-contain
			// label, replacing contain first would leave half of the not-contain text unreplaced.
			return " " + compareLabel.replace(notcontainLabel, notbelongLabel).replace(containLabel, belongLabel)
					+ " ";
		} else {
			return " " + compareLabel + " ";
		}
	}

	/**
	 * 
	 * 递归获取expressionEntity
	 *
	 */
	public ExpressionEntity getExpressions(long conditionId) throws Exception {

		// All expression, base and value rows of the condition are loaded once, and the tree is
		// assembled in memory from them. If no row is flagged root, the empty entity created here
		// stays in use as the root.
		ExpressionEntity rootExpressionEntity = new ExpressionEntity();
		List<ExpressionEntity> expressionEntityList = dao.getExpressionEntityList(conditionId, tenantKey);
		List<ExpressionBaseEntity> expressionBaseEntityList = dao.getExpressionBaseEntityList(conditionId,
				tenantKey);
		List<ValueBaseEntity> valueBaseEntityList = dao.getValueBaseEntity(
				conditionId, tenantKey);
		// The first row flagged root wins; the scan stops there.
		for (int i = 0; i < expressionEntityList.size(); i++) {
			if (expressionEntityList.get(i).isRoot()) {
				rootExpressionEntity = expressionEntityList.get(i);
				break;
			}
		}
		rootExpressionEntity.setChildrens(
				getChildExpressionEntity(rootExpressionEntity.getExpIds(), expressionEntityList,
						expressionBaseEntityList, valueBaseEntityList));

		return rootExpressionEntity;
	}

	/**
	 * 
	 * 获取子表达式
	 *
	 */
	private List<Object> getChildExpressionEntity(String expids, List<ExpressionEntity> expList,
			List<ExpressionBaseEntity> expBaseList, List<ValueBaseEntity> valueBaseList) {

		// Children keep the order of the comma-separated ids. Each id is found by a linear scan,
		// so the cost grows with ids times rows.
		List<Object> childs = new ArrayList<Object>();
		String[] expidArr = expids.split(",");
		for (String expid : expidArr) {
			for (int i = 0; i < expList.size(); i++) {
				if (expid.equals(DataTransUtil.null2String(expList.get(i).getId()))) {
					ExpressionEntity exp = expList.get(i);
					// A node with expIds is a group and recurses. One without is a leaf wrapper,
					// whose single child list holds its base expressions.
					if (!"".equals(DataTransUtil.null2String(exp.getExpIds()))) {
						exp.setChildrens(getChildExpressionEntity(exp.getExpIds(), expList, expBaseList,
								valueBaseList));
					} else {
						exp.setChildrens(getChildExpressionBaseEntity(exp.getExpBaseId(), expBaseList,
								valueBaseList));
					}
					childs.add(exp);
				}
			}
		}

		return childs;
	}

	/**
	 * 
	 * 获取子表达式基表
	 *
	 */
	private List<Object> getChildExpressionBaseEntity(String expBaseids, List<ExpressionBaseEntity> expBaseList,
			List<ValueBaseEntity> valueBaseList) {

		// Splits the stored base ids and attaches each matching base expression with its value
		// rows filled in.
		List<Object> list = new ArrayList<Object>();
		String[] expBaseArr = expBaseids.split(",");
		for (String expBaseid : expBaseArr) {
			for (int i = 0; i < expBaseList.size(); i++) {
				if (expBaseid.equals(DataTransUtil.null2String(expBaseList.get(i).getId()))) {
					ExpressionBaseEntity expBase = expBaseList.get(i);
					setValueBaseEntity(expBase, valueBaseList);
					list.add(expBase);
				}
			}
		}
		return list;
	}

	/**
	 * 
	 * 返回表达式对应值
	 *
	 */
	public void setValueBaseEntity(ExpressionBaseEntity expBase, List<ValueBaseEntity> valueBaseList) {

		// Each value row is placed into the first slot whose id matches it, checked in the order
		// data value, element 1, element 2. A row matching none of them is ignored.
		for (int i = 0; i < valueBaseList.size(); i++) {
			long valueBaseId = valueBaseList.get(i).getId();
			if (valueBaseId == expBase.getDataValueId()) {
				expBase.setDataValueEntity(valueBaseList.get(i));
			} else if (valueBaseId == expBase.getElementValue1Id()) {
				expBase.setElementValue1(valueBaseList.get(i));
			} else if (valueBaseId == expBase.getElementValue2Id()) {
				expBase.setElementValue2(valueBaseList.get(i));
			}
		}
	}

	/**
	 * 获取条件基础值相关文字
	 * @param valueEntity
	 * @return
	 */
	private String getValueText(ExpressionBaseEntity expBase, ValueBaseEntity valueEntity) {

		// Chooses the display text by the value's option. A missing option or any unlisted option
		// falls back to the stored valueText.
		ConditionValueOption valueOption = valueEntity.getValueOption();
		if (valueOption != null) {
			switch (valueOption) {
			case CURRENT_DATE:// 当前日期
			case CURRENT_TIME:// 当前时间
			case CURRENT_DATETIME:// 当前日期时间
			case CURRENT_YEAR:// 当前年
			case CURRENT_YEARMONTH:// 当前年月
				// Current-date style options show their own label instead of a value.
				return SystemEnv.getHtmlLabelName(valueOption.getLableId(),
						valueOption.getLabelName());
			case SYSTEM_VARIABLE:
				// The stored value is read as an int and looked up as a system variable, whose
				// label is shown.
				ConditionSystemVariable sysVariable = ConditionSystemVariable
						.getConditionSystemVariable(DataTransUtil.getIntValue(valueEntity.getValue()));
				return SystemEnv.getHtmlLabelName(sysVariable.getLabelId(), sysVariable.getLabelName());
			case VARIABLE:
			case FORM_FIELD: {
				// The field or variable name comes from GetFieldNameCmd, which runs through the
				// inherited commandExecutor with the params map.
				return commandExecutor.execute(new GetFieldNameCmd(valueEntity, user, params));
			}
			case INPUT_VALUE: {
				// The text depends on the left-hand data value, not on the operand being rendered.
				// Its browser type is set from the HR type's field type, and this changes the data
				// value entity of the expression itself.
				ValueBaseEntity targetValue = expBase.getDataValueEntity();
				ConditionTypeHrm typeHrm = expBase.getTypeHrm();
				if(typeHrm != null) {
					targetValue.setBrowserType(ConditionBrowserType.getConditionBrowserTypeByName(typeHrm.getFieldType()));
				}
                if (targetValue.getValueType() == ConditionValueType.BROWSER || targetValue.getValueType() == ConditionValueType.BOOLEAN) {
                    return commandExecutor.execute(new GetConditionTextValueCmd(targetValue, valueEntity,
                            user));
                } else if(targetValue.getValueType() == ConditionValueType.MOBILEACTION){
					// Shows the stored text plus a localized label, filled with the third
					// '#'-separated part of the value; full-width commas become ASCII. Example:
					// value "a#b#300" passes "300". A value with fewer than three parts throws,
					// and the calling method catches and logs that.
					return (DataTransUtil.null2String(valueEntity.getValueText()) + " "  + SystemEnv.getHtmlLabelName(209938, user.getLanguageId(), user.getTenantKey(), "{0}米范围内", new String[] { valueEntity.getValue().split("#")[2] })).replace("，", ",");
				} else if (typeHrm != null && "Weekly".equals(typeHrm.getBrowserDetail())) {
				    return this.getWeeklyValueText(valueEntity);
				} else if (typeHrm != null && "Monthly".equals(typeHrm.getBrowserDetail())) {
					return this.getMonthlyValueText(valueEntity);
				} else {
					return DataTransUtil.null2String(valueEntity.getValueText());
				}
			}
			case FUNCTION:// 函数
				return DataTransUtil.null2String(valueEntity.getValueText());
			default:
				return DataTransUtil.null2String(valueEntity.getValueText());
			}
		} else {
			return DataTransUtil.null2String(valueEntity.getValueText());
		}
	}

	/**
	 * 根据具体类型判断右值是否需要显示
	 * @param expBase
	 * @return
	 */
	private boolean needShowRightValue(ExpressionBaseEntity expBase) {

		// True only when a second operator exists and either element 2 is a current-date style
		// option or its value is non-blank. A null element 2, or a null option on it, makes this
		// throw, and the calling render methods catch that.
		CompareType compareOption2 = expBase.getCompareOption2();
		if (compareOption2 != null) {

			ValueBaseEntity elementValue2 = expBase.getElementValue2();
			ConditionValueOption valueOption = elementValue2.getValueOption();
			switch (valueOption) {
			case CURRENT_DATE:// 当前日期
			case CURRENT_TIME:// 当前时间
			case CURRENT_DATETIME:// 当前日期时间
			case CURRENT_YEAR:// 当前年
			case CURRENT_YEARMONTH:// 当前年月
				return true;
			default:
				if (!"".equals(DataTransUtil.null2String(expBase.getElementValue2().getValue()))) {
					return true;
				} else {
					return false;
				}
			}

		} else {
			return false;
		}
	}

	public String getTenantKey() {
		return tenantKey;
	}

	/**
	 * @param tenantKey the tenantKey to set
	 */
	public void setTenantKey(String tenantKey) {
		this.tenantKey = tenantKey;
	}

	/**
	 * @return the valueMapList
	 */
	public List<Map<String, String>> getValueMapList() {
		return valueMapList;
	}

	/**
	 * @return the valueBaseList
	 */
	public List<ValueBaseEntity> getValueBaseList() {
		return valueBaseList;
	}

	/**
	 * @return the functionValueIdList
	 */
	public List<String> getFunctionValueIdList() {
		return functionValueIdList;
	}

	/**
	 * @param valueMapList the valueMapList to set
	 */
	public void setValueMapList(List<Map<String, String>> valueMapList) {
		this.valueMapList = valueMapList;
	}

	public void saveMapBase(MapBaseEntity mapBaseEntity) {

		// Tries an insert first. Any exception is taken to mean the row already exists, so it is
		// marked live with delete type 0 and updated instead.
		conditionSetUtil.autoSetBaseInfo(mapBaseEntity, user);
		try {
			dao.saveMapBaseEntity(mapBaseEntity);
		} catch (Exception e) {
			mapBaseEntity.setDeleteType(0);
			conditionSetUtil.autoSetBaseInfo(mapBaseEntity, user, false);
			dao.updateMapBaseEntity(mapBaseEntity);
		}
	}

	/** 是否显示更多 **/
	public void setShowDetailOption(boolean showDetailOption) {
		this.showDetailOption = showDetailOption;
	}

	/**
	 *  获取值对应的上下文
	 **/
	private Map<String, String> getContextMapByValueId(List<ValueMapEntity> oldValueMapList) {
		// Maps value id, as a string, to context id. If ids repeat, the last mapping read wins.
		// Errors are logged and the map built so far is returned.
		Map<String, String> map = new HashMap<String, String>();
		try {
			for (ValueMapEntity valueMap : oldValueMapList) {
				map.put(DataTransUtil.null2String(valueMap.getValueId()), valueMap.getContextId());
			}
		} catch (Exception e) {
			log.error("err", e);
		}

		return map;
	}



	/**  函数变更时清理之前的函数参数对应关系，函数未变则保留  **/
	public void clearMapping(long conditionId) {

		// Applies the same function-changed rule as autoSaveMapField, but only deletes stale
		// function parameters and writes no mappings. It relies on valueMapList,
		// functionValueIdList and oldFunctionMap having been filled by saveExpression on this
		// instance.
		QueryWrapper<ValueMapEntity> queryWrapper = new QueryWrapper<ValueMapEntity>();
		queryWrapper.eq("conditionId", conditionId).eq("tenant_key", tenantKey).eq("delete_type", 0);
		List<ValueMapEntity> oldValueMapList = dao.getValueMapByWrapper(queryWrapper);

		Map<String, String> contextValueIdMap = getContextMapByValueId(oldValueMapList);
		// Nothing is done when the condition has no live mappings.
		if (contextValueIdMap.size() > 0) {
			for (Map<String, String> valueId : valueMapList) {
				if (functionValueIdList.contains(valueId.get("valueId"))) {
					int functionId = DataTransUtil.getIntValue(oldFunctionMap.get(valueId.get("valueId")));
					String contextId = contextValueIdMap.get(valueId.get("valueId"));
					if (functionId <= 0 || functionId != DataTransUtil.getIntValue(valueId.get("functionId"))) {
						// A blank context id is skipped, so no delete is issued for values that
						// never had a context.
						if (!"".equals(DataTransUtil.null2String(contextId))) {
							dao.deleteFunctionParamByDataId(contextId, tenantKey);
						}
					}
				}
			}
		}
	}

	/**
	 * @param cache the cache to set
	 */
	public void setCache(boolean cache) {
		this.cache = cache;
	}

	/**
	 * 清理缓存
	 */
	public void clear() {
		// Clears the shared service manager held by the factory, if one is set. The render methods
		// call this unless setCache(true) was used.
		if (ConditionServiceFactory4Workflow.getConditionServiceManager() != null) {
			ConditionServiceFactory4Workflow.getConditionServiceManager().clear();
		}
	}

	private String getSymbol(String s) {
		return getSymbol(s, false);
	}

	/**
	 * In normal mode every symbol is returned unchanged. In excel mode quotes are dropped, hidden
	 * parentheses are dropped, and visible parentheses become square brackets. Example:
	 * getSymbol("(", false) gives "[" and getSymbol("'") gives "".
	 */
	private String getSymbol(String s, boolean hide) {

		if (!excelMode) {
			return s;
		}
		if ("'".equals(s) || ("(".equals(s) && hide) || (")".equals(s) && hide)) {
			return "";
		} else if ("(".equals(s) && !hide) {
			return "[";
		} else if (")".equals(s) && !hide) {
			return "]";
		}
		return s;
	}

	/**
	 * @param excelMode the excelMode to set
	 */
	public void setExcelMode(boolean excelMode) {
		this.excelMode = excelMode;
	}
	
	/********** 以下中文描述获取不需要转化，可用于日志记录  **********/

	/**
	 * 获取条件中文
	 * 使用条件中文特殊处理
	 * @param expressions
	 * @return
	 */
	public String getConditionCnLogStr(ExpressionEntity expressions) {

		// Same tree walk as getConditionCn, but the leaves emit marker tokens instead of resolved
		// labels. transConditionCnLogStr turns the result into readable text later.
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < expressions.getChildrens().size(); i++) {
			Object child = expressions.getChildrens().get(i);
			if (i != 0) {
				result.append(expressions.getRelation() == ConditionRelation.OR ? " OR " : " AND ");
			}
			if (child instanceof ExpressionEntity) {
				ExpressionEntity expressionEntityTmp = (ExpressionEntity) child;
				result.append(getSymbol("(")).append(getConditionCnLogStr(expressionEntityTmp)).append(getSymbol(")"));
			} else {
				ExpressionBaseEntity expressionBaseEntityTmp = (ExpressionBaseEntity) child;
				result.append(getConditionCnLogStr(expressionBaseEntityTmp));
			}
		}
		if (expressions.getChildrens().size() > 1) {
			return "(" + result.toString() + ")";
		} else {
			return result.toString();
		}
	}

	/**
	 * 根据日期，时间和日期时间，返回的是中文描述，返回值不是值
	 * 使用条件中文特殊处理
	 * @param expBase
	 * @return
	 */
	public String getConditionCnLogStr(ExpressionBaseEntity expBase) {

		StringBuilder sBuilder = new StringBuilder();
		try {
			ValueBaseEntity valueEntity = expBase.getDataValueEntity();
			CompareType compareOption1 = expBase.getCompareOption1();
			CompareType compareOption2 = expBase.getCompareOption2();
			ConditionDetailOption detailOption = expBase.getDetailOption();
			ConditionTypeHrm typeHrm = expBase.getTypeHrm();
			ConditionContainType containType = expBase.getContainType() == null ? ConditionContainType.ONEVALUE
					: expBase.getContainType();
			ConditionBrowserType browserType = valueEntity.getBrowserType();
			ConditionValueType valueType = valueEntity.getValueType();

			// Works like getConditionCn(ExpressionBaseEntity). Labels become ~#..#~ tokens, and
			// values become field or browser tokens through getValueTextLogStr.
			sBuilder.append(getValueTextLogStr(expBase, valueEntity));
			if (detailOption != null && showDetailOption
					&& valueEntity.getValueOption() != ConditionValueOption.FUNCTION) {
				sBuilder.append(getSymbol("(", true)).append(
						getLabelLogStr(detailOption.getLabelId(), detailOption.getLabelName()))
						.append(getSymbol(")", true));
			}
			if (typeHrm != null && !typeHrm.isDefult()) {
				if (typeHrm.isShowBracket()) {
					sBuilder.append(" ").append(getSymbol("(", true)).append(
							getLabelLogStr(typeHrm.getLabelId(), typeHrm.getLabelName()))
							.append(getSymbol(")", true))
							.append(" ");
				} else {
					sBuilder.append(" " + getLabelLogStr(typeHrm.getLabelId(), typeHrm.getLabelName()) + " ");
				}
			}
			// 手机行为包含不包含
			if (valueType == ConditionValueType.MOBILEACTION) {
				sBuilder.append(" ").append(getSymbol("(", true))
						.append(getLabelLogStr(containType.getLabelId(), containType.getLabelName()))
						.append(getSymbol(")", true)).append(" ");
			}

			if (compareOption1 != null) {
				ValueBaseEntity elementValue1 = expBase.getElementValue1();

				// The token variant is used, so the contain-to-belong rewrite compares whole
				// tokens rather than localized text.
				sBuilder.append(getCompareOption1CnLogStr(compareOption1, browserType, typeHrm));

				if (compareOption1 != CompareType.EMPTY && compareOption1 != CompareType.NOT_EMPTY
						&& compareOption1 != CompareType.TRUE && compareOption1 != CompareType.FALSE) {
					// 多值
					if (valueType == ConditionValueType.BROWSER
							&& (compareOption1 == CompareType.CONTAIN || compareOption1 == CompareType.NOT_CONTAIN)
							&& valueType != ConditionValueType.MOBILEACTION) {
						sBuilder.append(getSymbol("(", true)).append(getLabelLogStr(containType.getLabelId(),
								containType.getLabelName())).append(getSymbol(")", true)).append(" ");
					}
					sBuilder.append(getSymbol("'")).append(getValueTextLogStr(expBase, elementValue1))
							.append(getSymbol("'"));
				}
			}

			// 根据具体类型判断右值是否需要显示
			if (needShowRightValue(expBase)) {
				ValueBaseEntity elementValue2 = expBase.getElementValue2();
				// The connector here is a fixed literal, and excelMode is not consulted, unlike in
				// getConditionCn.
				sBuilder.append(" " + "并且" + " "
						+ getLabelLogStr(compareOption2.getLabelId(), compareOption2.getLabelName()) + " ");
				if (compareOption1 != CompareType.EMPTY && compareOption1 != CompareType.NOT_EMPTY
						&& compareOption1 != CompareType.TRUE && compareOption1 != CompareType.FALSE)
					sBuilder.append(getSymbol("'")).append(getValueTextLogStr(expBase, elementValue2))
							.append(getSymbol("'"));
			}
		} catch (Exception e) {
			log.info("err", e);
		} finally {
			if (!cache) {
				this.clear();
			}
		}

		return sBuilder.toString();
	}

	/**
	 * 获取条件基础值相关文字
	 * 使用条件中文特殊处理
	 * @param valueEntity
	 * @return
	 */
	private String getValueTextLogStr(ExpressionBaseEntity expBase, ValueBaseEntity valueEntity) {

		// Mirrors getValueText, but emits tokens where the text would need a lookup. Weekly,
		// monthly and plain values are still resolved directly.
		ConditionValueOption valueOption = valueEntity.getValueOption();
		if (valueOption != null) {
			switch (valueOption) {
			case CURRENT_DATE:// 当前日期
			case CURRENT_TIME:// 当前时间
			case CURRENT_DATETIME:// 当前日期时间
			case CURRENT_YEAR:// 当前年
			case CURRENT_YEARMONTH:// 当前年月
				return getLabelLogStr(valueOption.getLableId(), valueOption.getLabelName());
			case SYSTEM_VARIABLE:
				ConditionSystemVariable sysVariable = ConditionSystemVariable
						.getConditionSystemVariable(DataTransUtil.getIntValue(valueEntity.getValue()));
				return getLabelLogStr(sysVariable.getLabelId(), sysVariable.getLabelName());
			case VARIABLE:
			case FORM_FIELD: {
				// The whole value entity is serialized into a field token. transFieldLogStr parses
				// it back and resolves the name later.
				return getFieldLogStr(valueEntity, valueEntity.getValueText());
			}
			case INPUT_VALUE: {
				ValueBaseEntity storedTargetValue = expBase.getDataValueEntity();
				// Works on a deep copy, so setting the browser type does not change the
				// expression's stored data value, unlike in getValueText.
				ValueBaseEntity targetValue = SerializationUtils.clone(storedTargetValue);
				ConditionTypeHrm typeHrm = expBase.getTypeHrm();
				if(typeHrm != null) {
					targetValue.setBrowserType(ConditionBrowserType.getConditionBrowserTypeByName(typeHrm.getFieldType()));
				}
				if (targetValue.getValueType() == ConditionValueType.BROWSER || targetValue.getValueType() == ConditionValueType.BOOLEAN) {
                    return getBrowserLogStr(targetValue, valueEntity);
                } else if(targetValue.getValueType() == ConditionValueType.MOBILEACTION) {
					return getBrowserLogStr(targetValue, valueEntity);
				} else if (typeHrm != null && "Weekly".equals(typeHrm.getBrowserDetail())) {
				    return this.getWeeklyValueText(valueEntity);
				} else if (typeHrm != null && "Monthly".equals(typeHrm.getBrowserDetail())) {
					return this.getMonthlyValueText(valueEntity);
				} else {
					return DataTransUtil.null2String(valueEntity.getValueText());
				}
			}
			case FUNCTION:// 函数
				return DataTransUtil.null2String(valueEntity.getValueText());
			default:
				return DataTransUtil.null2String(valueEntity.getValueText());
			}
		} else {
			return DataTransUtil.null2String(valueEntity.getValueText());
		}
	}
	
	private String getWeeklyValueText(ValueBaseEntity valueEntity) {
		// Reads the value as comma-separated day numbers and joins their labels with "、". Unknown
		// numbers are skipped. Example: "1,3" gives label1、label3. The leading separator is cut
		// off by substring(1).
		String value = DataTransUtil.null2String(valueEntity.getValue());
		String[] weeklys = DataTransUtil.null2String(value).split(",");
		StringBuilder result = new StringBuilder();
		for(String weekly: weeklys) {
			WeeklyValueOption weeklyValueOption = WeeklyValueOption.getWeeklyValueOption(DataTransUtil.getIntValue(weekly));
			if(weeklyValueOption != null) {
				result.append("、" + SystemEnv.getHtmlLabelName(weeklyValueOption.getLabelId(), weeklyValueOption.getLabelName()));
			}
		}
		if(result.length() > 0) {
			return result.substring(1);
		} else {
			return "";
		}
	}

	private String getMonthlyValueText(ValueBaseEntity valueEntity) {
		Object value = valueEntity.getValue();
		String result = "";
		if(!DataTransUtil.null2String(value).equals("")) {
			// Appends the localized day suffix with &num& removed, falling back to "日" when the
			// label is null or empty. Example with the default text: value "15" gives "15日". A
			// blank value gives "".
			String num = SystemEnv.getHtmlLabelName(248078, user.getLanguageId(), user.getTenantKey(), "&num&日");
			return DataTransUtil.null2String(value) + (num == null || num.isEmpty() ? "日" : num.replace("&num&", ""));
		}
		return result;
	}

	/**
	 * 获取条件左边文字描述
	 * 使用条件中文特殊处理
	 * @param compareOption1
	 * @param browserType
	 * @return
	 */
	private String getCompareOption1CnLogStr(CompareType compareOption1, ConditionBrowserType browserType,
			ConditionTypeHrm typeHrm) {
		// Same rules as getCompareOption1Cn, on tokens. The rewrite fires only when the operator's
		// whole token equals the contain or not-contain token. Example: for CONTAIN the token
		// equals containLabel and becomes the BELONG token.
		boolean isbelong = false;
		if (browserType == null) {
			return " " + getLabelLogStr(compareOption1.getLabelId(), compareOption1.getLabelName()) + " ";
		}
		switch (browserType) {
		case CREATOR:
		case CURRENT_OPERATOR:
		case CREATOR_MANAGER:
		case CURRENT_OPERATOR_MANAGER:
			if (typeHrm == null || typeHrm == ConditionTypeHrm.EMPLOYEE
					|| typeHrm == ConditionTypeHrm.SUBCOMPANY
					|| typeHrm == ConditionTypeHrm.DEPARTMENT
					|| typeHrm == ConditionTypeHrm.POSITION
					|| typeHrm == ConditionTypeHrm.GRADE) {
				isbelong = true;
			}
			break;
		case CREATOR_DEPARTMENT:
		case CREATOR_POSITION:
		case CREATOR_SUBCOMPANY:
		case CREATOR_GRADE:
		case SELECT:
		case RADIOBOX:
		case IMAGERADIOBOX:
			isbelong = true;
			break;
		default:
			return " " + getLabelLogStr(compareOption1.getLabelId(), compareOption1.getLabelName()) + " ";
		}
		String compareLabel = getLabelLogStr(compareOption1.getLabelId(),
				compareOption1.getLabelName());
		if (isbelong) {
			String belongLabel = getLabelLogStr(CompareType.BELONG.getLabelId(),
					CompareType.BELONG.getLabelName());
			String notbelongLabel = getLabelLogStr(CompareType.NOT_BELONG.getLabelId(),
					CompareType.NOT_BELONG.getLabelName());
			String containLabel = getLabelLogStr(CompareType.CONTAIN.getLabelId(),
					CompareType.CONTAIN.getLabelName());
			String notcontainLabel = getLabelLogStr(CompareType.NOT_CONTAIN.getLabelId(),
					CompareType.NOT_CONTAIN.getLabelName());
			return " " + compareLabel.replace(notcontainLabel, notbelongLabel).replace(containLabel, belongLabel)
					+ " ";
		} else {
			return " " + compareLabel + " ";
		}
	}

	/**
	 * 替换中文描述中的标签
	 * 使用条件中文特殊处理
	 **/
	public String transConditionCnLogStr(String conditionCnLogStr) {

		// Resolves tokens in four passes: labels, then fields, then browsers, then value keys.
		// Each pass reads the previous pass's output. quoteReplacement keeps '$' and '\' in the
		// resolved text literal. On an exception the current pass's buffer is returned, and it may
		// hold only part of the string.
		StringBuffer sb = new StringBuffer();

		try {
			Matcher m = labelPattern.matcher(conditionCnLogStr);
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(transLabelLogStr(m.group())));
			}
			m.appendTail(sb);

			conditionCnLogStr = sb.toString();
			m = fieldPattern.matcher(conditionCnLogStr);
			sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(transFieldLogStr(m.group())));
			}
			m.appendTail(sb);

			conditionCnLogStr = sb.toString();
			m = browserPattern.matcher(conditionCnLogStr);
			sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(transBrowserLogStr(m.group())));
			}
			m.appendTail(sb);

			conditionCnLogStr = sb.toString();
			m = valueKeyPattern.matcher(conditionCnLogStr);
			sb = new StringBuffer();
			while (m.find()) {
				m.appendReplacement(sb, Matcher.quoteReplacement(transValueKeyStr(m.group())));
			}
			m.appendTail(sb);
		} catch (Exception e) {
			log.error("err", e);
		}
		return sb.toString();
	}

	// 生成标签
	public String getLabelLogStr(Object labelId, String labelName) {

		// Example: id 12 and name "Name" give "~#12#Name#~".
		return "~#" + labelId + "#" + labelName + "#~";
	}

	/**
	 * The lazy quantifier stops at the nearest closing marker, so adjacent tokens are matched
	 * separately.
	 */
	private Pattern labelPattern = Pattern.compile("~#.*?#~");

	// 转化标签
	public String transLabelLogStr(String labelLogStr) {

		// Strips the two-character markers, then splits at the first '#'. Example: "~#12#Name#~"
		// gives id 12 and name "Name"; a '#' inside the name stays part of it.
		labelLogStr = labelLogStr.substring(2, labelLogStr.length() - 2);
		return SystemEnv.getHtmlLabelName(DataTransUtil.getLongValue(labelLogStr.substring(0, labelLogStr.indexOf("#"))),
				DataTransUtil.null2String(labelLogStr.substring(labelLogStr.indexOf("#") + 1, labelLogStr.length())));

	}

	// 生成表单字段
	public String getFieldLogStr(Object valueBase, String fieldName) {

		// The entity's JSON sits between ~@ and @~, so transFieldLogStr can rebuild the entity
		// later.
		return "~@" + JSON.toJSONString(valueBase) + "@~";
	}

	private Pattern fieldPattern = Pattern.compile("~@.*?@~");

	// 转化表单字段
	public String transFieldLogStr(String fieldLogStr) {

		try {
			fieldLogStr = fieldLogStr.substring(2, fieldLogStr.length() - 2);
			ValueBaseEntity valueBase = JSON.parseObject(fieldLogStr, ValueBaseEntity.class);
			// The flag is put into the shared params map and stays there for every later
			// GetFieldNameCmd call on this instance.
			params.put(Condition.SHOWMAPPINGFIELDNAME, true);// 显示字段映射对应表单字段名称
			return commandExecutor.execute(new GetFieldNameCmd(valueBase, user, params));
		} catch (Exception e) {
			log.error("err", e);
			// On failure the inner JSON, without markers, is returned in place of a name.
			return fieldLogStr;
		}
	}

	// 生成浏览按钮转化
	public String getBrowserLogStr(ValueBaseEntity targetValue, ValueBaseEntity valueEntity) {

		try {
			Map<String, Object> browserMap = new HashMap<String, Object>();

			// Copies only the fields transBrowserLogStr needs to rebuild the two entities. A null
			// value type or browser type throws here, and the token then becomes "".
			browserMap.put("conditionId", targetValue.getConditionId());
			browserMap.put("valueType", targetValue.getValueType().getKey());
			browserMap.put("browserType", targetValue.getBrowserType().getType());

			browserMap.put("targetValue", targetValue.getValue());

			browserMap.put("value", valueEntity.getValue());
			browserMap.put("valueText", valueEntity.getValueText());

			browserMap.put("dataSrc", valueEntity.getDataSrc());
			return "~&" + JSON.toJSONString(browserMap) + "&~";
		} catch (Exception e) {
			log.error("err", e);
		}

		return "";
	}

	private Pattern browserPattern = Pattern.compile("~&.*?&~");

	// 转化浏览按钮
	public String transBrowserLogStr(String fieldLogStr) {

		try {
			// Rebuilds a target and a value entity from the token's keys, then formats them the
			// way getValueText does for mobile-action and browser values. On failure the inner
			// JSON, without markers, is returned.
			fieldLogStr = fieldLogStr.substring(2, fieldLogStr.length() - 2);
			Map<String, Object> browserMap = JSON.parseObject(fieldLogStr,
					new TypeReference<Map<String, Object>>() {
					});

			ValueBaseEntity targetValue = new ValueBaseEntity();
			ValueBaseEntity valueEntity = new ValueBaseEntity();

			targetValue.setConditionId(DataTransUtil.getLongValue(browserMap.get("conditionId")));
			targetValue.setValueType(ConditionValueType.getRuleValueType(DataTransUtil.getIntValue(browserMap.get("valueType"))));
			targetValue.setBrowserType(ConditionBrowserType
					.getConditionBrowserType(DataTransUtil.getIntValue(browserMap.get("browserType"))));

			targetValue.setValue(DataTransUtil.null2String(browserMap.get("targetValue")));

			valueEntity.setValue(DataTransUtil.null2String(browserMap.get("value")));
			valueEntity.setValueText(DataTransUtil.null2String(browserMap.get("valueText")));

			valueEntity.setDataSrc(DataTransUtil.getIntValue(browserMap.get("dataSrc")));
			valueEntity.setConditionId(DataTransUtil.getLongValue(browserMap.get("conditionId")));

			if(targetValue.getValueType() == ConditionValueType.MOBILEACTION) {
				return (DataTransUtil.null2String(valueEntity.getValueText()) + " " + SystemEnv.getHtmlLabelName(209938, user.getLanguageId(), user.getTenantKey(), "{0}米范围内", new String[] { valueEntity.getValue().split("#")[2] })).replace("，", ",");
			} else {
				return commandExecutor.execute(new GetConditionTextValueCmd(targetValue, valueEntity,
						user));
			}
		} catch (Exception e) {
			log.error("err", e);
		}
		return fieldLogStr;
	}

	/**
	 * 把值转化为关键字
	 * @param valueEntity
	 * @return
	 */
	public String getValueKeyStr(ValueBaseEntity valueEntity) {

		// Example: id 42 gives "~VALUEKEY#42#VALUEKEY~". transValueKeyStr later swaps it for the
		// entry under "42" in valueKeyMap.
		return "~VALUEKEY#" + valueEntity.getId() + "#VALUEKEY~";
	}

	private Pattern valueKeyPattern = Pattern.compile("~VALUEKEY#.*?#VALUEKEY~");

	// 把关键字转化为值
	private String transValueKeyStr(String valueKeyStr) {

		// Both markers are ten characters long. The remaining id string is looked up in
		// valueKeyMap, which must be set through setValueKeyMap before transConditionCnLogStr
		// runs.
		valueKeyStr = valueKeyStr.substring(10, valueKeyStr.length() - 10);
		return DataTransUtil.null2String(valueKeyMap.get(valueKeyStr));
	}
	
	/********** 以下获取条件中文值类型的描述  **********/
	/**
	 * 获取条件中文值类型的描述
	 * @param expressions
	 * @return
	 */
	public String getConditionCnShowData(ExpressionEntity expressions) {

		// Same walk as getConditionCnLogStr, but every value is emitted as a value-key token. The
		// displayed values are therefore supplied later through valueKeyMap instead of being
		// looked up.
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < expressions.getChildrens().size(); i++) {
			Object child = expressions.getChildrens().get(i);
			if (i != 0) {
				result.append(expressions.getRelation() == ConditionRelation.OR ? " OR " : " AND ");
			}
			if (child instanceof ExpressionEntity) {
				ExpressionEntity expressionEntityTmp = (ExpressionEntity) child;
				result.append(getSymbol("(")).append(getConditionCnShowData(expressionEntityTmp)).append(getSymbol(")"));
			} else {
				ExpressionBaseEntity expressionBaseEntityTmp = (ExpressionBaseEntity) child;
				result.append(getConditionCnShowData(expressionBaseEntityTmp));
			}
		}
		if (expressions.getChildrens().size() > 1) {
			return "(" + result.toString() + ")";
		} else {
			return result.toString();
		}
	}

	/**
	 * 获取值text
	 * 值以关键字代替，不转换显示
	 * @param expBase
	 * @return
	 */
	public String getConditionCnShowData(ExpressionBaseEntity expBase) {

		StringBuilder sBuilder = new StringBuilder();
		try {
			ValueBaseEntity valueEntity = expBase.getDataValueEntity();
			CompareType compareOption1 = expBase.getCompareOption1();
			CompareType compareOption2 = expBase.getCompareOption2();
			ConditionDetailOption detailOption = expBase.getDetailOption();
			ConditionTypeHrm typeHrm = expBase.getTypeHrm();
			ConditionContainType containType = expBase.getContainType() == null ? ConditionContainType.ONEVALUE
					: expBase.getContainType();
			ConditionValueType valueType = valueEntity.getValueType();

			// The left value is always quoted here, unlike in the other two render methods.
			sBuilder.append(getSymbol("'")).append(getValueKeyStr(valueEntity)).append(getSymbol("'"));
			if (detailOption != null && showDetailOption
					&& valueEntity.getValueOption() != ConditionValueOption.FUNCTION) {
				sBuilder.append(getSymbol("(", true)).append(
						getLabelLogStr(detailOption.getLabelId(), detailOption.getLabelName()))
						.append(getSymbol(")", true));
			}
			if (typeHrm != null && !typeHrm.isDefult()) {
				if (typeHrm.isShowBracket()) {
					sBuilder.append(" ").append(getSymbol("(", true)).append(
							getLabelLogStr(typeHrm.getLabelId(), typeHrm.getLabelName()))
							.append(getSymbol(")", true))
							.append(" ");
				} else {
					sBuilder.append(" " + getLabelLogStr(typeHrm.getLabelId(), typeHrm.getLabelName()) + " ");
				}
			}
			// 手机行为包含不包含
			if (valueType == ConditionValueType.MOBILEACTION) {
				sBuilder.append(" ").append(getSymbol("(", true))
						.append(getLabelLogStr(containType.getLabelId(), containType.getLabelName()))
						.append(getSymbol(")", true)).append(" ");
			}

			if (compareOption1 != null) {
				ValueBaseEntity elementValue1 = expBase.getElementValue1();

				// The browser type comes straight from the data value, since this method keeps no
				// local for it.
				sBuilder.append(getCompareOption1CnLogStr(compareOption1, valueEntity.getBrowserType(), typeHrm));

				if (compareOption1 != CompareType.EMPTY && compareOption1 != CompareType.NOT_EMPTY
						&& compareOption1 != CompareType.TRUE && compareOption1 != CompareType.FALSE) {
					// 多值
					if (valueType == ConditionValueType.BROWSER
							&& (compareOption1 == CompareType.CONTAIN || compareOption1 == CompareType.NOT_CONTAIN)
							&& valueType != ConditionValueType.MOBILEACTION) {
						sBuilder.append(getSymbol("(", true)).append(getLabelLogStr(containType.getLabelId(),
								containType.getLabelName())).append(getSymbol(")", true)).append(" ");
					}
					sBuilder.append(getSymbol("'")).append(getValueKeyStr(elementValue1)).append(
							getSymbol("'"));
				}
			}

			// 根据具体类型判断右值是否需要显示
			if (needShowRightValue(expBase)) {
				ValueBaseEntity elementValue2 = expBase.getElementValue2();
				// As in getConditionCnLogStr, the connector is a fixed literal regardless of
				// excelMode, and the operand is a value-key token.
				sBuilder.append(" " + "并且" + " "
						+ getLabelLogStr(compareOption2.getLabelId(), compareOption2.getLabelName()) + " ");
				if (compareOption1 != CompareType.EMPTY && compareOption1 != CompareType.NOT_EMPTY
						&& compareOption1 != CompareType.TRUE && compareOption1 != CompareType.FALSE)
					sBuilder.append(getSymbol("'")).append(getValueKeyStr(elementValue2)).append(
							getSymbol("'"));
			}
		} catch (Exception e) {
			log.info("err", e);
		} finally {
			if (!cache) {
				this.clear();
			}
		}

		return sBuilder.toString();
	}
}
