/*
 * Evaluates one condition expression against a form's values and records whether it passes in
 * rulePass. compareRule first walks the expression tree through initValueEntity, which links each
 * value slot to its ValueMapEntity and registers it in entityMap and expBaseMap. For tenants where
 * RuleConfig.useNewRule is true, only RuleCompareService decides. For other tenants,
 * RuleCompareService runs first, then a Drools DRL run sets the reported result, and a
 * CompareInfoThread is queued when the two disagree or the first one failed. The Drools run
 * inserts this manager as its fact, so rules call back into getValue, getStringValue, getIndex and
 * detailCompare. Those methods share valueParams and cache results in valueMap, compareValueParams
 * and detailList, so an instance carries state from one call to the next.
 */
package com.zalmevel.workflow.rule.common.cfg;

import com.alibaba.fastjson.JSON;
import com.zalmevel.common.base.entity.base.BaseEntity;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.threadPool.entity.LocalRunnable;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.rule.common.cfg.item.AbstractItem;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionValueOption;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ExpressionEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionParamEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetDetailEntity;
import com.zalmevel.workflow.rule.common.entity.FunctionSetEntity;
import com.zalmevel.workflow.rule.common.entity.ValueBaseEntity;
import com.zalmevel.workflow.rule.common.entity.ValueMapEntity;
import com.zalmevel.workflow.rule.common.service.CompareInfoService;
import com.zalmevel.workflow.rule.common.service.SpecialFieldService;
import com.zalmevel.workflow.rule.common.util.DroolsGenerator;
import com.zalmevel.workflow.rule.common.util.WfrThreadPoolUtil;
import com.zalmevel.workflow.rule.common.util.runnable.CompareInfoThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.kie.api.KieBase;
import org.kie.api.io.ResourceType;
import org.kie.api.runtime.KieSession;
import org.kie.internal.utils.KieHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 规则比较结果
 */
public class RuleValueManager {
	// 规则引擎字段值展示请求参数需要
	public static final String needJsonDetailLog = "needJsonDetailLog";
	// Logger日志
	private static Logger log = LoggerFactory.getLogger(RuleValueManager.class);
	
	/**
	 * 规则比较结果,是否通过
	 */
	private boolean rulePass;
	/**
	 * 新规则比较结果,是否通过
	 */
	private boolean newRulePass;
	/**
	 * 计算value需要的参数
	 */
	Map<String, Object> valueParams = new HashMap<String, Object>();
	/**
	 * key：对象ID  val：左右对象的信息
	 */
	Map<String, ValueBaseEntity> entityMap = new HashMap<String, ValueBaseEntity>();
	/**
	 * 值比较时用到的参数--key为valuebase的ID,val为取到的值
	 * 明细按值的顺序放置
	 */
	Map<Long, List<Object>> compareValueParams = new HashMap<Long, List<Object>>();
	/**
	 * Keyed by ExpressionBaseEntity id, filled by initValueEntity and read by detailCompare and
	 * getIndex.
	 */
	private Map<Long, ExpressionBaseEntity> expBaseMap = new HashMap<Long, ExpressionBaseEntity>();
	private List<ValueMapEntity> valueMapEntityList;
	/**
	 * Function id to its definition; setValue looks up every FUNCTION value here, so it must be
	 * set before initValueEntity runs.
	 */
	private Map<Long, FunctionSetEntity> functionMap;
	/**
	 * droolGenerator
	 */
	private static DroolsGenerator droolsGenerator = new DroolsGenerator();

	/**
	 * Static and public, so one instance is shared by every manager.
	 */
	public static RuleSystemFunc systemFunc = new RuleSystemFunc();
	/**
	 * Cache of computed values keyed by value id, and for detail rows by "id_rowIndex".
	 */
	private Map<String, Object> valueMap = new HashMap<String, Object>();
	/**
	 * 存放含明细，则会当做明细参与比较的valuebase
	 */
	private List<Long> detailList = new ArrayList<Long>();

