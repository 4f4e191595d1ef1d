/*
 * Builds the editable table that pairs each field-variable of a public mark definition with a
 * main-table workflow form field. execute reads workflowId, markDefId and publicMarkDefId from the
 * request parameters into instance fields, and gets an SDK service from the factory. It then fills
 * the table's otherParams with dropdown option lists, one per variable type. Next it adds the
 * column definitions and item props, and finally one data row per variable. setOtherParams and
 * setDatas are public but read the fields execute sets, so they depend on execute having run
 * first.
 */
package com.zalmevel.workflow.mark.cmd.fieldmap;

import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.entity.edittable.EditTableColumnEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableComEntity;
import com.zalmevel.workflow.common.entity.edittable.EditTableEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.mark.dao.MarkFieldDao;
import com.zalmevel.workflow.mark.dao.MarkFieldMapDao;
import com.zalmevel.workflow.mark.entity.MarkFieldEntity;
import com.zalmevel.workflow.mark.entity.MarkFieldMapEntity;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.MarkFieldTypeEnum;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkSdkFormFieldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 编号变量与表单字段映射的可编辑表格
 */
public class GetMarkFieldMapEditableCmd extends AbstractCommonCommand<EditTableEntity<Map<String, Object>>> {


	/**
	 * Stays -1 until execute parses the request parameter; setOtherParams and setDatas both use it
	 * to load the workflow's form fields.
	 */
	private long workflowId  = -1L;

	/**
	 * Set in execute and used with publicMarkDefId to load the stored variable-to-field mappings
	 * in setDatas.
	 */
	private long markDefId = -1L;

	/**
	 * Set in execute; selects which mark fields become rows and is written into every row.
	 */
	private long publicMarkDefId = -1L;

	/**
	 * Stays null until execute fills it from the factory, so calling setOtherParams or setDatas
	 * before execute throws a NullPointerException.
	 */
	private MarkSDKService markSdkService = null;
	@Autowired
	private MarkFieldDao markFieldDao;

	@Autowired
	private MarkFieldMapDao markFieldMapDao;


	@Autowired
	private MarkSdkFormFieldUtils markSdkFormFieldUtils;

	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;

	/**
	 * Starts as true, so setDatas takes the branch that translates a stored mapping value through
	 * getMarkSdkFieldId instead of showing it as stored.
	 */
	private Boolean workflowSeqAloneFlag = true;

	/**
	 * Only stores the inherited params and user; nothing is parsed until execute runs.
	 */
	public GetMarkFieldMapEditableCmd(Map<String, Object> params, WeaUser user) {
		this.params = params;
		this.user = user;
	}

	/**
	 * Returns null, so this command supplies no business log context.
	 */
	public BizLogContext getLogContext() {
		return null;
	}

	@Override
	public EditTableEntity<Map<String, Object>> execute(CommandContext commandContext) {
		// The service must be fetched before setOtherParams and setDatas, because both call it.
		markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
		this.workflowId = DataTransUtil.getLongValue(this.params.get("workflowId"));
		this.markDefId = DataTransUtil.getLongValue(this.params.get("markDefId"));
		this.publicMarkDefId = DataTransUtil.getLongValue(this.params.get("publicMarkDefId"));
		EditTableEntity<Map<String, Object>> editTableEntity = new EditTableEntity();

		// Columns, data and item props are filled by adding to the collections returned here;
		// nothing is set back on the entity afterwards.
		List<EditTableColumnEntity> columns = editTableEntity.getColumns();
		List<Map<String, Object>> data = editTableEntity.getData();
		Map<String, EditTableComEntity> formItemProps = editTableEntity.getFormItemProps();
		// Each otherParams key is a variable type's relateObjValue and each value is that type's
		// list of selectable fields.
		setOtherParams(editTableEntity.getOtherParams());


		//设置列，和item
		setColumnsAndItemProps(columns, formItemProps);
		//赋值data
		setDatas(data);
		return editTableEntity;
	}


