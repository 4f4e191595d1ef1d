/*
 * Serves a selection dialog over sign-group column records (WfpSigngroupCol), showing each record
 * by its group name and returning its id. init describes the dialog, its fetch command and a "new"
 * button, and getBrowserConditionInfo supplies a single name search field. getBrowserData,
 * browserAutoComplete and getTotal each turn an optional group-name filter into a paged query
 * through getPage, which stamps tenant, language and module from the current user and module
 * context. getMultBrowserDestData loads chosen records by id instead. Every list result is shaped
 * by getResultMap into name/id rows plus a display template.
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
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.signgroup.WfpSigngroupCol;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.dao.signgroup.SignGroupColDao;
import com.zalmevel.workflow.engine.applyset.entity.signgroup.SignGroupColPage;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupColUtil;
import com.zalmevel.workflow.engine.applyset.util.signgroup.SignGroupUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @description 加签模块列表选择浏览框
 */
@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "workflowSignGroupCol")
public class SignGroupColBrowser extends AbstractWeaBrowserBaseService {
    /**
     * Used by getPage for filtered paged queries and by getMultBrowserDestData for lookup by id.
     */
    @Autowired
    private SignGroupColDao signGroupColDao;

    /**
     * The "groupName" quick-search name set here must match the key that getBrowserData and
     * getTotal read from quickSearchDatas; the "cmd" value is merged into the data fetch request.
     */
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();