	/**
	 * Only passed on to CompareInfoThread when the two engines disagree.
	 */
	private CompareInfoService compareInfoService;

	/**
	 * 不通过行索引
	 */
	private int noPassRowNum = -1;
	/**
	 * 比较过程中的一些日志
	 */
	private StringBuilder loginfo = new StringBuilder();
	/**
	 * 特殊字段关系
	 */
	private SpecialFieldService specialFieldService;
	/**
	 * 其他参数
	 */
	private Map<String, Object> otherParams = new HashMap<String, Object>();

	/**
	 * 是否要记录全量比较的数据
	 */
	private boolean fullCompare = false;

	public boolean isRulePass() {
		return rulePass;
	}

	public void setRulePass(boolean rulePass) {
		this.rulePass = rulePass;
	}

	public Map<String, Object> getValueParams() {
		return valueParams;
	}

	public void setValueParams(Map<String, Object> valueParams) {
		this.valueParams = valueParams;
	}

	public Map<Long, ExpressionBaseEntity> getExpMap() {
		return expBaseMap;
	}

	public void setExpMap(Map<Long, ExpressionBaseEntity> expBaseMap) {
		this.expBaseMap = expBaseMap;
	}

	public List<ValueMapEntity> getValueMapEntityList() {
		return valueMapEntityList;
	}

	public void setValueMapEntityList(List<ValueMapEntity> valueMapEntityList) {
		this.valueMapEntityList = valueMapEntityList;
	}

	public Map<Long, List<Object>> getCompareValueParams() {
		return compareValueParams;
	}

	public List<Long> getDetailList() {
		return detailList;
	}

	public Map<String, Object> getValueMap() {
		return valueMap;
	}

	public Map<String, Object> getOtherParams() {
		return otherParams;
	}

	public void setOtherParams(Map<String, Object> otherParams) {
		this.otherParams = otherParams;
	}

	/**
	 * 获取左右值的值
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public Object getValue(String key) throws Exception {
		//不存在extendParams这个变量，就传一个空对象进去。
		return getValue(key, new HashMap<>());
	}
	/**
	 * A cached value is returned only for non-detail entities and when no select name is
	 * requested; detail values are recomputed because the current row's fields change between
	 * calls. The key must already be in entityMap, or the entity lookup is null and the call
	 * fails.
	 */
	public Object getValue(String key, Map<String, Object> extendParams) throws Exception {
		Object value = null;
		try {
			//get entity from map 
			ValueBaseEntity ruleValueEntity = entityMap.get(key);
			// True only when extendParams holds Boolean.TRUE under "isGetSelectName".
			boolean isGetSelectName = extendParams!=null && extendParams.get("isGetSelectName")!=null && extendParams.get("isGetSelectName") instanceof Boolean && (Boolean)extendParams.get("isGetSelectName");
			if (valueMap.containsKey(key) && !ruleValueEntity.isDetail() && !isGetSelectName) {
				return valueMap.get(key);
			}
			// A new item of the option's class is created on each call through its no-arg
			// constructor and is given this manager so it can call back.
			value = ((AbstractItem) ruleValueEntity.getValueOption()
					.getClazz().newInstance()).getValue(ruleValueEntity,
							valueParams, this, extendParams);
			// 如果是数字, 则转换类型
			ConditionValueType fieldType = ruleValueEntity.getValueType();
			if (fieldType == ConditionValueType.NUMBER) {
				// Counted values, except INPUT_VALUE and SYSTEM_VARIABLE options, stay strings;
				// all other numbers drop commas and become Double, e.g. "1,234.5" gives 1234.5,
				// while "" or null gives null.
				if (ruleValueEntity.isValueCount() &&(ruleValueEntity.getValueOption() !=null 
						&&(ruleValueEntity.getValueOption() != ConditionValueOption.INPUT_VALUE))&&(ruleValueEntity.getValueOption() != ConditionValueOption.SYSTEM_VARIABLE)) {
					value = "".equals(value) || null == value ? null : DataTransUtil.null2String(value);
				} else {
					value = "".equals(value) || null == value ? null 
							: Double.valueOf(DataTransUtil.getDoubleValue(DataTransUtil.null2String(value).replace(",", ""), 0.0));
				}
			} else if (fieldType == ConditionValueType.STRING) {
				value = DataTransUtil.null2String(value);
			}
			// Appends on every computation, so repeated calls for one id add more entries, and a
			// detail id is added to detailList once per call.
			this.setCompareValueParam(ruleValueEntity.getId(), value, ruleValueEntity.isDetail());
			log.info("value" + ":" + value);
		} catch (Exception e) {
			// Rethrown, so the valueMap put below is skipped for a failed value.
			log.error("err", e);
			throw e;
		}
		// Select-name results are not cached, so they never replace the ordinary value under the
		// same key.
		if (!(extendParams != null && Boolean.TRUE.equals(extendParams.get("isGetSelectName")))) {
			valueMap.put(key, value);
		}
		return value;
	}

