/*
 * Backs the conditionFieldBrowser picker, which lists the fields a workflow condition can use. The
 * numeric source parameter selects a ConditionSource, and that picks the ConditionServiceManager
 * that loads the full field list for the current user. getBrowserData then cuts one page out of
 * that list in memory, while getTotal reloads the same list only to count it. browserAutoComplete
 * goes through getBrowserData, so suggestions are paged the same way. Rows are rendered with a
 * template that reads the name and detailName keys.
 */
package com.zalmevel.workflow.pathdef.condition.util.browser;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.rule.common.constant.ConditionSource;
import com.zalmevel.workflow.rule.common.entity.ConditionFieldEntity;
import com.zalmevel.workflow.rule.condition.factory.ConditionServiceFactory4Workflow;
import com.zalmevel.workflow.rule.condition.service.impl.ConditionServiceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(type = "conditionFieldBrowser")
public class ConditionBrowserService extends AbstractWeaBrowserBaseService {
    private Page<ConditionFieldEntity> page = new Page<>(1, 10);

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // Configures the dialog: a localized title with a built-in fallback, width 700, advanced
        // search turned off, and quick search sent under the fieldName key.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(102356, "选择变量"));
        dialogPropsParams.put("width", 700);
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("fieldName");
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> result = new HashMap<String, Object>();
        List<ConditionFieldEntity> datas = new ArrayList<ConditionFieldEntity>();

        long workflowId = DataTransUtil.getLongValue(params.get("workflowId"));
        long sourceId = DataTransUtil.getLongValue(params.get("sourceId"));

        // getTotal resolves the source the same way, so the count and the listed page come from
        // the same manager.
        int sourceType = DataTransUtil.getIntValue(params.get("source"));
        ConditionSource source = ConditionSource.getRuleSource(sourceType);

        ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);

        // Both values go through getIntValue with a default, so a request without paging
        // parameters gets page 1 of size 10.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        page = new Page<>(current, pageSize);

        // Every request loads the whole list and passes the request params through unchanged;
        // paging happens only in the steps below.
        datas = conditionSetService.getConditionFieldList(params, OrgUtil.getCurrentUser());
        // In-memory slice: with 25 fields and pageSize 10, page 2 is indexes 10..20 and page 3 is
        // 20..25. A page past the end gives an empty list.
        int start = (current - 1) * pageSize;
        // A page number of zero or less makes start negative (current 0 with pageSize 10 gives
        // -10); this branch returns an empty list instead of calling subList with an index it
        // would reject.
        if (start < 0 || start >= datas.size()) {
            datas = new ArrayList<ConditionFieldEntity>();
        } else if (current * pageSize > datas.size()) {
            datas = datas.subList(Math.min((current - 1) * pageSize, datas.size()), datas.size());
        } else {
            // Full page: both bounds lie inside the list.
            datas = datas.subList((current - 1) * pageSize, current * pageSize);
        }
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        // The template's dataKeys name the entity properties shown in each row.
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return null;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Counts the unsliced list from the manager chosen by source, so the pager total matches
        // what getBrowserData slices.
        int sourceType = DataTransUtil.getIntValue(params.get("source"));
        ConditionSource source = ConditionSource.getRuleSource(sourceType);
        ConditionServiceManager conditionSetService = ConditionServiceFactory4Workflow.getConditionServiceManager(source);
        List<ConditionFieldEntity> datas = conditionSetService.getConditionFieldList(params, OrgUtil.getCurrentUser());
        return datas.size();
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
     * Single default template in the col1_row2 theme that shows the name and detailName of each
     * field.
     */
    public static Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap<String, Object>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        dataKeys.add("detailName");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<String, Object>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        // Autocomplete uses the same source lookup and page slicing as the main list.
        return getBrowserData(params);
    }
}
