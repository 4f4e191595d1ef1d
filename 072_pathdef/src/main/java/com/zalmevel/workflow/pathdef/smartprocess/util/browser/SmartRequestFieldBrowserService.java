/*
 * Backs a selection dialog that lists condition fields to pick for smart extraction. init sets up
 * the dialog, and getBrowserData loads the whole condition-field list for the current user from
 * the condition service, records its unpaged size, cuts out one page in memory and appends
 * "_total" to the id of each total field on that page. getTotal and browserAutoComplete both call
 * getBrowserData, so the count and the autocomplete results come from the same query and the same
 * default source. getTemplate supplies the row layout that is returned with each page.
 */
package com.zalmevel.workflow.pathdef.smartprocess.util.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.condition.util.WfpConditionUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.ConditionSetService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description 流程路径-智能抽取 选择抽取字段浏览框
 */
@Component
@WeaBrowserTypeLink(type = "smartRequestField")
public class SmartRequestFieldBrowserService extends AbstractWeaBrowserBaseService {
    @Autowired
    WfpConditionUtil wfpConditionUtil;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(-1L,"选择需要抽取规则的字段"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setHasAdvanceSearch(false);
        // Quick search in the dialog goes through the "fieldName" key.
        bean.setQuickSearchName("fieldName");
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        // "current" is a 1-based page number, and "pageSize" is the number of rows per page;
        // missing values fall back to 1 and 10, the defaults given to getIntValue.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);

        // When no source is given, the smart-process source is written into the caller's own map,
        // so any later use of that same map sees it set.
        if (!params.containsKey("source")) {
            params.put("source", ConditionSource.SMART_PROCESS.getType());
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,getTemplate());
        ConditionSetService conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager();
        // The full list is fetched on every call, and paging is done afterwards on the returned
        // list.
        List<ConditionFieldEntity> datas = conditionSetService.getConditionFieldList(params, OrgUtil.getCurrentUser());
        // 记录总数量
        result.put("size", datas.size());
        // 超出总数量时只取到末尾
        int fromIndex = Math.min((current - 1) * pageSize, datas.size());
        // Example with 23 fields and pageSize 10: page 2 gives 20 <= 23, so the slice is 10..20;
        // page 3 gives fromIndex 20 and 30 > 23, so the slice is 20..23 with 3 rows; page 5 gives
        // fromIndex min(40, 23) = 23, so the page is empty.
        if (current * pageSize > datas.size()) {
            datas = datas.subList(fromIndex, datas.size());
        }else {
            datas = datas.subList(fromIndex, current * pageSize);
        }
        // subList is a view of the fetched list, so these id changes apply to the entities
        // themselves, but only to those on the current page.
        for (ConditionFieldEntity data : datas) {
            if (data.isTotal()) {
                data.setId(data.getId()+"_total");
            }
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return null;
    }


    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // This runs the full query and paging only to read "size", which holds the count taken
        // before the page was cut.
        return DataTransUtil.getIntValue(getBrowserData(params).get("size"));
    }

    @Override
    public Map<String, Object> getPermissions(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        return null;
    }

    /**
     * Each row is drawn in the col1_row2 theme, showing the entity's name and detailName keys.
     */
    public static Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap();
        List<String> dataKeys = new ArrayList();
        dataKeys.add("name");
        dataKeys.add("detailName");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Autocomplete uses the same paged query, so the current, pageSize and source params apply
        // to it as well.
        return getBrowserData(params);
    }
}
