/*
 * Serves the field picker dialog for field-mapping setup. The data, autocomplete and total entry
 * points each load the fixed fields of the field-mapping table for the requested workflow, then
 * narrow them through a chain of filters. getFieldInfo writes "isWeaForm" back into the params
 * map, and excludeFieldsFilter reads it, so getFieldInfo must run first on the same map. Data and
 * autocomplete results are paged, turned into id/name/fieldSource rows and wrapped with a two-line
 * list template. getTotal counts the same filtered list before paging, and multi-select echoes the
 * caller's selected rows in the same wrapper.
 */
package com.zalmevel.workflow.pathdef.browser;

import cn.hutool.core.convert.Convert;
import cn.hutool.core.lang.TypeReference;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.SpringBeanUtil;
import com.zalmevel.workflow.pathdef.constant.FmTriggerSourceEnum;
import com.zalmevel.workflow.pathdef.entity.DoubleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.SingleFieldInfoDTO;
import com.zalmevel.workflow.pathdef.entity.fieldmappingtable.FmTableFieldInfoDto;
import com.zalmevel.workflow.pathdef.interfaces.FmFieldInfoTableService;
import com.zalmevel.workflow.pathdef.util.BuildFieldObjUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "fmFieldBrowser")
public class WorkflowFMFieldBrowserService extends AbstractWeaBrowserBaseService {

    @Autowired
    BuildFieldObjUtil buildFieldObjUtil;

    /**
     * Builds only dialog settings. Title and placeholder come from SystemEnv labels with the given
     * default text. Advanced search is off, and quick search is bound to the "name" key, which
     * dataQuickSearchFilter later reads from "quickSearchDatas".
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(53596l, "选择字段"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("name");
        bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(57915l, "请输入关键字"));
        bean.setBrowserDialogProps(dialogPropsParams);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // Must stay first, because it also stores "isWeaForm" in params, and the exclude filter on
        // the next line depends on that value.
        List<SingleFieldInfoDTO> fieldInfoList = getFieldInfo(params);
        fieldInfoList = excludeFieldsFilter(fieldInfoList, params);
        fieldInfoList = dataAdvanceSearchFilter(fieldInfoList, params);
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);
        // Paging comes after every filter, so a page is a slice of the filtered list rather than
        // of all fields.
        fieldInfoList = pageProcess(fieldInfoList, params);
        List<Map<String, Object>> datas = buildDatas(fieldInfoList);
        return finalDataProcess(datas);
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        List<SingleFieldInfoDTO> fieldInfoList = getFieldInfo(params);
        fieldInfoList = excludeFieldsFilter(fieldInfoList, params);
        // Autocomplete swaps the advanced and quick-search filters for a plain "searchValue"
        // match, but keeps the same exclusion rules and paging.
        fieldInfoList = dataAutoCompleteSearchFilter(fieldInfoList, params);
        fieldInfoList = pageProcess(fieldInfoList, params);
        List<Map<String, Object>> datas = buildDatas(fieldInfoList);
        return finalDataProcess(datas);
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // The selected rows are returned exactly as the caller sent them, with no reload and no
        // filtering; only the template and data type are added.
        List<Map<String,Object>> selectedData = (List<Map<String, Object>>) params.get("selectedData");
        return finalDataProcess(selectedData);
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        List<SingleFieldInfoDTO> fieldInfoList = getFieldInfo(params);
        fieldInfoList = excludeFieldsFilter(fieldInfoList, params);
        fieldInfoList = dataAdvanceSearchFilter(fieldInfoList, params);
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);
        return fieldInfoList.size();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return new WeaSearchCondition("234332452435435245");
    }

    /**
     * The "dataKeys" entries must match the map keys that buildDatas writes, or the two-row layout
     * shows empty cells.
     */
    private static Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("fieldSource");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    /**
     * Reads workflowId, groupFormId and source from params, maps source to a FmTriggerSourceEnum,
     * and asks a module-specific service for the mapping table's field info as the current user.
     */
    private List<SingleFieldInfoDTO> getFieldInfo(Map<String, Object> params) {
        Long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        Long groupFormId = DataTransUtil.getLongValue(params.get("groupFormId"));
        String source = DataTransUtil.null2String(params.get("source"));
        FmTriggerSourceEnum sourceEnum = FmTriggerSourceEnum.getTriggerSourceByType(source);
        ApplicationContext applicationContext = SpringBeanUtil.getContext();
        FmFieldInfoTableService fieldInfoTableService;
        // Under the "odoc" module the "odoc_fmFieldInfo" bean is used, otherwise
        // "workflow_fmFieldInfo". getBean throws if no bean of that name and type exists.
        if ("odoc".equals(ModuleUtil.getModuleName())) {
            fieldInfoTableService = applicationContext.getBean("odoc_fmFieldInfo", FmFieldInfoTableService.class);
        } else {
            fieldInfoTableService = applicationContext.getBean("workflow_fmFieldInfo", FmFieldInfoTableService.class);
        }
        FmTableFieldInfoDto fmTableFieldInfoDto = new FmTableFieldInfoDto();
        fmTableFieldInfoDto.setTargetWorkflowId(workflowId);
        fmTableFieldInfoDto.setSource(sourceEnum);
        fmTableFieldInfoDto.setGroupFormId(groupFormId);
        fmTableFieldInfoDto.setUser(OrgUtil.getCurrentUser());
        DoubleFieldInfoDTO fieldMappingTableFieldInfo = fieldInfoTableService.getFieldMappingTableFieldInfo(fmTableFieldInfoDto);
        // Side effect on the caller's map: every later filter in the same request reads this flag.
        params.put("isWeaForm",fieldMappingTableFieldInfo.isForm());
        // Boolean order puts false before true, so live fields come before deleted ones and main
        // fields before detail fields. The stream sort is stable, so the service's order is kept
        // inside each group. Example: rows (detail), (main), (deleted main) become (main),
        // (detail), (deleted main).
        return fieldMappingTableFieldInfo.getFixedField().stream().sorted(Comparator.comparing(SingleFieldInfoDTO::isDelete).thenComparing(SingleFieldInfoDTO::isDetail)).collect(Collectors.toList());
    }