	/**
	 * 初始化表达式对象
	 * @param expressionEntity
	 * @param valueMapEntityList
	 */
	public void initValueEntity(ExpressionEntity expressionEntity, List<ValueMapEntity> valueMapEntityList) {
		// Children are ExpressionBaseEntity leaves or nested ExpressionEntity nodes; any other
		// type fails the cast.
		List<Object> exps = expressionEntity.getChildrens();
		for (Object exp : exps) {
			if (exp instanceof ExpressionBaseEntity) {
				initValueEntity((ExpressionBaseEntity) exp, valueMapEntityList);
			} else {
				initValueEntity((ExpressionEntity) exp, valueMapEntityList);
			}
		}
	}

	/**
	 * 关联明细索引
	 * @param expBase
	 * @param valueMapEntityList
	 */
	public void initValueEntity(ExpressionBaseEntity expBase, List<ValueMapEntity> valueMapEntityList) {
		// Each ValueMapEntity fills at most one slot; the else-if order gives the data value
		// priority over element 1, then element 2.
		ValueBaseEntity dataValueEntity = expBase.getDataValueEntity();
		ValueBaseEntity elementValue1Entity = expBase.getElementValue1();
		ValueBaseEntity elementValue2Entity = expBase.getElementValue2();
		for (ValueMapEntity valueMapEntity : valueMapEntityList) {
			if (valueMapEntity.getValueId() == expBase.getDataValueId()) {
				setValue(dataValueEntity, valueMapEntity);
			} else if (valueMapEntity.getValueId() == expBase.getElementValue1Id()) {
				setValue(elementValue1Entity, valueMapEntity);
			} else if (valueMapEntity.getValueId() == expBase.getElementValue2Id()) {
				setValue(elementValue2Entity, valueMapEntity);
			}
		}
		// 放入明细索引
		entityMap.put(DataTransUtil.null2String(expBase.getDataValueId()), dataValueEntity);
		entityMap.put(DataTransUtil.null2String(expBase.getElementValue1Id()), elementValue1Entity);
		entityMap.put(DataTransUtil.null2String(expBase.getElementValue2Id()), elementValue2Entity);
		expBaseMap.put(expBase.getId(), expBase);
	}

