/*
 * Serves a picker of operation menus. init describes the dialog. getBrowserData and
 * browserAutoComplete both load the current user's menu list from MenuExtUtil, narrow it by name,
 * cut one page from it and wrap that page in the list-result map. getTotal does the same load and
 * filter but skips paging, so its count equals the rows spread over all pages. Filtering and
 * paging run in memory on each call, and nothing is kept between requests.
 */
package com.zalmevel.workflow.engine.applyset.browser.globalmenu;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.util.globalmeau.MenuExtUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 操作菜单选择浏览按钮
 */
@Component
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "workflowMenuType")
public class MenuTypeBrowser extends AbstractWeaBrowserBaseService {
     /**
      * Supplies the menu rows as maps; the "name" entry of each row is what filtering and the
      * display template read.
      */
     @Autowired
     private MenuExtUtil menuExtUtil;
    public MenuTypeBrowser() {
        super();
    }

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();

        Map<Object, Object> dialogPropsParams = new HashMap<Object, Object>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(115235L, "选择操作菜单"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        Map<String, String> associativeProps = new HashMap<String, String>();
        bean.setBrowserAssociativeProps(associativeProps);

        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("name");

        bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(228176L, "请输入操作菜单名称"));
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        WeaUser currentUser= OrgUtil.getCurrentUser();
        List<Map<String,Object>> datas=menuExtUtil.getNeedHideMenuList(currentUser);
        datas = searchFilter(datas,params);
        datas = pageProcess(datas,params);
        return getResultMap(datas);
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        WeaUser currentUser= OrgUtil.getCurrentUser();
        List<Map<String,Object>> datas=menuExtUtil.getNeedHideMenuList(currentUser);
        datas = searchFilter(datas,params);
        datas = pageProcess(datas,params);
        return getResultMap(datas);
    }

    /**
     * Counts matching rows across all pages, using the same filter as the data calls.
     */
    public int getTotal(Map<String, Object> params) throws Exception {
        WeaUser currentUser= OrgUtil.getCurrentUser();
        List<Map<String,Object>> datas=menuExtUtil.getNeedHideMenuList(currentUser);
        datas = searchFilter(datas,params);
        return datas.size();
    }

    /**
     * 结果封装
     */
    private Map<String, Object> getResultMap(List<Map<String, Object>> datas) {
        Map<String, Object> result = new HashMap<String, Object>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);

        Map<String, Object> defaultMap = new HashMap<String, Object>();
        Map<String, Object> templateMap = new HashMap<String, Object>();
        List<String> dataKeys = new ArrayList<String>();
        dataKeys.add("name");

        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        templateMap.put("default", defaultMap);

        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, templateMap);
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * searchValue wins when it is not empty, otherwise quickSearchDatas.name is used; if both are
     * empty the list comes back unchanged. Matching is a case-sensitive substring test, so "Appr"
     * keeps "Approve" but not "approve", and rows without a name become "" and drop out under any
     * filter.
     */
    private List<Map<String, Object>> searchFilter(List<Map<String, Object>> datas,Map<String, Object> params) {
        Map<String, Object> quickSearchDatas = (Map) params.getOrDefault("quickSearchDatas", new HashMap<>());
        String name = DataTransUtil.null2String(quickSearchDatas.get("name"));
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        String value = searchValue.isEmpty() ? name : searchValue;
        if (value.isEmpty()) {
            return datas;
        }else{
            return datas.stream().filter(v-> DataTransUtil.null2String(v.get("name")).indexOf(value) > -1).collect(Collectors.toList());
        }
    }

    private List<Map<String, Object>> pageProcess(List<Map<String, Object>> datas,Map<String, Object> params) {
        // current is the page number and defaults to 1; pageSize defaults to 10.
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // 页码超出数据范围时返回空页
        if ((current-1)*pageSize>datas.size()){
            return new ArrayList<>();
        }
        // A last partial page is cut at the list end: 23 rows, pageSize 10 and current 3 give
        // subList(20, 23), three rows. A start exactly at the size, such as 20 rows and page 3,
        // passes the check above and yields an empty sublist.
        if (current*pageSize>datas.size()){
            datas = datas.subList((current-1)*pageSize,datas.size());
        }else{
            datas = datas.subList((current-1)*pageSize,current*pageSize);
        }
        // The page returned is a subList view backed by the loaded list.
        return datas;
    }
}