    private List<SingleFieldInfoDTO> dataAdvanceSearchFilter(List<SingleFieldInfoDTO> fieldList,Map<String, Object> params){
        return fieldList;
    }

    private List<SingleFieldInfoDTO> dataQuickSearchFilter(List<SingleFieldInfoDTO> fieldList,Map<String, Object> params){
        // Filtering happens only when the "name" key is present. Matching is a case-sensitive
        // substring test, and an empty name keeps every field because contains("") is true.
        Map<String, String> quickSearchDatas = (Map<String, String>) params.get("quickSearchDatas");
        if(quickSearchDatas != null && quickSearchDatas.containsKey("name")){
            String name = Convert.toStr(quickSearchDatas.get("name"),"");
            fieldList = fieldList.stream().filter(v-> v.getFieldName().contains(name)).collect(Collectors.toList());
        }
        return fieldList;
    }

    private List<SingleFieldInfoDTO> excludeFieldsFilter(List<SingleFieldInfoDTO> fieldList,Map<String, Object> params){
        // Defaults to true when the flag is absent or cannot be converted, which turns on the
        // stricter layout rule below.
        Boolean isWeaForm = Convert.toBool(params.get("isWeaForm"),true);
        // Converts "excludeFields" to Long ids and falls back to an empty list, so a missing
        // parameter excludes nothing.
        List<Long> excludeFieldList = Convert.convert(new TypeReference<List<Long>>() {}, params.get("excludeFields"),new ArrayList<Long>());
        // A field is kept when its id is not excluded and it is not deleted. For form tables it
        // must also have a non-empty layout detail or an id below zero; an id that will not parse
        // counts as -1. Example: with isWeaForm true, id "-3" with no layout is kept, while id
        // "12" with no layout is dropped. Non-form tables skip the layout check.
        return fieldList.stream().filter(v-> !excludeFieldList.contains(Convert.toLong(v.getFieldId()))&&!v.isDelete()&&
                ((isWeaForm && ((StringUtils.isNotEmpty(v.getLayoutDetail())) || Convert.toLong(v.getFieldId(),-1L)<0L ))
                    ||(!isWeaForm))
        ).collect(Collectors.toList());
    }

    /**
     * The substring test is case-sensitive. An empty search value keeps every field, since
     * contains("") is true.
     */
    private List<SingleFieldInfoDTO> dataAutoCompleteSearchFilter(List<SingleFieldInfoDTO> fieldList,Map<String, Object> params){
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        return fieldList.stream().filter(v -> v.getFieldName().contains(searchValue)).collect(Collectors.toList());
    }

    /**
     * 1 and 10 are the defaults passed for page number and size. The page returned is a subList
     * view backed by the input list, not a copy.
     */
    private List<SingleFieldInfoDTO> pageProcess(List<SingleFieldInfoDTO> fieldList,Map<String, Object> params){
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")),1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")),10);
        List<SingleFieldInfoDTO> newFieldList= new ArrayList<>();
        // Clamps the last page to the list end. Example: 25 fields, current 3, size 10 gives 30 >
        // 25, so subList(20,25). With 20 fields, current 2 gives subList(10,20). current must be
        // at least 1, or subList throws. A start past the size gives an empty page.
        if((current-1)* pageSize > fieldList.size()){
            return newFieldList;
        }
        if(current * pageSize > fieldList.size()){
            newFieldList = fieldList.subList((current-1)* pageSize,fieldList.size());
        }else{
            newFieldList = fieldList.subList((current-1)* pageSize,current * pageSize);
        }
        return newFieldList;
    }

    /**
     * Builds one row per field, and the key order of the rows follows the input order. The "name"
     * key matches quickSearchName from init and the template's dataKeys.
     */
    private List<Map<String, Object>> buildDatas(List<SingleFieldInfoDTO> fieldInfoList){
        List<Map<String, Object>> datas = new ArrayList<>();
        for (SingleFieldInfoDTO singleFieldInfoDTO : fieldInfoList) {
            Map<String, Object> map = new HashMap<>();
            map.put("id",singleFieldInfoDTO.getFieldId());
            map.put("name",singleFieldInfoDTO.getFieldName());
            map.put("fieldSource",singleFieldInfoDTO.getFormName());
            datas.add(map);
        }
        return datas;
    }

    /**
     * Every response path ends here, so data, template and data type always travel together.
     */
    private Map<String, Object> finalDataProcess(List<Map<String, Object>> datas){
        Map<String, Object> result = new HashMap<>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }
}