	/**
	 * 比较规则（新旧规则引擎)
	 * 
	 * @param conditionBase
	 * @param valueMapEntityList
	 * @param valueMap
	 * @return
	 */
	public RuleValueManager compareRule(ConditionBaseEntity conditionBase, List<ValueMapEntity> valueMapEntityList,
			Map<String, Object> valueMap) {
		// Both engines and the callbacks read these, so they are set before anything else.
		this.valueParams = valueMap;
		this.valueMapEntityList = valueMapEntityList;

		ExpressionEntity expressionEntity = conditionBase.getExpressionEntity();

		// 表达式是空，则认为是通过
		if (null == expressionEntity) {
			this.rulePass = true;
			return this;
		}

		initValueEntity(expressionEntity, valueMapEntityList);
		
		if(RuleConfig.useNewRule(conditionBase.getTenantKey())){
			//走新规则
			long time=System.currentTimeMillis();
			try {
				// Reset per run so the log holds only this evaluation.
				this.loginfo= new StringBuilder();
				this.rulePass = new RuleCompareService().compareRule(expressionEntity, this);
				// Only the exact string "1" turns on the full JSON dump.
				if (otherParams!=null && otherParams.get(needJsonDetailLog)!=null && "1".equals(otherParams.get(needJsonDetailLog))) {
					this.loginfo.append(" valueMap:"+JSON.toJSONString(valueMap)+" entityMap:"+JSON.toJSONString(entityMap));
				}
				this.loginfo.append(" RuleValueManager:newrule--time:"+(System.currentTimeMillis()-time));
				
				log.info(loginfo.toString());
				log.info("RuleValueManager:newrule--time:"+(System.currentTimeMillis()-time));
			} catch (Exception e) {
				log.error("RuleValueManager", e);
			}
			
		}else{
			//走老规则的逻辑
			
			long time=System.currentTimeMillis();
			// Stays null if the first engine throws, which the check below treats as a mismatch.
			Boolean result=null;
			//先走新规则
			try {
				result = new RuleCompareService().compareRule(expressionEntity, this);
				log.info("RuleValueManager:newrule--time:"+(System.currentTimeMillis()-time));
				time=System.currentTimeMillis();
				// newRulePass changes only when the first engine returns normally.
				newRulePass=result;
			} catch (Exception e) {
				log.error("RuleValueManager", e);
			}
	
			// The Drools result overwrites rulePass and is what the caller sees on this path.
			compareRule(conditionBase, conditionBase.getDrl(), valueMapEntityList, valueMap);
			try {
				//新旧引擎结果不一致时，用线程记录比较信息
					log.info("RuleValueManager:oldrule--time:"+(System.currentTimeMillis()-time));
					// Recording runs on the condition log pool so it does not delay the caller.
					if (result ==null || result.booleanValue() != this.rulePass) {
						LocalRunnable run = new CompareInfoThread(this.rulePass, result, conditionBase,
								valueMap, entityMap, expressionEntity,compareInfoService);
						WfrThreadPoolUtil.getConditionLogThreadPool().execute(run);
						
				}	
			} catch (Exception e) {
				log.error("RuleValueManager", e);
			}
			
		}
		return this;
	}
	
	/**
	 * 比较规则条件规则
	 * 
	 * @param baseEntity
	 * @param drl
	 * @param valueMapEntityList
	 * @param valueMap
	 * @return
	 */
	public RuleValueManager compareRule(BaseEntity baseEntity, String drl,
			List<ValueMapEntity> valueMapEntityList, Map<String, Object> valueMap) {
		this.valueParams = valueMap;
		this.valueMapEntityList = valueMapEntityList;

		// Each run gets its own resource name for the DRL it adds.
		String name = "file" + IdGenerator.generate();
		KieSession ksession = null;
		try {
			KieHelper helper = new KieHelper();
			if (otherParams!=null && otherParams.get(needJsonDetailLog)!=null && "1".equals(otherParams.get(needJsonDetailLog))) {
				log.info("drl:" + DataTransUtil.null2String(drl).replaceAll("\r\n", " ")+" valueMap:"+JSON.toJSONString(valueMap)+" entityMap:"+JSON.toJSONString(entityMap));
			}
			helper.addContent(drl, name + "." + ResourceType.DRL.getDefaultExtension());
			long time=System.currentTimeMillis();
			KieBase kieBase=DroolsGenerator.getKieBase(baseEntity,helper);
			long time1=System.currentTimeMillis();
			ksession = kieBase.newKieSession();
			// The manager is the only fact inserted; the rules reach form values through its
			// methods.
			ksession.insert(this);
			int i = ksession.fireAllRules();
			long time2=System.currentTimeMillis();
			// Passing means at least one rule fired: 0 firings gives false, 1 or more gives true.
			this.rulePass = i > 0 ? true : false;	//触发次数大于0，返回成功；触发次数为0，返回失败
			log.info("time1:"+(time1-time)+" time2:"+(time2-time1)+" 主rulePass:"+this.rulePass);
		} catch (Exception e) {
			log.error("err", e);
			// Errors leave rulePass unchanged instead of setting it to false.
			return this;
		} finally {
			// Disposed in finally so the session is released on success and on error.
			if (ksession != null) {
				ksession.dispose();
			}
		}
		return this;
	}