	public void setOtherParams(Map<String, Object> otherParams) {
		// This empty list is replaced straight away by the service result.
		List<MarkSdkFormFieldEntity> wfFormFieldList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		// setDatas passes the same two flags, so the option lists and the row lookups are built
		// from the same field query.
		map.put("containsComplexAndPanel", false);
		map.put("isSubComDevide", false);

		wfFormFieldList = markSdkService.getAllRelateFieldById(workflowId, map, user);
		// Only main-table fields are kept, so every option offered below comes from the main
		// table.
		wfFormFieldList = markSdkFormFieldUtils.filterMainTableFields(wfFormFieldList, markSdkService, workflowId, user);

		//输入框字段下拉列表选项
		List<MarkSdkFormFieldEntity> inputFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Keeps a field if any of its tags matches any listed tag. A field tagged "wf_integer"
			// therefore lands in the input list, and a field with tags from two groups appears in
			// both lists.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_text", "wf_single_text","wf_textarea", "wf_number", "wf_integer", "wf_decimal"));
		}).collect(Collectors.toList());

		// The leading "-1" option with an empty label is the "no field" choice; setDatas writes
		// the same "-1" into fieldSelect for variables with no mapping.
		List<WeaFormOption> InputOptionList = new ArrayList<>();
		InputOptionList.add(new WeaFormOption("-1", ""));
		// When no field matches, the list keeps only the blank option, so the dropdown is never
		// empty.
		if (!CollectionUtils.isEmpty(inputFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : inputFieldList) {
				InputOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}
		// Text and numeric fields are offered for the input-variable type.
		otherParams.put(VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue(), InputOptionList);


		//浏览框人员和多人员
		List<MarkSdkFormFieldEntity> hrmFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Any of the three person tags qualifies a field for the person-browser variable.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_hrmresource", "wf_hrmresource_single", "wf_hrmresource_negative"));
		}).collect(Collectors.toList());
		List<WeaFormOption> hrmOptionList = new ArrayList<>();
		hrmOptionList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(hrmFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : hrmFieldList) {
				hrmOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}
		otherParams.put(VariableTypeEnum.BROWSER_VARIABLE_HRM.getRelateObjValue(), hrmOptionList);

		//浏览框部门字段下拉列表选项
		List<MarkSdkFormFieldEntity> depFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Only fields tagged "wf_department" qualify for the department variable.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_department"));
		}).collect(Collectors.toList());
		List<WeaFormOption> depOptionList = new ArrayList<>();
		depOptionList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(depFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : depFieldList) {
				depOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}
		otherParams.put(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue(), depOptionList);
		//浏览框分部字段下拉列表
		List<MarkSdkFormFieldEntity> subComFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Only fields tagged "wf_sub_company" qualify for the sub-company variable.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_sub_company"));
		}).collect(Collectors.toList());
		List<WeaFormOption> subComOptionList = new ArrayList<>();
		subComOptionList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(subComFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : subComFieldList) {
				subComOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}
		otherParams.put(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue(), subComOptionList);

		//日期，被获取年月日的字段
		List<MarkSdkFormFieldEntity> dateComFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Date fields are collected once and reused for the year, month and day variables.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_date"));
		}).collect(Collectors.toList());
		List<WeaFormOption> dateComOptionList = new ArrayList<>();
		dateComOptionList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(dateComFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : dateComFieldList) {
				dateComOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}

		// The same list instance is stored under all three date keys, so a change made through one
		// key is seen by the other two.
		otherParams.put(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue(), dateComOptionList);
		otherParams.put(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue(), dateComOptionList);
		otherParams.put(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue(), dateComOptionList);


		//合同
		List<MarkSdkFormFieldEntity> contractComponentFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Contract fields are offered under the BROWSER_VARIABLE_CONCAT key.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_contract"));
		}).collect(Collectors.toList());
		List<WeaFormOption> contractFieldList = new ArrayList<>();
		contractFieldList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(contractComponentFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : contractComponentFieldList) {
				contractFieldList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}

		otherParams.put(VariableTypeEnum.BROWSER_VARIABLE_CONCAT.getRelateObjValue(), contractFieldList);

		//需求单
		List<MarkSdkFormFieldEntity> orderComFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Fields tagged "wf_order" become the options for the BROWSER_VARIABLE_OTDER key.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_order"));
		}).collect(Collectors.toList());
		List<WeaFormOption> orderOptionList = new ArrayList<>();
		orderOptionList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(orderComFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : orderComFieldList) {
				orderOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}

		otherParams.put(VariableTypeEnum.BROWSER_VARIABLE_OTDER.getRelateObjValue(), orderOptionList);



		//产品
		List<MarkSdkFormFieldEntity> productComFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Fields tagged "wf_product" become the product variable's options.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_product"));
		}).collect(Collectors.toList());
		List<WeaFormOption> productOptionList = new ArrayList<>();
		productOptionList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(productComFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : productComFieldList) {
				productOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}

		otherParams.put(VariableTypeEnum.BROWSER_VARIABLE_PRODUCT.getRelateObjValue(), productOptionList);


		//客户
		List<MarkSdkFormFieldEntity> clientComFieldList = wfFormFieldList.stream().filter(formFieldEntity -> {
			//表单控件
			List<String> componentFieldList = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
			// Fields tagged "wf_client" become the customer variable's options, which is the last
			// group filled.
			return !Collections.disjoint(componentFieldList, Arrays.asList("wf_client"));
		}).collect(Collectors.toList());
		List<WeaFormOption> clientOptionList = new ArrayList<>();
		clientOptionList.add(new WeaFormOption("-1", ""));
		if (!CollectionUtils.isEmpty(clientComFieldList)) {
			for (MarkSdkFormFieldEntity markSdkFormFieldEntity : clientComFieldList) {
				clientOptionList.add(new WeaFormOption(markSdkFormFieldEntity.getId(), markSdkFormFieldEntity.getName()));
			}
		}

		otherParams.put(VariableTypeEnum.BROWSER_VARIABLE_CUSTOMER.getRelateObjValue(), clientOptionList);
	}


	/**
	 * Appends one row per field-variable of the public mark definition. Each row shows the
	 * variable's name and type, plus the mapped form field's id and name, or "-1" and blank when
	 * no mapping exists.
	 */
	public void setDatas(List<Map<String, Object>> dataMapList) {
		List<MarkSdkFormFieldEntity> wfFormFieldList = new ArrayList<>();
		Map<String, Object> conditions = new HashMap<>();
		conditions.put("containsComplexAndPanel", false);
		conditions.put("isSubComDevide", false);


		// The field list is fetched again here instead of reusing the one from setOtherParams; it
		// is used only to resolve the display name of a mapped field.
		wfFormFieldList = markSdkService.getAllRelateFieldById(workflowId, conditions, user);

		wfFormFieldList = markSdkFormFieldUtils.filterMainTableFields(wfFormFieldList, markSdkService, workflowId, user);

		// Mark fields are loaded by the public definition id and scoped to the current user's
		// tenant.
		List<MarkFieldEntity> markFieldEntityList = markFieldDao.getListMarkFieldByMarkDefId(publicMarkDefId, user.getTenantKey());

		// With no mark fields, no rows are added and the table's data stays empty.
		if (markFieldEntityList.size() > 0) {
			// Only fields of type FIELD_VARIABLE become rows; any other mark field type is
			// dropped.
			List<MarkFieldEntity> markFieldVariableFieldList = markFieldEntityList.stream().filter(item -> item.getMarkFieldType().equals(MarkFieldTypeEnum.FIELD_VARIABLE)).collect(Collectors.toList());
			List<Long> markVariableFieldIdList = markFieldVariableFieldList.stream().map(MarkFieldEntity::getId).collect(Collectors.toList());

			//该模块下所有的字段映射
			List<MarkFieldMapEntity> markFieldMapByFieldList = new ArrayList<>();
			// Mappings are queried only when at least one variable exists. Otherwise the list
			// stays empty and every row falls through to the "-1" branch.
			if (markVariableFieldIdList.size() > 0) {
				markFieldMapByFieldList = markFieldMapDao.getMarkFieldMapByDefAndPubDefId(markDefId, publicMarkDefId, user.getTenantKey());
			}


			//把变量字段放到列表中
			if (markFieldVariableFieldList.size() > 0) {
				for (MarkFieldEntity markFieldEntity : markFieldVariableFieldList) {
					Map<String, Object> map = new HashMap<>();
					// Both id and markFieldId hold the mark field id; numbers are turned into
					// strings by concatenating with "".
					map.put("id", markFieldEntity.getId() + "");
					map.put("markFieldId", markFieldEntity.getId() + "");
					map.put("workflowId", workflowId + "");
					map.put("markDefId", markDefId + "");
					map.put("publicMarkDefId", publicMarkDefId + "");
					map.put("variableName", markFieldEntity.getVariableName());
					map.put("relateObjValueId", markFieldEntity.getRelateObjValue() + "");
					// The type label is looked up from the variable's relateObjValue, which is
					// also kept as relateObjValueId.
					map.put("variableTypeName", VariableTypeEnum.getNameByRelateObjValue(markFieldEntity.getRelateObjValue()));
					// A mapping matches when its markFieldId equals the variable's id and its
					// publicMarkDefId equals the variable's markDefId; if several match, only the
					// first is used.
					Optional<MarkFieldMapEntity> firstMarkFieldMapEntity = markFieldMapByFieldList.stream().filter(item -> item.getMarkFieldId() == markFieldEntity.getId() && item.getPublicMarkDefId() == markFieldEntity.getMarkDefId()).findFirst();
					if (firstMarkFieldMapEntity.isPresent()) {
						MarkFieldMapEntity markFieldMapEntity = firstMarkFieldMapEntity.get();
						if (workflowSeqAloneFlag) {
							// The stored relateObjValue must be a numeric string. Long.parseLong
							// throws NumberFormatException on anything else, including an empty
							// value, and stops the whole table build.
							long fieldId = markSdkService.getMarkSdkFieldId(Long.parseLong(markFieldMapEntity.getRelateObjValue()), user);
							map.put("fieldSelect", fieldId + "");
						} else {
							map.put("fieldSelect", markFieldMapEntity.getRelateObjValue() + "");
						}
						// Finds the name by comparing the field id with the string just put in
						// fieldSelect. A mapped field that is absent from the main-table list
						// keeps its id but gets a blank name.
						Optional<MarkSdkFormFieldEntity> fieldSelectOptional = wfFormFieldList.stream().filter(item -> item.getId().equals(map.get("fieldSelect"))).findFirst();
						if (fieldSelectOptional.isPresent()) {
							map.put("fieldSelectName", fieldSelectOptional.get().getName() + "");
						} else {
							map.put("fieldSelectName", "");
						}
					} else {
						// Unmapped variables get "-1", the value of the blank option added to
						// every otherParams list.
						map.put("fieldSelect", "-1");
						map.put("fieldSelectName", "");
					}
					dataMapList.add(map);
				}
			}
		}


	}


	/**
	 * Declares three columns: variable name, variable type and field. Their widths of 30%, 30% and
	 * 40% add up to the full table width.
	 */
	private void setColumnsAndItemProps(List<EditTableColumnEntity> columns, Map<String, EditTableComEntity> formItemProps) {

		// 变量  变量类型 字段
		String variableName = SystemEnv.getHtmlLabelName(58851L, "变量");
		columns.add(new EditTableColumnEntity(variableName, "variableName", "variableName", "30%"));

		String variableTypeName = SystemEnv.getHtmlLabelName(194052L, "变量类型");
		columns.add(new EditTableColumnEntity(variableTypeName, "variableTypeName", "variableTypeName", "30%"));

		String fieldSelect = SystemEnv.getHtmlLabelName(59790L, "字段");
		columns.add(new EditTableColumnEntity(fieldSelect, "fieldSelect", "fieldSelect", "40%"));


		//变量
		EditTableComEntity variableNameItem = new EditTableComEntity(WeaFormItemType.INPUT);
		// The variable name is shown as a read-only input because it comes from the mark field
		// definition.
		variableNameItem.setReadOnly(true);
		formItemProps.put("variableName", variableNameItem);

		EditTableComEntity variableTypeNameItem = new EditTableComEntity(WeaFormItemType.INPUT);
		// The type label is derived in setDatas from relateObjValue, so it is read-only too.
		variableTypeNameItem.setReadOnly(true);
		formItemProps.put("variableTypeName", variableTypeNameItem);

		//字段
		EditTableComEntity fieldSelectItem = new EditTableComEntity(WeaFormItemType.CUSTOM);
		// The field item is also set read-only, so none of the three props, as set here, allows
		// editing.
		fieldSelectItem.setReadOnly(true);
		formItemProps.put("fieldSelect", fieldSelectItem);

	}
}
