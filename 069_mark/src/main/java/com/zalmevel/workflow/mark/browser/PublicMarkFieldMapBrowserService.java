/*
 * Serves a field-picker dialog that lists the main-table form fields of a workflow, narrowed to
 * the field types that suit a chosen variable type. For each call, getMarkSdkFormFieldEntityList
 * gets a mark SDK service from the factory and loads every related field for params' workflowId.
 * It keeps the main-table fields, then filters by the type tags tied to relateObjValueId.
 * getBrowserData and getTotal then apply the name quick search. getBrowserData also pages the rows
 * and turns them into maps, and browserAutoComplete uses searchValue instead. getTotal skips
 * paging, so its count matches the list that getBrowserData pages through.
 */
package com.zalmevel.workflow.mark.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.formdef.WfFieldTypeTag;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.mark.entity.MarkSdkFormFieldEntity;
import com.zalmevel.workflow.mark.factory.impl.MarkSDKServiceFactoryImpl;
import com.zalmevel.workflow.mark.services.MarkSDKService;
import com.zalmevel.workflow.mark.type.VariableTypeEnum;
import com.zalmevel.workflow.mark.util.MarkSdkFormFieldUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "publicMarkFieldMapBrowser")
public class PublicMarkFieldMapBrowserService extends AbstractWeaBrowserBaseService {
	
	/**
	 * The factory is asked for a service on each load. No service instance is kept in this class.
	 */
	@Autowired
	private MarkSDKServiceFactoryImpl markSDKServiceFactory;
	
	@Autowired
	private MarkSdkFormFieldUtils markSdkFormFieldUtils;
	