	/**
	 * 比较规则用于明细的比较
	 * 
	 * @param expBaseId
	 * @param detailOption
	 * @return
	 */
	public boolean detailCompare(long expBaseId, int detailOption) {
		// Builds a detail-row DRL for the stored expression and runs it with the current params
		// and value list; the id must have been registered by initValueEntity.
		ExpressionBaseEntity exp = expBaseMap.get(expBaseId);
		String drl = droolsGenerator.generateDroolsExpression4Detail(exp);
		return this.compareRule4Detail(exp, drl, this.valueMapEntityList, this.valueParams).isRulePass();
	}

	/**
	 * 明细中的比较规则
	 * 
	 * @param baseEntity
	 * @param drl
	 * @param valueMapEntityList
	 * @param valueMap
	 * @return
	 */
	public RuleValueManager compareRule4Detail(BaseEntity baseEntity, String drl,
			List<ValueMapEntity> valueMapEntityList, Map<String, Object> valueMap) {
		// Same steps as the main Drools run, but the DRL is always logged and the result is tagged
		// as a detail result.
		this.valueParams = valueMap;
		this.valueMapEntityList = valueMapEntityList;

		log.info("drl:" + DataTransUtil.null2String(drl).replaceAll("\r\n", " "));
		String name = "file" + IdGenerator.generate();
		KieSession ksession = null;
		try {
			KieHelper helper = new KieHelper();
			helper.addContent(drl, name + "." + ResourceType.DRL.getDefaultExtension());
			long time=System.currentTimeMillis();
			KieBase kieBase=DroolsGenerator.getKieBase(baseEntity,helper);
			long time1=System.currentTimeMillis();
			ksession = kieBase.newKieSession();
			ksession.insert(this);
			int i = ksession.fireAllRules();
			long time2=System.currentTimeMillis();
			this.rulePass = i > 0 ? true : false;
			log.info("time1:"+(time1-time)+" time2:"+(time2-time1)+" 明细rulePass:"+this.rulePass);
		} catch (Exception e) {
			log.error("err", e);
			return this;
		} finally {
			if (ksession != null) {
				ksession.dispose();
			}
		}
		return this;
	}

	/**
	 * 获取明细行索引值
	 * 
	 * @param fieldList
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private int getDetailIndex(List<String> fieldList) {
		// "details" lists detail indexes and "detail"+n lists that detail's field ids; the first
		// index whose list holds any given field wins, e.g. details [1,2] with "f7" only in
		// detail2 gives 2; with no match, or no "details", the result is 0.
		if (valueParams.get("details") != null) {
			List<Integer> details = (List<Integer>) valueParams.get("details");
			for (int detailIndex : details) {
				if (valueParams.get("detail" + detailIndex) != null) {
					List<String> fields = (List<String>) valueParams.get("detail" + detailIndex);
					for (String fieldId : fieldList) {
						fieldId = Condition.getContextIds(fieldId);
						// Ids holding a comma after the first character are split and each part is
						// checked on its own.
						if (fieldId.indexOf(",") > 0) {
							String[] fieldArr = fieldId.split(",");
							for (int i = 0; i < fieldArr.length; i++) {
								if (fields.contains(fieldArr[i])) {
									return detailIndex;
								}
							}
						} else {
							if (fields.contains(fieldId)) {
								return detailIndex;
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * 数字类型，赋值
	 * 
	 * @param value
	 * @return
	 */
	public double getNumberValue(String value) {
		return DataTransUtil.getDoubleValue(value);
	}