        Map<String, String> browserDialogProps = new HashMap<String, String>();
        browserDialogProps.put("title", SystemEnv.getHtmlLabelName(209437l, "选择显示内容模板"));
        browserDialogProps.put("icon", "Icon-Approval-process-o");
        browserDialogProps.put("iconBgcolor", "#68a5ff");
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogProps);

        // 浏览框的后台取数cmd中加dataParams的信息
        Map<Object, Object> dataParams = new HashMap<>(16);
        dataParams.put("cmd", "list");

        weaBrowserBaseBean.setDataParams(dataParams);
        weaBrowserBaseBean.setHasAdvanceSearch(false);
        weaBrowserBaseBean.setQuickSearchName("groupName");

        // 外层+号的信息
        Map<String, Object> extraButton = new HashMap<String, Object>(16);
        extraButton.put("position", "inContent");
        extraButton.put("icon", "Icon-add-to01");
        extraButton.put("content", SystemEnv.getHtmlLabelName(2141l, "新建"));
        // The "new" button opens the named front-end dialog component, passing the current module
        // type's entity name and a data map with groupId 0.
        Map<String, Object> dialogMap = new HashMap<String, Object>(16);
        dialogMap.put("app", "@weapp/workflow");
        dialogMap.put("compName", "ApplySet");
        dialogMap.put("wfCompName", "AddSignMouldColPropsDialog");
        dialogMap.put("module", ModuleUtil.getModuleType().getEntityType().name());
        Map<String, Object> data = new HashMap<>(16);
        data.put("groupId", 0);
        extraButton.put("data", data);
        extraButton.put("dialog", dialogMap);
        Map<String, Object> extraButtonProps = new HashMap<>(16);
        extraButtonProps.put("isExtraBtnClickable", true);
        extraButton.put("btnProps", extraButtonProps);

        weaBrowserBaseBean.setExtraButtons(extraButton);

        return weaBrowserBaseBean;
    }

    /**
     * The condition gets a fresh random id on each call; its one layout line pairs the "in"
     * operator held in nameCondition with the groupName text input.
     */
    @Override
    public WeaSearchCondition getBrowserConditionInfo(Map<String, Object> params) throws Exception {
        WeaSearchCondition weaSearchCondition = new WeaSearchCondition(UUID.randomUUID().toString());
        weaSearchCondition.getItems().put("groupName", new WeaSearchConditionItem(WeaSearchConditionItemType.INPUT));
        weaSearchCondition.getData().put("nameCondition", "in");
        List<WeaSearchConditionLayout> firstLine = new ArrayList<WeaSearchConditionLayout>();
        firstLine.add(new WeaSearchConditionLayout("groupName", SystemEnv.getHtmlLabelName(124634l, "列表模块名称"), new String[]{"nameCondition", "groupName"}));
        weaSearchCondition.getLayout().add(firstLine);
        return weaSearchCondition;
    }

    /**
     * Unlike getBrowserData, the typed text comes from "searchValue" rather than from
     * quickSearchDatas; 10 and 1 are the defaults handed to getLongValue for page size and page
     * number.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {

        HashMap<String, Object> resultMap = new HashMap<String, Object>(16);
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        long pageSize = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long current = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("current")), 1);

        String groupName = DataTransUtil.null2String(params.get("searchValue"));
        Map<String, String> seachParam = new HashMap<>(16);
        // Blank text or the literal "null" in any letter case leaves seachParam empty, so no
        // groupName filter reaches getQueryWrapper.
        if (!"".equals(groupName) && !("null".equalsIgnoreCase(groupName))) {
            seachParam.put("groupName", groupName);
        }
        SignGroupColPage<WfpSigngroupCol> page = getPage(seachParam, current, pageSize);

        List<WfpSigngroupCol> dataList = page.getRecords();
        // Only the current page's records are formatted; no total is returned here, getTotal
        // supplies it separately.
        resultMap = getResultMap(resultMap, dataList);
        return resultMap;
    }

    /**
     * History saving is a no-op that returns an empty map.
     */
    @Override
    public Map<String, Object> saveBrowserHistoryData(Map<String, Object> params) throws Exception {
        return new HashMap<String, Object>(16);
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>(16);
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        long pageSize = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        long current = DataTransUtil.getLongValue(DataTransUtil.null2String(params.get("current")), 1);

        // A missing quickSearchDatas falls back to an empty map, which yields no filter; a value
        // there that is not a Map throws ClassCastException at this cast.
        Map<String, Object> paraMap = (Map<String, Object>) params.getOrDefault("quickSearchDatas", new HashMap<>());
        String groupName = DataTransUtil.null2String(paraMap.get("groupName"));

        Map<String, String> seachParam = new HashMap<>(16);
        if (!"".equals(groupName) && !("null".equalsIgnoreCase(groupName))) {
            seachParam.put("groupName", groupName);
        }
        SignGroupColPage<WfpSigngroupCol> page = getPage(seachParam, current, pageSize);
        List<WfpSigngroupCol> dataList = page.getRecords();
        resultMap = getResultMap(resultMap, dataList);

        return resultMap;
    }

    /**
     * Needs a current user: if OrgUtil.getCurrentUser returns null, reading the tenant key throws
     * NullPointerException. The user is also handed to getQueryWrapper alongside the name filter.
     */
    private SignGroupColPage<WfpSigngroupCol> getPage(Map<String, String> seachParam, long current, long pageSize) {
        SignGroupColPage<WfpSigngroupCol> page = new SignGroupColPage<>(current, pageSize);

        WeaUser user = OrgUtil.getCurrentUser();
        page.setTenantKey(user.getTenantKey());
        page.setLangId(user.getLanguageId());
        page.setSdkModule(ModuleUtil.getModule());

        QueryWrapper<Map<String, Object>> queryWrapper = SignGroupColUtil.getQueryWrapper(seachParam, user);

        // The DAO's returned page replaces the local one, and callers read getRecords or getTotal
        // from it.
        page = signGroupColDao.selectMyPageForBrowser(page, queryWrapper);
        return page;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> resultMap = new HashMap<String, Object>(16);

        String selectIds = DataTransUtil.null2String(params.get("selectIds"));
        // With no ids the map comes back empty, without data, template or data type.
        if ("".equals(selectIds)) {
            return resultMap;
        }
        List<Long> selectIdList = SignGroupUtil.String2LongList(selectIds, ",");

        List<WfpSigngroupCol> dataList = signGroupColDao.selectBatchIds(selectIdList);
        resultMap = getResultMap(resultMap, dataList);
        return resultMap;
    }


    /**
     * Fills and returns the same map it receives. Each record becomes a map of name and id, with
     * the id as a string, so id 15 named "Finance" becomes {"name":"Finance","id":"15"}. A null
     * dataList gives an empty list. The template's "default" entry uses theme "col1_row2" and
     * shows only the "name" key.
     */
    public HashMap<String, Object> getResultMap(HashMap<String, Object> resultMap, List<WfpSigngroupCol> dataList) {
        List list = new ArrayList<>();
        if (dataList != null) {
            Map<String, String> dataMap = null;
            for (WfpSigngroupCol wfpSignGroupCol : dataList) {
                // A new map per record keeps each list entry separate instead of sharing one
                // mutated map.
                dataMap = new HashMap<>(16);
                dataMap.put("name", wfpSignGroupCol.getGroupName());
                dataMap.put("id", String.valueOf(wfpSignGroupCol.getId()));
                list.add(dataMap);
            }
        }
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, list);
        HashMap<String, Object> defaultMap = new HashMap<>(16);
        HashMap<String, Object> templateMap = new HashMap<>(16);
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");

        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        templateMap.put("default", defaultMap);

        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        // Setting the data type here also covers getMultBrowserDestData, whose map starts empty.
        resultMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return resultMap;
    }

    /**
     * Runs the same filtered query as getBrowserData with page 1 and size 1 only to read the total
     * count, converted through a string to an int with 0 as the fallback.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        Map<String, Object> paraMap = (Map<String, Object>) params.getOrDefault("quickSearchDatas", new HashMap<>());
        String groupName = DataTransUtil.null2String(paraMap.get("groupName"));

        Map<String, String> seachParam = new HashMap<>(16);
        if (!"".equals(groupName) && !("null".equalsIgnoreCase(groupName))) {
            seachParam.put("groupName", groupName);
        }
        SignGroupColPage<WfpSigngroupCol> page = getPage(seachParam, 1, 1);
        return DataTransUtil.getIntValue(DataTransUtil.null2String(page.getTotal()), 0);
    }

}