	/**
	 * Dialog setup matches the public mark browser's and ignores params. It sets a 700-wide
	 * dialog, quick search on the "name" key, and no advanced search.
	 */
	@Override
	public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
		WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
		// 设置一些dialog属性
		Map<Object,Object> dialogPropsParams = new HashMap<>();
		dialogPropsParams.put("title",SystemEnv.getHtmlLabelName(53596L,"选择字段"));
		dialogPropsParams.put("width",700);
		dialogPropsParams.put("icon","Icon-Approval-process-o");
		dialogPropsParams.put("iconBgcolor", "#68a5ff");
		bean.setBrowserDialogProps(dialogPropsParams);
		// 高级查询
		bean.setHasAdvanceSearch(false);
		// 快速搜索名
		bean.setQuickSearchName("name");
		// 快速搜索tip
		bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(57915L,"请输入关键字"));
		bean.setBrowserDialogProps(dialogPropsParams);
		return bean;
	}
	/**
	 * Filtering by variable type happens inside the load. Name filtering happens next and paging
	 * last, so page numbers count only fields that pass both filters.
	 */
	@Override
	public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        List<MarkSdkFormFieldEntity> fieldInfoList = getMarkSdkFormFieldEntityList(params);
        fieldInfoList = dataAdvanceSearchFilter(fieldInfoList,params);
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);
        fieldInfoList = pageProcess(fieldInfoList,params);
       	List<Map<String,Object>> datas = buildDatas(fieldInfoList);
       	return finalDataProcess(datas);
	}
	
  /**
   * Autocomplete matches the searchValue parameter against field labels. It skips the advance
   * filter and quickSearchDatas, then pages and formats as getBrowserData does.
   */
  @Override
  public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        List<MarkSdkFormFieldEntity> fieldInfoList = getMarkSdkFormFieldEntityList(params);
        fieldInfoList = dataAutoCompleteSearchFilter(fieldInfoList, params);
        fieldInfoList = pageProcess(fieldInfoList,params);
        List<Map<String,Object>> datas = buildDatas(fieldInfoList);
        return finalDataProcess(datas);
    }

	
	/**
	 * Sends the chosen rows back unchanged in the standard result shape. The selectedData value
	 * must be a List of row maps, or absent.
	 */
	@Override
	 public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        List<Map<String, Object>> selectedData = (List) params.get("selectedData");
        return finalDataProcess(selectedData);
    }
	
	/**
	 * Runs the same load, type filter and name filter as getBrowserData, but without paging. The
	 * result is the total number of rows behind all pages.
	 */
	@Override
	public int getTotal(Map<String, Object> params) throws Exception {
		List<MarkSdkFormFieldEntity> fieldInfoList = getMarkSdkFormFieldEntityList(params);
		fieldInfoList = dataAdvanceSearchFilter(fieldInfoList,params);
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);
        return fieldInfoList.size();
	}
	/**
	 * Returns a search condition built only from a fixed identifier string.
	 */
	@Override
	public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
		 return new WeaSearchCondition("234332452435435245");
	}
	
	/**
	 * The template renders "name" and "fieldSource" in the col1_row2 theme. buildDatas fills both
	 * keys from getName().
	 */
	private static Map<String,Object> getTemplate(){
        Map<String,Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("fieldSource");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String,Object> templateMap = new HashMap<>();
        templateMap.put("default",defaultMap);
        return templateMap;
    }
	
	/**
	 * The workflowId parameter is read as a long through DataTransUtil. The options map sends
	 * containsComplexAndPanel and isSubComDevide as false to getAllRelateFieldById. The full field
	 * list is then cut down to main-table fields before any type filtering.
	 */
	private  List<MarkSdkFormFieldEntity> getMarkSdkFormFieldEntityList(Map<String, Object> params) {
		MarkSDKService markSdkService = markSDKServiceFactory.getMarkSDKServiceFromFactory();
		long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
		List<MarkSdkFormFieldEntity> wfFormFieldList = new ArrayList<>();
		Map<String, Object> map = new HashMap<>();
		map.put("containsComplexAndPanel", false);
		map.put("isSubComDevide", false);
		wfFormFieldList = markSdkService.getAllRelateFieldById(workflowId, map, OrgUtil.getCurrentUser());
		// 只需要主表的字段
		wfFormFieldList = markSdkFormFieldUtils.filterMainTableFields(wfFormFieldList, markSdkService, workflowId, OrgUtil.getCurrentUser());
		
		// If relateObjValueId is present, it must be a String, or the cast throws
		// ClassCastException.
		String relateObjValueId = (String) params.get("relateObjValueId");
		if (StringUtils.isEmpty(relateObjValueId)) {
			// 为空显示全部
			return wfFormFieldList;
		}
		// Each branch below keeps a field when at least one of its type tags is in that branch's
		// tag set, using !Collections.disjoint. For example, a field tagged wf_number passes the
		// input-variable branch, and a field tagged only wf_date does not. A relateObjValueId that
		// matches no branch falls through to the full list.
		if (relateObjValueId.equals(VariableTypeEnum.INPUT_VARIABLE_INPUT.getRelateObjValue())) {
			// 单行、多行、数值、整数、浮点
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				// Field tags are reduced to their tag strings so they can be compared with the
				// literal tag names.
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				return !Collections.disjoint(collect, Arrays.asList("wf_text", "wf_single_text", "wf_textarea", "wf_number", "wf_integer",
							"wf_decimal"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.DATE_VARIABLE_DATE_YAER.getRelateObjValue())) {
			// Year, month and day variables all accept the same single tag, wf_date. The three
			// branches differ only in which enum value they match.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				return !Collections.disjoint(collect, Arrays.asList("wf_date"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.DATE_VARIABLE_DATE_MONTH.getRelateObjValue())) {
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				return !Collections.disjoint(collect, Arrays.asList("wf_date"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.DATE_VARIABLE_DATE_DAY.getRelateObjValue())) {
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				return !Collections.disjoint(collect, Arrays.asList("wf_date"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.BROWSER_VARIABLE_HRM.getRelateObjValue())) {
			// A person variable accepts any of three person-field tags. A field needs only one of
			// them to pass.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				// 人员、单人、反向
				return !Collections.disjoint(collect, Arrays.asList("wf_hrmresource", "wf_hrmresource_single", "wf_hrmresource_negative"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.BROWSER_VARIABLE_DEPT.getRelateObjValue())) {
			// Department variables keep fields tagged wf_department.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				// 部门
				return !Collections.disjoint(collect, Arrays.asList("wf_department"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.BROWSER_VARIABLE_SUBCOM.getRelateObjValue())) {
			// Sub-company variables keep fields tagged wf_sub_company.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				// 分部
				return !Collections.disjoint(collect, Arrays.asList("wf_sub_company"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.BROWSER_VARIABLE_CONCAT.getRelateObjValue())) {
			// The contract branch keeps fields tagged wf_contract.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				// 合同
				return !Collections.disjoint(collect, Arrays.asList("wf_contract"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.BROWSER_VARIABLE_OTDER.getRelateObjValue())) {
			// The order branch keeps fields tagged wf_order.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				// 订单
				return !Collections.disjoint(collect, Arrays.asList("wf_order"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.BROWSER_VARIABLE_PRODUCT.getRelateObjValue())) {
			// The product branch keeps fields tagged wf_product.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				// 产品
				return !Collections.disjoint(collect, Arrays.asList("wf_product"));
			}).collect(Collectors.toList());
		} else if (relateObjValueId.equals(VariableTypeEnum.BROWSER_VARIABLE_CUSTOMER.getRelateObjValue())) {
			// The customer branch keeps fields tagged wf_client.
			return wfFormFieldList.stream().filter(formFieldEntity -> {
				List<String> collect = formFieldEntity.getFieldTags().stream().map(WfFieldTypeTag::getTag).collect(Collectors.toList());
				// 客户
				return !Collections.disjoint(collect, Arrays.asList("wf_client"));
			}).collect(Collectors.toList());
		}
		
		// 默认显示全部
		return wfFormFieldList;
	}
	
	/**
	 * Returns the list unchanged. Advanced search is turned off in init.
	 */
	private List<MarkSdkFormFieldEntity> dataAdvanceSearchFilter(List<MarkSdkFormFieldEntity> fieldList , Map<String,Object> params) {
        return fieldList;
    }
	
	/**
	 * Applies only when quickSearchDatas holds a "name" key. A null value becomes "" and so keeps
	 * every field. The match is a substring test on getFieldLabel(), while the rows built later
	 * show getName().
	 */
	private List<MarkSdkFormFieldEntity> dataQuickSearchFilter(List<MarkSdkFormFieldEntity> fieldList , Map<String,Object> params) {
        Map<String,String> quickSearchDatas = (Map) params.get("quickSearchDatas");
        if(quickSearchDatas != null && quickSearchDatas.containsKey("name")){
            String name = Convert.toStr(quickSearchDatas.get("name"), "");
            fieldList = fieldList.stream().filter(v -> v.getFieldLabel().contains(name)).collect(Collectors.toList());
        }
        return fieldList;
    }
	
	/**
	 * Keeps fields whose label contains searchValue, using the same label-based matching as the
	 * quick search.
	 */
	private List<MarkSdkFormFieldEntity> dataAutoCompleteSearchFilter(List<MarkSdkFormFieldEntity> fieldList , Map<String,Object> params) {
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        return fieldList.stream().filter(v -> v.getFieldLabel().contains(searchValue)).collect(Collectors.toList());
    }
	
	/**
	 * Paging is 1-based with defaults of page 1 and size 10. With 7 fields and size 5, page 1
	 * gives indexes 0 to 5. Page 2 has 10 > 7, so it gives 5 to 7. Page 3 has min(10, 7) = 7, so
	 * it gives an empty list.
	 */
	private List<MarkSdkFormFieldEntity> pageProcess(List<MarkSdkFormFieldEntity> fieldList , Map<String,Object> params) {
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        List<MarkSdkFormFieldEntity> newFieldList = new ArrayList<>();
        // Both ends of the range are clamped to the list size when the requested page reaches past
        // the end.
        if (current * pageSize > fieldList.size()) {
            newFieldList = fieldList.subList(Math.min((current - 1) * pageSize, fieldList.size()), fieldList.size());
        } else {
            newFieldList = fieldList.subList((current - 1) * pageSize, (current) * pageSize);
        }
        return newFieldList;
    }
	
	/**
	 * Each row carries the field's id as a string and its name under both display keys. Unlike the
	 * public mark browser, these rows carry no isShowPublicMarkBrowser flag.
	 */
	private List<Map<String, Object>> buildDatas(List<MarkSdkFormFieldEntity> fieldInfoList) {
        List<Map<String, Object>> datas = new ArrayList<>();
        for (MarkSdkFormFieldEntity markSdkFormFieldEntity : fieldInfoList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id",markSdkFormFieldEntity.getId()+"");
            map.put("name",markSdkFormFieldEntity.getName());
            map.put("fieldSource",markSdkFormFieldEntity.getName());
            datas.add(map);
        }
        return datas;
    }
	
	/**
	 * Wraps the rows with the display template and the LIST_DATA type. getBrowserData,
	 * browserAutoComplete and getMultBrowserDestData all return this same shape.
	 */
	private Map<String,Object> finalDataProcess(List<Map<String, Object>> datas) {
		Map<String,Object> result = new HashMap<>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA,datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        // 首个数据数据类型 这里是list数据类型
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
		return result;
	}
}
