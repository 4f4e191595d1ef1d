/*
 * Backs a selection dialog in the workflow path settings that lists the string-typed output
 * parameters of one ESB application, chosen by the esbId request parameter. Every data-returning
 * entry point fetches the full field list remotely through getEsbOutParamData, then filters, pages
 * and converts it in memory, so nothing is kept between requests. getBrowserData and getTotal
 * apply the same two filters, so the total matches the rows that paging draws from, while
 * browserAutoComplete filters on searchValue instead. finalDataProcess wraps every row list,
 * including selections echoed back by getMultBrowserDestData, with the same one-column display
 * template.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.esb.api.rest.EsbCustomFlowRest;
import com.zalmevel.esb.common.sdk.customForm.CustFieldDto;
import com.zalmevel.esb.common.sdk.customForm.actionFlow.ActionFlowQueryDto;
import com.zalmevel.framework.rpc.annotation.RpcReference;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "esbOutParam")
public class WorkflowOperatorEsbOutBrowserService extends AbstractWeaBrowserBaseService {
    private static Logger logger = LoggerFactory.getLogger(WorkflowOperatorEsbOutBrowserService.class);
    /**
     * Remote ESB client injected by the RPC framework; getEsbOutParamData catches its failures
     * instead of letting them propagate.
     */
    @RpcReference
    private EsbCustomFlowRest esbCustomFlowRest;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(284428, "选择操作者"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("name");
        bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(57915, "请输入关键字"));
        bean.setBrowserDialogProps(dialogPropsParams);
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        List<CustFieldDto> fieldInfoList = getEsbOutParamData(params);

        //高级搜索过滤
        fieldInfoList = dataAdvanceSearchFilter(fieldInfoList, params);

        //快速搜索过滤
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);

        //分页数据截取
        fieldInfoList = pageProcess(fieldInfoList, params);

        List<Map<String, Object>> datas = buildDatas(fieldInfoList);
        Map<String, Object> result = finalDataProcess(datas);

        return result;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        List<CustFieldDto> fieldInfoList = getEsbOutParamData(params);

        //浏览按钮自动补全过滤
        fieldInfoList = dataAutoCompleteSearchFilter(fieldInfoList, params);
        //分页数据截取
        fieldInfoList = pageProcess(fieldInfoList, params);

        List<Map<String, Object>> datas = buildDatas(fieldInfoList);
        Map<String, Object> result = finalDataProcess(datas);

        return result;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        // Returns the rows the client already chose without a remote call; if selectedData is
        // absent, the result carries null data.
        List<Map<String, Object>> selectedData = (List<Map<String, Object>>) params.get("selectedData");
        Map<String, Object> datas = finalDataProcess(selectedData);

        return datas;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Uses the same fetch and filters as getBrowserData but skips pageProcess, so the count
        // covers all matching rows rather than one page.
        List<CustFieldDto> fieldInfoList = getEsbOutParamData(params);

        //高级搜索过滤
        fieldInfoList = dataAdvanceSearchFilter(fieldInfoList, params);

        //快速搜索过滤
        fieldInfoList = dataQuickSearchFilter(fieldInfoList, params);

        return fieldInfoList.size();
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        return new WeaSearchCondition("234332452435435245");
    }

    /**
     * Builds a fresh template on each call that shows each row by its single data key, "name",
     * which buildDatas fills with the parameter name.
     */
    private static Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);

        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    private List<CustFieldDto> getEsbOutParamData(Map<String, Object> params) {
        // Requests page 0 with a page size of 9999 so the whole list arrives in one call, limited
        // to string fields and scoped to the current user as an employee.
        Long esbId = DataTransUtil.getLongValue(params.get("esbId"));
        ActionFlowQueryDto actionFlowQueryDto = new ActionFlowQueryDto();
        actionFlowQueryDto.setApplicationId(esbId);
        actionFlowQueryDto.setNeedDetail(null);
        actionFlowQueryDto.setPageNo(0);
        actionFlowQueryDto.setPageSize(9999);
        actionFlowQueryDto.setSimpleEmployee(OrgUtil.transWeaUser2Employee(OrgUtil.getCurrentUser()));
        actionFlowQueryDto.setFieldType("string");
        List<CustFieldDto> custFieldDtoList = new ArrayList<>();
        try {
            custFieldDtoList = esbCustomFlowRest.getOutCustomFields(actionFlowQueryDto);
        } catch (Exception e) {
            logger.error("esbCustomFlowRest.getOutCustomFields===:{}", e);
        }
        return custFieldDtoList;
    }

    //高级搜索过滤
    private List<CustFieldDto> dataAdvanceSearchFilter(List<CustFieldDto> fieldList, Map<String, Object> params) {

        return fieldList;
    }

    //快速搜索过滤
    private List<CustFieldDto> dataQuickSearchFilter(List<CustFieldDto> fieldList, Map<String, Object> params) {
        Map<String, String> quickSearchDatas = (Map<String, String>) params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("name")) {
            // A missing name falls back to "", and since every string contains "", an empty
            // keyword keeps the whole list; otherwise the match is a case-sensitive substring
            // test.
            String name = Convert.toStr(quickSearchDatas.get("name"), "");
            fieldList = fieldList.stream().filter(v -> v.getParamName().contains(name)).collect(Collectors.toList());
        }
        return fieldList;
    }

    //浏览按钮自动补全过滤
    private List<CustFieldDto> dataAutoCompleteSearchFilter(List<CustFieldDto> fieldList, Map<String, Object> params) {
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // Unlike the quick search, this filter always runs and relies on an empty searchValue
        // matching every name.
        List<CustFieldDto> collect = fieldList.stream().filter(v -> v.getParamName().contains(searchValue)).collect(Collectors.toList());

        return collect;
    }

    //分页处理
    private List<CustFieldDto> pageProcess(List<CustFieldDto> fieldList, Map<String, Object> params) {
        // Page numbers start at 1, with 1 and 10 passed as fallbacks for current and pageSize; the
        // slicing below assumes current is at least 1 and pageSize is positive.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        List<CustFieldDto> newFieldList = new ArrayList<>();
        // 页码超出数据范围时返回空页
        int fromIndex = Math.min((current - 1) * pageSize, fieldList.size());
        if (current * pageSize > fieldList.size()) {
            newFieldList = fieldList.subList(fromIndex, fieldList.size());
        } else {
            newFieldList = fieldList.subList(fromIndex, current * pageSize);
        }

        return newFieldList;
    }

    private List<Map<String, Object>> buildDatas(List<CustFieldDto> fieldInfoList) {
        List<Map<String, Object>> datas = new ArrayList<>();
        for (CustFieldDto custFieldDto : fieldInfoList) {
            Map<String, Object> map = new HashMap<>();
            // The id is turned into text by concatenation, so a null id becomes the string "null"
            // instead of causing a failure.
            map.put("id", custFieldDto.getId() + "");
            map.put("name", custFieldDto.getParamName());//选择框内显示的名称

            datas.add(map);
        }
        return datas;
    }

    private Map<String, Object> finalDataProcess(List<Map<String, Object>> datas) {
        // Stores the rows, the template and the list data type under the framework's result keys;
        // every response path in this class ends here.
        Map<String, Object> result = new HashMap<>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return result;
    }
}
