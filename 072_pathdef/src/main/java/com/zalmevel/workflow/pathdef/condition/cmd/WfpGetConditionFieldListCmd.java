/*
 * Builds the list of fields that a condition editor can choose from. First come system-variable
 * entries picked by the requested field type tags, then the form fields that pass a chain of
 * filters, and finally everything is narrowed by the search text. execute reads its options from
 * the params map and the candidate field list passed to the constructor. typeTag, mappingField,
 * conditionBrowserType and conditionValueType decide which tags and browser type names a form
 * field must match. A data source or relate browser request switches matching to comparing data
 * source names and ids or relate types instead. The private helpers each return true when a field
 * should be dropped, and wfpFormUtil supplies main/detail filtering and the lookup of the field
 * being edited.
 */
package com.zalmevel.workflow.pathdef.condition.cmd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.ModuleType;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.formdef.WfFormFieldEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionFormUtil;
import com.zalmevel.workflow.rule.common.constant.Condition;
import com.zalmevel.workflow.rule.common.constant.ConditionBrowserType;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.constant.ConditionSystemVariable;
import com.zalmevel.workflow.rule.common.constant.ConditionValueType;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.condition.util.ConditionSetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * 获取流程条件表单字段
 */
public class WfpGetConditionFieldListCmd extends AbstractCommonCommand<List<ConditionFieldEntity>> {

	private WeaUser user;
	private Page<ConditionFieldEntity> page = new Page<ConditionFieldEntity>(1,
			10);
	private Map<String, Object> params = new HashMap<String, Object>();
	private List<WfFormFieldEntity> formfieldList = new ArrayList<WfFormFieldEntity>();
	/**
	 * Fields carrying either tag are dropped by haveExcludeTags unless functionMapping is set or
	 * one of the exemptions in the next two lists applies.
	 */
	private List<WfFieldTypeTag> excludeTags = new ArrayList<WfFieldTypeTag>(
			Arrays.asList(WfFieldTypeTag.WF_READY_ONLY, WfFieldTypeTag.WF_ANNEX));
	/**
	 * A field with any of these tags is never reported as excluded, even if it also carries a tag
	 * from excludeTags.
	 */
	private List<WfFieldTypeTag> excludeTagsExc = new ArrayList<WfFieldTypeTag>(
			Arrays.asList(WfFieldTypeTag.WF_RADIO, WfFieldTypeTag.WF_CHECKBOX));
	/**
	 * Field types named here exempt the field from haveExcludeTags in the same way as the tags
	 * above.
	 */
	private List<String> excludeBrowserExc = new ArrayList<String>(Arrays.asList(ConditionBrowserType.MOBILEINTERACTION.getName()));
	/**
	 * Captured when the command is constructed; filterByModuleType compares every field against
	 * it.
	 */
	private ModuleType moduleType = ModuleUtil.getModuleType();
	
	@Autowired
	private WfpConditionFormUtil wfpFormUtil;

	/**
	 * formfieldList is the candidate pool, which execute may replace with a main-only or
	 * detail-only subset. params carries every request option read by execute.
	 */
	public WfpGetConditionFieldListCmd(List<WfFormFieldEntity> formfieldList, Map<String, Object> params,
			WeaUser user) {
		this.formfieldList = formfieldList;
		this.params = params;
		this.user = user;
	}