	/**
	 * 字符串类型,赋值
	 * 
	 * @param key:对象ID
	 * @param index:索引值
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String getStringValue(String key, Integer index) throws Exception {
		// Loads the fields of row index into their plain keys in valueParams so getValue computes
		// the value for that row; those keys keep the last row's values after the call.
		String value = "";
		ValueBaseEntity ruleValueEntity = entityMap.get(key);
		// Detail values already computed for this row come from the per-row cache.
		if (ruleValueEntity.isDetail() && valueMap.containsKey(key + "_" + index)) {
			return DataTransUtil.null2String(valueMap.get(key + "_" + index));
		}
		// valueParams must hold "allDetailField", or the contains check below fails.
		List<String> allDetailField = (List<String>) valueParams.get("allDetailField");
		String[] fieldList = Condition.getContextIds(ruleValueEntity.getMapObjectId()).split(",");
		boolean haveDetail = false;
		for (String fieldId : fieldList) {
			if (!"".equals(fieldId) && allDetailField.contains(fieldId)) {
				Object fieldValue = valueParams.get(fieldId + "_" + index);
				if (fieldValue != null) {
					// A missing row value becomes "" so the previous row's value is not reused.
					valueParams.put(fieldId, fieldValue);
				} else {
					valueParams.put(fieldId, "");
				}
				haveDetail = true;
			}
		}
		value = DataTransUtil.null2String(this.getValue(key));
		if (haveDetail) {
			// Cached per row only when a detail field was involved; other values are cached under
			// the plain key by getValue.
			valueMap.put(key + "_" + index, value);
		}
		return value;
	}

	/**
	 * 获取比较时表达式的值
	 * @param valueBaseId
	 * @param value
	 * @param isDetail 是否是明细
	 */
	private void setCompareValueParam(Long valueBaseId, Object value, boolean isDetail) {
		try {
			// Each value id gets a list that holds its values in the order they were computed, one
			// per row for detail values.
			if (!compareValueParams.containsKey(valueBaseId)) {
				compareValueParams.put(valueBaseId, new ArrayList<Object>());
			}
			compareValueParams.get(valueBaseId).add(value);
			if (isDetail) {
				detailList.add(valueBaseId);
			}
		} catch (Exception e) {
			log.error("err", e);
		}
	}

	/**
	 * 获取明细行数
	 * 
	 * @param expBaseId
	 */
	public int getIndex(Long expBaseId) {
		ExpressionBaseEntity exp = expBaseMap.get(expBaseId);
		// The three slots' object ids are joined and split again, so each slot can add several
		// ids; a null id becomes the text "null" and simply matches nothing.
		int detailIndex = getDetailIndex(new ArrayList<String>(Arrays.asList((exp.getDataValueEntity().getMapObjectId()
				+ "," + exp.getElementValue1().getMapObjectId() + "," + exp.getElementValue2().getMapObjectId())
						.split(","))));
		int rowNum = DataTransUtil.getIntValue(valueParams.get("detailRowNum" + detailIndex));
		// Missing, zero or negative row counts become 1, so the caller always checks at least one
		// row.
		rowNum = rowNum > 0 ? rowNum : 1;
		return rowNum;
	}

