/*
 * Serves a picker of sign group templates backed by SignGroupDao, with paging and filtering done
 * in the query rather than in memory. getBrowserData takes the name filter from
 * quickSearchDatas.mouldName and browserAutoComplete takes it from searchValue. Both pass it to
 * getPage, which fills a SignGroupPage with the current user's tenant, language and module plus a
 * query built by SignGroupUtil. getMultBrowserDestData reloads already chosen templates by id, and
 * getResultMap turns every record set into the same name/id list shape. getTotal reuses getPage
 * with a one-row page only to read the total.
 */
package com.zalmevel.workflow.engine.applyset.browser.signgroup;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.component.search.WeaSearchCondition;
import com.zalmevel.common.component.search.item.WeaSearchConditionItem;
import com.zalmevel.common.component.search.item.WeaSearchConditionItemType;
import com.zalmevel.common.component.search.layout.WeaSearchConditionLayout;
import com.zalmevel.common.elog.util.Util;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroup;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupPage;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as the workflowSignGroupMould browser of workflow/pathdef; it keeps no per-request
 * state besides the injected DAO.
 */
@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "workflowSignGroupMould")
public class SignGroupBrowser extends AbstractWeaBrowserBaseService {

    @Autowired
    private SignGroupDao signGroupDao;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        Map<String, String> browserDialogProps = new HashMap<String, String>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(87719L, "选择模板"));
        browserDialogProps.put("icon", "Icon-Approval-process-o");
        browserDialogProps.put("iconBgcolor", "#68a5ff");
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

        Map<Object, Object> dataParams = new HashMap<Object, Object>();
        dataParams.put("cmd", "list");
        weaBrowserBaseBean.setDataParams(dataParams);
        weaBrowserBaseBean.setHasAdvanceSearch(false);
        weaBrowserBaseBean.setQuickSearchName("mouldName");

        return weaBrowserBaseBean;
    }

    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        // 初始条件信息对象
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition(UUID.randomUUID().toString());

        // Adds one text input for mouldName. nameCondition is preset to "in", and the layout below
        // shows it on the same row.
        weaSearchCondition.getItems().put("mouldName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getData().put("nameCondition", "in");

        // 条件布局信息
        List<WeaSearchConditionLayout> firstLine = new ArrayList<>();
        firstLine.add(new WeaSearchConditionLayout("mouldName", SystemEnv.getHtmlLabelName(124634L, "列表模块名称"), new String[]{"nameCondition", "mouldName"}));
        weaSearchCondition.getLayout().add(firstLine);
        return weaSearchCondition;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<>();

        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        long pageSize = params.get("pageSize") == null ? 10 : (int) params.get("pageSize");
        long current = params.get("current") == null ? 1 : (int) params.get("current");
        String mouldName = Util.null2String(params.get("searchValue"));

        Map<String, String> seachParam = new HashMap<>();
        // Empty text and the literal string "null", in any case, add no entry, so the query is
        // built without a name condition.
        if (!"".equals(mouldName) && !"null".equalsIgnoreCase(mouldName)) {
            seachParam.put("mouldName", mouldName);
        }

        // Only the records of the requested page are used here; the page total is read by getTotal
        // instead.
        SignGroupPage<WfpSigngroup> page = getPage(seachParam, current, pageSize);
        List<WfpSigngroup> dataList = page.getRecords();

        resultMap = getResultMap(resultMap, dataList);

        return resultMap;
    }

    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<String, Object>();
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<>();

        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        long pageSize = params.get("pageSize") == null ? 10 : (int) params.get("pageSize");
        long current = params.get("current") == null ? 1 : (int) params.get("current");

        // Unlike browserAutoComplete, the filter text comes from the quick search field; a missing
        // quickSearchDatas map counts as no filter.
        Map<String, Object> paraMap = (Map) params.getOrDefault("quickSearchDatas", new HashMap<>());
        String mouldName = Util.null2String(paraMap.get("mouldName"));

        Map<String, String> seachParam = new HashMap<>();
        if (!"".equals(mouldName) && !"null".equalsIgnoreCase(mouldName)) {
            seachParam.put("mouldName", mouldName);
        }

        SignGroupPage<WfpSigngroup> page = getPage(seachParam, current, pageSize);
        List<WfpSigngroup> dataList = page.getRecords();

        resultMap = getResultMap(resultMap, dataList);

        return resultMap;
    }

    /**
     * Tenant, language and module are set on the page before the query runs. The page object
     * returned by the DAO replaces the local one and carries the records and the total that the
     * callers read.
     */
    private SignGroupPage<WfpSigngroup> getPage(Map<String, String> seachParam, long current, long pageSize){
        SignGroupPage<WfpSigngroup> page = new SignGroupPage<>(current, pageSize);
        WeaUser user = OrgUtil.getCurrentUser();
        page.setTenantKey(user.getTenantKey());
        page.setLangId(user.getLanguageId());
        page.setSdkModule(ModuleUtil.getModule());
        QueryWrapper<Map<String, Object>> queryWrapper = SignGroupUtil.getQueryWrapper(seachParam, user);
        page = signGroupDao.selectMyPage(page, "", queryWrapper);
        return page;
    }

    /**
     * 获取多选的已选数据
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<>();
        String selectIds = DataTransUtil.null2String(params.get("selectIds"));
        if ("".equals(selectIds)) return resultMap;
        List<Long> selectIdList = SignGroupUtil.String2LongList(selectIds, ",");
        List<WfpSigngroup> dataList = signGroupDao.selectBatchIds(selectIdList);
        resultMap = getResultMap(resultMap, dataList);
        return resultMap;
    }

    /**
     * Maps each record to {"name": mouldName, "id": id as a string}; a null list gives an empty
     * data list. The template uses theme col1_row2 with dataKeys name, and the given map is filled
     * in place and returned.
     */
    public HashMap<String, Object> getResultMap(HashMap<String, Object> resultMap, List<WfpSigngroup> dataList) {
        List list = new ArrayList<>();
        if (dataList != null) {
            Map<String, String> dataMap = null;
            for (WfpSigngroup WfpSignGroup : dataList) {
                dataMap = new HashMap<>();
                dataMap.put("name", WfpSignGroup.getMouldName());
                dataMap.put("id", String.valueOf(WfpSignGroup.getId()));
                list.add(dataMap);
            }
        }
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);

        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> templateMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");

        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        templateMap.put("default", defaultMap);

        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return resultMap;
    }

    public int getTotal(Map<String, Object> params) throws Exception {
        Map<String, Object> paraMap = (Map) params.getOrDefault("quickSearchDatas", new HashMap<>());
        String mouldName = Util.null2String(paraMap.get("mouldName"));
        Map<String, String> seachParam = new HashMap<>();
        if (!"".equals(mouldName) && !"null".equalsIgnoreCase(mouldName)) {
            seachParam.put("mouldName", mouldName);
        }
        // A one-row first page is enough because only the total is read. The total is passed
        // through a string into an int, with 0 as the fallback.
        SignGroupPage<WfpSigngroup> page = getPage(seachParam, 1, 1);
        return DataTransUtil.getIntValue(DataTransUtil.null2String(page.getTotal()), 0);
    }

}