	public BizLogContext getLogContext() {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ConditionFieldEntity> execute(CommandContext commandContext) {
		List<ConditionFieldEntity> datas = new ArrayList<ConditionFieldEntity>();

		// The source parameter is parsed as an int with 1 passed as the fallback value. Only
		// TRIGGER and PUBLIC_OPERATOR change the result below.
		ConditionSource source = ConditionSource.getRuleSource(DataTransUtil.getIntValue(DataTransUtil.null2String(this.params.get("source")), 1));

		// 条件数据（参数）
		String formId = DataTransUtil.null2String(this.params.get("formId")); // 表单id
		String typeTags = DataTransUtil.null2String(this.params.get("typeTag")); // 字段展示类型（可以多个）
		List<String> typeTagArry = new ArrayList<String>(); // 字段展示列表
		// Any value containing "none" leaves the list empty and skips the split. Otherwise blanks
		// and duplicates are dropped, so "a,b,,a" becomes [a, b].
		if (typeTags.contains("none")){
			typeTagArry = new ArrayList<String>();// 不展示
		}else if(!"".equals(typeTags)){
			String[] typeTagArr = typeTags.split(",");
			for(String typeTag : typeTagArr){
				if(!typeTagArry.contains(typeTag) && !"".equals(typeTag)){
					typeTagArry.add(typeTag);
				}
			}
		}
		// The id of the field the condition is built for. When it is 0 or less, data source and
		// relate details are taken from params instead of from the stored field.
		long fieldId = DataTransUtil.getLongValue(DataTransUtil.null2String(this.params.get("fieldId")), 0);
		ConditionBrowserType fieldType = ConditionBrowserType.getConditionBrowserTypeByName(DataTransUtil.null2String(this.params.get("fieldType"))); // 字段类型名称
		String excludeFieldIds = DataTransUtil.null2String(this.params.get("excludeFieldIds")); // 排除字段ids
		boolean detailTable = Boolean.parseBoolean(DataTransUtil.null2String(this.params.get("detailTable"))); // 来源是否明细
		String detailTableId = DataTransUtil.null2String(this.params.get("detailTableId")); // 明细表id
		boolean isMappingField = Boolean.parseBoolean(DataTransUtil.null2String(this.params.get("mappingField"))); // 是否为映射字段
		boolean functionMapping = Boolean.parseBoolean(DataTransUtil.null2String(this.params.get("functionMapping"))); // 是否为聚合函数字段
		boolean excludeSystemField = Boolean.parseBoolean(DataTransUtil.null2String(this.params.get("excludeSystemField"))); // 是否为排除系统字段
		
		// For these two types nothing is offered, not even system variables.
		if(fieldType == ConditionBrowserType.REQUEST_LEVEL || fieldType == ConditionBrowserType.CHANNEL){
			return new ArrayList<ConditionFieldEntity>();
		}
		List<String> browserTypeNameList = new ArrayList<String>();
		int conditionValueType = DataTransUtil.getIntValue(this.params.get("conditionValueType"));
		// In mapping mode the accepted tags and browser type names are widened, so a field
		// matching any one of them qualifies.
		if(isMappingField){
			// The main tag is added only for a main-table source, so the main/detail filter below
			// keeps only main fields.
			if(!detailTable){
				typeTagArry.add(WfFieldTypeTag.WF_MAIN.getTag());
			}
			// A comma list of browser type ids. Each known type adds its own comma-separated field
			// tags, plus either a component key (for date/time types in DATETIME_LAYOUTDETAILMAP)
			// or its name when its type code is positive. fieldType is reassigned here and ends
			// holding the lookup of the last entry, possibly null.
			if(this.params.get("conditionBrowserType") != null){
				String browserTypeStr = DataTransUtil.null2String(this.params.get("conditionBrowserType"));
				String[] browserTypeArr = browserTypeStr.split(",");
				for(String browserType : browserTypeArr){
					fieldType = ConditionBrowserType.getConditionBrowserType(DataTransUtil.getIntValue(browserType));
					if(fieldType != null){
						typeTagArry.addAll(new ArrayList<String>(Arrays.asList(fieldType.getFieldTypeTag().split(","))));
						if(Condition.DATETIME_LAYOUTDETAILMAP.containsKey(fieldType)){
							// The map value is JSON text, and only its componentKey entry is used.
							browserTypeNameList.add(JSON.parseObject(Condition.DATETIME_LAYOUTDETAILMAP.get(fieldType), new TypeReference<Map<String, String>>() {}).get("componentKey"));
						}else if(fieldType.getType()>0){
							browserTypeNameList.add(fieldType.getName());
						}
					}
					
				}
			}else if(conditionValueType >= 0){
				// Collect the name of every browser type whose value type key equals the requested
				// one.
				for(ConditionBrowserType browserType : ConditionBrowserType.values()){
					if(browserType.getValueType().getKey() == conditionValueType) {
						browserTypeNameList.add(browserType.getName());
					}
				}
				// String conditions also accept single-line text fields. The date and time
				// component names are removed so those components are not listed as string
				// candidates.
				if(conditionValueType== ConditionValueType.STRING.getKey()){
					if(!typeTagArry.contains(WfFieldTypeTag.WF_SINGLE_TEXT.getTag())){
						typeTagArry.add(WfFieldTypeTag.WF_SINGLE_TEXT.getTag());
					}
					// 兼容日期字段
					browserTypeNameList.remove(ConditionBrowserType.DATECOMPONENT.getName());
					browserTypeNameList.remove(ConditionBrowserType.DATEINTERVAL.getName());
					browserTypeNameList.remove(ConditionBrowserType.TIMECOMPONENT.getName());
				}
			}
		}
		// 主明字段过滤
		if(typeTagArry.contains(WfFieldTypeTag.WF_MAIN.getTag())){ 
			// Main takes priority. If both tags are present, only the main filter runs and the
			// detail tag stays in the list. Removing the applied tag keeps it from being matched
			// as an ordinary field tag later.
			formfieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_MAIN.getTag(), formfieldList, OrgUtil.getCurrentUser().getUserId());
			typeTagArry.remove(WfFieldTypeTag.WF_MAIN.getTag());
		}else if(typeTagArry.contains(WfFieldTypeTag.WF_DETAIL.getTag())){
			formfieldList = wfpFormUtil.filterFieldByTypeTags(WfFieldTypeTag.WF_DETAIL.getTag(), formfieldList, OrgUtil.getCurrentUser().getUserId());
			typeTagArry.remove(WfFieldTypeTag.WF_DETAIL.getTag());
		}

		// ArrayList.remove(Object) takes out only the first blank entry.
		if(typeTagArry.contains("")){
			typeTagArry.remove("");
		}
		String dataSource = "";
		long dataSourceid = -1L;
		boolean dataSourceFlag = false;
		// Data source mode. The name and id come from the stored field when fieldId is positive,
		// otherwise from the dataSource and dataSourceId params. In the field loop this mode is
		// checked before relate mode.
		if (typeTagArry.contains(WfFieldTypeTag.WF_DATASOURCE.getTag()) || browserTypeNameList.contains(ConditionBrowserType.DATASOURCE.getName())){
			if (fieldId > 0) {
				WfFormFieldEntity field = wfpFormUtil.getField(fieldId, OrgUtil.getCurrentUser().getUserId(), params);
				dataSource = DataTransUtil.null2String(field.getDataSource());
				dataSourceid = field.getDataSourceId();
			}else{
				dataSource = DataTransUtil.null2String(this.params.get("dataSource"));
				dataSourceid = DataTransUtil.getLongValue(this.params.get("dataSourceId"));
			}
			dataSourceFlag = true;
		}
		boolean relateFlag = false;
		String relateType = "";
		// Relate mode reads the relate type from the stored field's otherParams browserType, or
		// else from the relateType param.
		if ((typeTagArry.contains(WfFieldTypeTag.WF_BROWSER_RELATE.getTag())) || browserTypeNameList.contains(ConditionBrowserType.RELATEBROWSER.getName())){
			if(fieldId > 0){
				WfFormFieldEntity field = wfpFormUtil.getField(fieldId, OrgUtil.getCurrentUser().getUserId(), params);
				Map<String, Object> map = field.getOtherParams();
				if(map != null){
					relateType = DataTransUtil.null2String(map.get("browserType"));
				}
			}else{
				relateType = DataTransUtil.null2String(this.params.get("relateType"));
			}
			relateFlag = true;
		}
		
		// 构造系统变量字段
		for (String typeTag : typeTagArry) {
			
			// 排除系统字段
			if(excludeSystemField){
				continue;
			}
			if (typeTag.equals(WfFieldTypeTag.WF_HRMRESOURCE.getTag()) ||  "resource".equals(relateType)) { // 选人
				// Wrapping both strings in commas makes the match exact per id. With
				// excludeFieldIds "3,12", the text ",3,12," contains ",12," but not ",1,".
				if(!("," + excludeFieldIds + ",").contains("," + ConditionSystemVariable.CURRENT_OPERATOR.getType() + ",")){
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CURRENT_OPERATOR.getType()),
							SystemEnv.getHtmlLabelName(ConditionSystemVariable.CURRENT_OPERATOR.getLabelId(), ConditionSystemVariable.CURRENT_OPERATOR.getLabelName()),
							ConditionSystemVariable.CURRENT_OPERATOR.getName(),
							formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));

				}
				if(!("," + excludeFieldIds + ",").contains("," + ConditionSystemVariable.CREATOR.getType() + ",")){
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CREATOR.getType()) ,
							SystemEnv.getHtmlLabelName(ConditionSystemVariable.CREATOR.getLabelId(), ConditionSystemVariable.CREATOR.getLabelName()),
							ConditionSystemVariable.CREATOR.getName(),
							formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
				}
				if(!("," + excludeFieldIds + ",").contains("," + ConditionSystemVariable.CREATOR_MANAGER.getType() + ",")){
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CREATOR_MANAGER.getType()),
							SystemEnv.getHtmlLabelName(ConditionSystemVariable.CREATOR_MANAGER.getLabelId(), ConditionSystemVariable.CREATOR_MANAGER.getLabelName()),
							ConditionSystemVariable.CREATOR_MANAGER.getName(),
							formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
				}
				if(!("," + excludeFieldIds + ",").contains("," + ConditionSystemVariable.CURRENT_OPERATOR_MANAGER.getType() + ",")){
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CURRENT_OPERATOR_MANAGER.getType()),
							SystemEnv.getHtmlLabelName(ConditionSystemVariable.CURRENT_OPERATOR_MANAGER.getLabelId(), ConditionSystemVariable.CURRENT_OPERATOR_MANAGER.getLabelName()),
							ConditionSystemVariable.CURRENT_OPERATOR_MANAGER.getName(),
							formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
				}
			} else if (typeTag.equals(WfFieldTypeTag.WF_DATE.getTag()) && source == ConditionSource.TRIGGER) { // 时间
				if (fieldType != ConditionBrowserType.FINISH_TIME) {
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.FINISH_TIME.getType()),
							SystemEnv.getHtmlLabelName(ConditionSystemVariable.FINISH_TIME.getLabelId(), ConditionSystemVariable.FINISH_TIME.getLabelName()),
							ConditionSystemVariable.FINISH_TIME.getName(),
							formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
				}
				if (fieldType != ConditionBrowserType.REQUEST_TIME) {
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.REQUEST_TIME.getType()),
							SystemEnv.getHtmlLabelName(ConditionSystemVariable.REQUEST_TIME.getLabelId(), ConditionSystemVariable.REQUEST_TIME.getLabelName()),
							ConditionSystemVariable.REQUEST_TIME.getName(),
							formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
				}
			} else if (typeTag.equals(WfFieldTypeTag.WF_TEXT.getTag()) || typeTag.equals(WfFieldTypeTag.WF_SINGLE_TEXT.getTag()) || (conditionValueType == ConditionValueType.STRING.getKey() && !Condition.DATETIME_LAYOUTDETAILMAP.containsKey(fieldType))) { // 文本
				datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.REQUEST_NAME.getType()),
						SystemEnv.getHtmlLabelName(ConditionSystemVariable.REQUEST_NAME.getLabelId(), ConditionSystemVariable.REQUEST_NAME.getLabelName()),
						ConditionSystemVariable.REQUEST_NAME.getName(),
						formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
			} else if (typeTag.equals(WfFieldTypeTag.WF_DEPARTMENT.getTag()) || "department".equals(relateType)) { // 部门
				datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CREATOR_DEPARTMENT.getType()),
						SystemEnv.getHtmlLabelName(ConditionSystemVariable.CREATOR_DEPARTMENT.getLabelId(), ConditionSystemVariable.CREATOR_DEPARTMENT.getLabelName()),
						ConditionSystemVariable.CREATOR_DEPARTMENT.getName(),
						formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
			} else if (typeTag.equals(WfFieldTypeTag.WF_SUB_COMPANY.getTag()) || "subCompany".toLowerCase().equals(relateType)) { // 分部
				datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CREATOR_SUBCOMPANY.getType()),
						SystemEnv.getHtmlLabelName(ConditionSystemVariable.CREATOR_SUBCOMPANY.getLabelId(), ConditionSystemVariable.CREATOR_SUBCOMPANY.getLabelName()), 
						ConditionSystemVariable.CREATOR_SUBCOMPANY.getName(),
						formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
			} else if (typeTag.equals(WfFieldTypeTag.WF_POST.getTag()) || "position".equals(relateType)) { // 岗位
				datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CREATOR_POSITION.getType()),
						SystemEnv.getHtmlLabelName(ConditionSystemVariable.CREATOR_POSITION.getLabelId(), ConditionSystemVariable.CREATOR_POSITION.getLabelName()),
						ConditionSystemVariable.CREATOR_POSITION.getName(),
						formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
			} else if ("wf_grade".equals(typeTag) || "grade".equals(relateType)) { // 职级
				datas.add(new ConditionFieldEntity(DataTransUtil.null2String(ConditionSystemVariable.CREATOR_GRADE.getType()),
						SystemEnv.getHtmlLabelName(ConditionSystemVariable.CREATOR_GRADE.getLabelId(), ConditionSystemVariable.CREATOR_GRADE.getLabelName()),
						ConditionSystemVariable.CREATOR_GRADE.getName(),
						formId, SystemEnv.getHtmlLabelName(101800, "系统变量")));
			}
		}

		// Form fields are processed in list order, and each check below skips to the next field.
		if (null != formfieldList && formfieldList.size() > 0) {
			for (WfFormFieldEntity formfield : formfieldList) {
				// 不展示下列字段
				if (filterByModuleType(formfield) || "EmployeeScope".equals(formfield.getFieldType())) {
					continue;
				}
				ConditionBrowserType browserType = ConditionBrowserType.getConditionBrowserTypeByName(formfield.getFieldType());
				if (browserType == null) {
					continue;
				} else if(browserType == ConditionBrowserType.RELATEBROWSER && formfield.getOtherParams() == null) {// 不展示没有查询字段的关联浏览按钮
					continue;
				}  else if (("," + excludeFieldIds + ",").contains("," + formfield.getId() + ",")) { // 排除指定的字段
					continue;
				}
				else if (DataTransUtil.getLongValue(detailTableId) > 0 && formfield.getDetailTableId()>0 && !DataTransUtil.null2String(formfield.getDetailTableId()).equals(detailTableId)) {
					continue;
				}else if(haveExcludeTags(formfield) && !functionMapping){ // 排除一下复杂类型
					continue;
				} else if(filterBySource(formfield, source)){ // 按来源过滤
					continue;
				} else if(isMappingField && browserTypeNameList.size()>0 && (conditionValueType == ConditionValueType.NUMBER.getKey() && formfield.getFieldTags().contains(WfFieldTypeTag.WF_HRMRESOURCE))){ // 数值类型增加安全级别的最大值、最小值
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(formfield.getId()), 
							formfield.getName()+"("+SystemEnv.getHtmlLabelName(105535, "安全级别-最大值")+")", "_levelMax"));
					datas.add(new ConditionFieldEntity(DataTransUtil.null2String(formfield.getId()), 
							formfield.getName()+"("+SystemEnv.getHtmlLabelName(105536, "安全级别-最小值")+")", "_levelMin"));
				}

				// 来源为 数据源、查询 时的一些判断处理
				if (dataSourceFlag) {
					// 来源为数据源
					if (!dataSource.equals(DataTransUtil.null2String(formfield.getDataSource()))) {
						continue;
					}
					if (dataSourceid > 0) { // 数据源id
						if (dataSourceid != formfield.getDataSourceId()) {
							continue;
						}
					}
				} else if (relateFlag) {
					// 来源为查询
					Map<String, Object> map = formfield.getOtherParams();
					// The field is kept if either its browser type's search type or its
					// otherParams browserType equals relateType.
					if ((browserType == null || !relateType.equals(browserType.getBrowserSearchType())) && 
							(map == null || !relateType.equals(DataTransUtil.null2String(map.get("browserType")))) ){
						continue;
					}
				} else {
					// 判断字段类型是否为展示的类型
					boolean tagFlag = false;
					for (WfFieldTypeTag typeTag : formfield.getFieldTags()) {
						if (isMappingField) {
							if (typeTagArry.size()>0 && typeTagArry.contains(typeTag.getTag())) {
								// With functionMapping, the annex tag on signature or image fields
								// does not count. The loop then falls through to the remaining
								// checks for this tag.
								if (functionMapping && WfFieldTypeTag.WF_ANNEX == typeTag && 
										("SignatureComponent".equals(formfield.getFieldType()) || 
												"ImageRadioBox".equals(formfield.getFieldType()) || 
												"ImageCheckBox".equals(formfield.getFieldType()))) {
									tagFlag = false;
								} else {
									tagFlag = true; // 映射字段 满足部分字段类型属性即可
									break;
								}
							}
							if (browserTypeNameList.contains(formfield.getFieldType())) {
								tagFlag = true;
								break;
							}
							// A FIELD value type with no requested tags accepts any field that has
							// at least one tag.
							if (conditionValueType == ConditionValueType.FIELD.getKey() && typeTagArry.size()==0) {
								tagFlag = true;
								break;
							}
						} else if (typeTagArry.size() == 0 || typeTagArry.contains(typeTag.getTag())) { // 满足展示类型
							tagFlag = true;
							break;
						}
						// The remaining checks compare the field against the requested fieldType.
						// A relate browser passes when fieldType's search type equals the field's
						// otherParams browserType.
						if (typeTag == WfFieldTypeTag.WF_BROWSER_RELATE) { // 判断关联类型
							Map<String, Object> map = formfield.getOtherParams();
							if (fieldType == null || map == null || !DataTransUtil.null2String(fieldType.getBrowserSearchType()).equals(map.get("browserType"))) {
								continue;
							}
							tagFlag = true;
							break;
						} else if (typeTag == WfFieldTypeTag.WF_DATASOURCE) { // 数据源
							if (fieldType == null) {
								continue;
							}
							if (fieldType.getBrowserSearchType() != null) {
								if (fieldType.getBrowserSearchType().equals(formfield.getDataSource())) {
									tagFlag = true;
									break;
								}else if (fieldType == ConditionBrowserType.SUPSUBJECT && "fnaSupSubject".equals(formfield.getDataSource())) {// 上级科目
									tagFlag = true;
									break;
								}
							}
						} else {
							// For any other tag, the field's type name must equal fieldType's
							// name.
							if (fieldType == null) {
								continue;
							}
							if (fieldType.getName().equals(formfield.getFieldType())) {
								tagFlag = true;
								break;
							}
						}
					}
					if (!tagFlag) {
						continue;
					}
				}

				ConditionFieldEntity field = new ConditionFieldEntity(formfield,formId);
				// Variable ids are labelled and flagged so the editor can tell them apart from
				// form fields.
				if (ConditionSetUtil.isVar(formfield.getId())) {
					field.setDetailName(SystemEnv.getHtmlLabelName(58851, "变量"));
					field.setVariable(true);
				}
				datas.add(field);
				// 明细数值字段增加合计选项
				if (formfield.getFieldTags().contains(WfFieldTypeTag.WF_DETAIL) && 
						formfield.getFieldTags().contains(WfFieldTypeTag.WF_NUMBER) && !isMappingField && !ConditionSetUtil.isVar(formfield.getId())) {
					datas.add(new ConditionFieldEntity(true, DataTransUtil.null2String(formfield.getId()), 
							formfield.getName()+"("+ SystemEnv.getHtmlLabelName(56737, "合计")+")", formfield.getFieldType(), formId));
				}					
			}
		}
		
		// 根据名称进行筛选
		String fieldName = DataTransUtil.null2String(this.params.get("searchValue"));
		// Runs after all entries are built, so system variables are filtered too. The match uses
		// case-sensitive substring search, and entries without a name are dropped.
		if (!"".equals(fieldName)) {
			List<ConditionFieldEntity> fieldList = new ArrayList<ConditionFieldEntity>();
			for (ConditionFieldEntity data : datas) {
				if(data.getName()!=null && data.getName().contains(fieldName)){
					fieldList.add(data);
				}
			}
			return fieldList;
		}
		
		return datas;
	}
	
	/**
	 * Returns true only for a PUBLIC_OPERATOR source combined with a mobile interaction field;
	 * other sources never filter anything.
	 */
	private boolean filterBySource(WfFormFieldEntity formfield, ConditionSource source){
		ConditionBrowserType browserType = ConditionBrowserType.getConditionBrowserTypeByName(formfield.getFieldType());
		switch (source) {
		case PUBLIC_OPERATOR:
			if(browserType == ConditionBrowserType.MOBILEINTERACTION){
				return true;
			}
		default:
			break;
		}
		return false;
	}

	private List<ConditionFieldEntity> getPageDatas(List<ConditionFieldEntity> datas) {
		long current = page.getCurrent();
		long pageSize = page.getSize();
		return datas.subList((int) ((current - 1) * pageSize), (int) (current * pageSize));
	}

	/**
	 * Exemptions take priority regardless of tag order: an exempt tag or an exempt field type
	 * returns false immediately. Otherwise the result is true if any tag is in excludeTags. For
	 * example, tags [read-only, radio] give false, and a field with no tags gives false.
	 */
	private boolean haveExcludeTags(WfFormFieldEntity formfield) {
		boolean haveExcludeTags = false;
		for (WfFieldTypeTag fieldTag : formfield.getFieldTags()) {
			if (excludeTagsExc.contains(fieldTag) || excludeBrowserExc.contains(formfield.getFieldType())) {
				return false;
			}
			if (excludeTags.contains(fieldTag)) {
				haveExcludeTags = true;
			}
		}
		return haveExcludeTags;
	}

	/**
	 * Workflow and document modules keep every field; other modules drop only mobile interaction
	 * fields.
	 */
	private boolean filterByModuleType(WfFormFieldEntity formfield) {
		if (this.moduleType == ModuleType.WORKFLOW || this.moduleType == ModuleType.ODOC ) {
			return false;
		}
		
		ConditionBrowserType browserType = ConditionBrowserType
				.getConditionBrowserTypeByName(formfield.getFieldType());
		if (browserType == ConditionBrowserType.MOBILEINTERACTION) {
			return true;
		}
		return false;
	}
}