	/**
	 * 提取值内容
	 * 
	 * @param valueBase
	 * @param valueMap
	 */
	private void setValue(ValueBaseEntity valueBase, ValueMapEntity valueMap) {
		// The ValueMapEntity parameter is named valueMap and hides the cache field of the same
		// name.
		List<String> contextList = new ArrayList<String>();
		ConditionValueOption valueOption = valueBase.getValueOption();
		// A count of 1 marks the value as counted, but only for the function, form field, field
		// and variable options.
		if ((valueOption == ConditionValueOption.FUNCTION || valueOption == ConditionValueOption.FORM_FIELD
				|| valueOption == ConditionValueOption.FIELD || valueOption == ConditionValueOption.VARIABLE)
				//数量标志
				&& valueMap.getValueId() == valueBase.getId() && valueMap.getValueCount() == 1) {
			valueBase.setValueCount(true);
		}
		if (valueOption == ConditionValueOption.FUNCTION) {
			Long functionid = DataTransUtil.getLongValue(valueBase.getValue());
			// Fails when the function id is absent from functionMap.
			Map<Integer, FunctionSetDetailEntity> functionSetDetailMap = functionMap.get(functionid)
					.getFunctionSetDetailMap();
			List<FunctionParamEntity> valueBaseFunc = valueMap.getFunctionParamList();
			valueBase.setFunctionParamList(valueBaseFunc);
			for (FunctionParamEntity functionParam : valueBaseFunc) {
				int order = functionParam.getOrders();
				// A parameter's order picks its definition; field-like options or a FIELD
				// definition type add the parameter's data value as a context id.
				FunctionSetDetailEntity functiondetail = functionSetDetailMap.get(order);
				ConditionValueOption valueOptionFunc = functionParam.getValueoption();
				ConditionValueType valueTypeFunc = functiondetail.getValueType();
				if (valueOptionFunc == ConditionValueOption.FORM_FIELD
						|| valueOptionFunc == ConditionValueOption.FIELD
						|| valueOptionFunc == ConditionValueOption.VARIABLE
						|| valueTypeFunc == ConditionValueType.FIELD) {
					String dataValue = functionParam.getDataValue();
					if (!"".equals(dataValue)) {
						contextList.add(dataValue);
					}
				}
			}

		} else {
			// Values that are not functions use their single context id.
			contextList.add(valueMap.getContextId());
		}
		// 拼接为id为"1,2,3"格式
		String contextStr = StringUtils.join(contextList, ",");
		// Stays a non-detail value when no context ids were found; otherwise any id listed in
		// allDetailField marks it as detail.
		if (!"".equals(contextStr)) {
			valueBase.setMapObjectId(contextStr);
			List<String> allDetailField = (List<String>) valueParams.get("allDetailField");
			for (String context : Condition.getContextIds(contextStr).split(",")) {
				if (allDetailField.contains(context)) {
					valueBase.setDetail(true);
				}
			}
		}
	}

	public Map<Long, FunctionSetEntity> getFunctionMap() {
		return functionMap;
	}

	public void setFunctionMap(Map<Long, FunctionSetEntity> functionMap) {
		this.functionMap = functionMap;
	}

	public void setCompareInfoService(CompareInfoService compareInfoService) {
		this.compareInfoService = compareInfoService;
	}

	public StringBuilder getLoginfo() {
		return loginfo;
	}

	public void setLoginfo(StringBuilder loginfo) {
		this.loginfo = loginfo;
	}

	public boolean isNewRulePass() {
		return newRulePass;
	}

	public void setNewRulePass(boolean newRulePass) {
		this.newRulePass = newRulePass;
	}

	public Map<String, ValueBaseEntity> getEntityMap() {
		return entityMap;
	}

	public void setEntityMap(Map<String, ValueBaseEntity> entityMap) {
		this.entityMap = entityMap;
	}

	/**
	 * get noPassRowNum
	 * 
	 * @return
	 */
	public int getNoPassRowNum() {
		return noPassRowNum;
	}

	/**
	 * set noPassRowNum
	 * 
	 * @param noPassRowNum
	 */
	public void setNoPassRowNum(int noPassRowNum) {
		this.noPassRowNum = noPassRowNum;
	}

	public SpecialFieldService getSpecialFieldService() {
		return specialFieldService;
	}

	public void setSpecialFieldService(SpecialFieldService specialFieldService) {
		this.specialFieldService = specialFieldService;
	}

	public boolean isFullCompare() {
		return fullCompare;
	}

	public void setFullCompare(boolean fullCompare) {
		this.fullCompare = fullCompare;
	}
	
}
