/*
 * Serves a selection dialog that lists the portal dimension tabs of the workflow request list,
 * each as an id and a label localized for the current user. getBrowserData and browserAutoComplete
 * both start from RequestListInitDimensionTabEnum.getPortalTabs() and strip three kinds of tab:
 * the coming-soon tab for tenants that have not paid, tabs the user's tenant has not purchased,
 * and the attention tab when watch authority is missing. getTotal counts tabs with a narrower rule
 * that checks only the watch module's purchase state. getMultBrowserDestData applies the
 * visibility rules to a comma-separated list of chosen ids, so a stored selection cannot bring
 * back a hidden tab. init only sets the dialog's title, icon and colour.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.common.util.TenantUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * 流程中心可选应用
 */
@Component
@WeaBrowserTypeLink(module = "workflow/list", type = "flowCenterAppType")
public class FlowCenterAppTypeBrowserService extends AbstractWeaBrowserBaseService {

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        // No advanced search panel is offered; the only text filtering is browserAutoComplete's
        // substring match on tab names.
        weaBrowserBaseBean.setHasAdvanceSearch(false);
        Map<String,Object> browserDialogPropMap = new HashMap<>();
        // The title is label 13690 in the current user's language and tenant, with the literal
        // Chinese text passed as the default label.
        browserDialogPropMap.put("title", SystemEnv.getHtmlLabelName(13690, OrgUtil.getCurrentUser().getLanguageId(),OrgUtil.getCurrentUser().getTenantKey(), "审批类型"));
        browserDialogPropMap.put("icon", "Icon-Approval-process-o");
        browserDialogPropMap.put("iconBgcolor", "#5d9cec");
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogPropMap);
        return weaBrowserBaseBean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // current is the 1-based page number and pageSize is the number of rows per page; both
        // feed the in-memory slice further down.
        int nPage = DataTransUtil.getIntValue(params.get("current"));
        int pageSize = DataTransUtil.getIntValue(params.get("pageSize"));
        Map<String,Object> results = new HashMap<>();
        List<Map<String, String>> datas = new ArrayList<>();
        List<RequestListInitDimensionTabEnum> portalTabs = RequestListInitDimensionTabEnum.getPortalTabs();
        // Tenants that have not paid never see the coming-soon tab; removeIf alters the list
        // returned by getPortalTabs in place.
        if(!TenantUtil.currentTenantIsPay()) portalTabs.removeIf(child -> RequestListInitDimensionTabEnum.PORTAL_COMING == child);
        // 获取未购模块tab
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // These are the tab keys the user's tenant has not purchased; the stream below keeps only
        // tabs whose key is absent and collects them into a new list, leaving portalTabs as it
        // was.
        List<String> unPurchaseTabList = RequestListPurchaseModuleUtil.getUnPurchaseTabList(currentUser);
        // 移除未购模块tab
        List<RequestListInitDimensionTabEnum> validTab=portalTabs.stream().filter(child -> !unPurchaseTabList.contains(child.getTabkey())).collect(Collectors.toList());
        // The attention tab also needs watch authority for the current module; without it the tab
        // is dropped even when purchased.
        if (validTab.contains(RequestListInitDimensionTabEnum.PORTAL_ATTENTION)
                && !RequestListPurchaseModuleUtil.isHaveWatchAuthority(currentUser, ModuleUtil.getModuleName())){
            validTab.remove(RequestListInitDimensionTabEnum.PORTAL_ATTENTION);
        }
        for (RequestListInitDimensionTabEnum tabEnum : validTab) {
            Map<String, String> map = new HashMap<>();
            // The id is the numeric tab id as a string, the same value getMultBrowserDestData
            // later parses back out of selectIds.
            map.put("id", tabEnum.getTabid() + "");
            map.put("name", SystemEnv.getHtmlLabelName(tabEnum.getTablabel(), OrgUtil.getCurrentUser().getLanguageId(),OrgUtil.getCurrentUser().getTenantKey(), tabEnum.getDefaultLabel()));
            datas.add(map);
        }

        int dataCount = datas.size();
        //返回值
        List<Map<String, String>> subList = new ArrayList<>();
        // The start index is (nPage - 1) * pageSize and the end is capped at dataCount. With 7
        // tabs and pageSize 5, page 2 takes indices 5 to 7 (two rows), while page 3 starts at 10,
        // which is not below 7, so it returns an empty list instead of calling subList. A pageSize
        // of 0 gives subList(0, 0), an empty page.
        if ((nPage - 1) * pageSize < dataCount) {
            // The slice is copied into a fresh ArrayList, so the result is not a view over datas.
            subList.addAll(datas.subList((nPage - 1) * pageSize, (nPage * pageSize < dataCount ? nPage * pageSize : dataCount)));
        }
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA,subList) ;

        // The display template uses the col1_row2 theme and shows only the name key of each row;
        // the other two data methods build the same template.
        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> basemap = new HashMap<>();
        basemap.put("default", defaultMap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,basemap);

        // Marks the result as plain list data.
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return  results;
    }


    /**
     * Counts the visible tabs without building any rows. Purchases are judged only through
     * checkPurchaseModule("watch") rather than through the unpurchased tab list used by
     * getBrowserData.
     */
    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        //所有维度tabs
        List<RequestListInitDimensionTabEnum> portalTabs = RequestListInitDimensionTabEnum.getPortalTabs();
        if(!TenantUtil.currentTenantIsPay()) portalTabs.removeIf(child -> RequestListInitDimensionTabEnum.PORTAL_COMING == child);
        WeaUser user = OrgUtil.getCurrentUser();
        Boolean isPurchaseWatch = RequestListPurchaseModuleUtil.checkPurchaseModule("watch", user);
        // checkPurchaseModule returns a Boolean that can be null; only an explicit false removes
        // the attention tab, and a null result leaves the tab to the authority check below.
        if (isPurchaseWatch != null && !isPurchaseWatch) {
            portalTabs.remove(RequestListInitDimensionTabEnum.PORTAL_ATTENTION);
        }
        if(portalTabs.contains(RequestListInitDimensionTabEnum.PORTAL_ATTENTION)
                && !RequestListPurchaseModuleUtil.isHaveWatchAuthority(OrgUtil.getCurrentUser(), ModuleUtil.getModuleName())){
            portalTabs.remove(RequestListInitDimensionTabEnum.PORTAL_ATTENTION);
        }
        // The count covers every remaining tab, not just the current page.
        return portalTabs.size();
    }




    /**
     * Resolves selectIds back into id/name rows in the order given; repeated ids produce repeated
     * rows because nothing removes duplicates.
     */
    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        WeaUser user = OrgUtil.getCurrentUser();
        List<String> unPurchaseTabList = RequestListPurchaseModuleUtil.getUnPurchaseTabList(user);
        // Adding the coming-soon key to the unpurchased list lets the single contains check in the
        // loop hide that tab for unpaid tenants too.
        if (!TenantUtil.currentTenantIsPay()) {
            //未付费租户移除即将上线
            unPurchaseTabList.add(RequestListInitDimensionTabEnum.PORTAL_COMING.getTabkey());
        }
        //监控权限
        boolean haveWatchAuthority = !unPurchaseTabList.contains(RequestListInitDimensionTabEnum.PORTAL_ATTENTION.getTabkey())
                && RequestListPurchaseModuleUtil.isHaveWatchAuthority(user, ModuleUtil.getModuleName());
        String destStr =  DataTransUtil.null2String(params.get("selectIds"));
        List<Map<String, String>> destDatas = new ArrayList<>();
        // Each entry is parsed as an int tab id; an id that maps to no tab comes back as null and
        // is skipped below.
        String [] destArr =  destStr.split(",");
        for (String s : destArr) {
            RequestListInitDimensionTabEnum tabEnum = RequestListInitDimensionTabEnum.getTabByTabId(DataTransUtil.getIntValue(s));
            // haveWatchAuthority is false when the attention tab is unpurchased or the user lacks
            // watch authority for the module. A null tabEnum never equals the constant, so this
            // test can run before the null check.
            if(!haveWatchAuthority && RequestListInitDimensionTabEnum.PORTAL_ATTENTION == tabEnum){
                //无监控权限 && tab=我关注
                continue;
            }
            if(tabEnum == null || unPurchaseTabList.contains(tabEnum.getTabkey())){
                continue;
            }
            Map<String, String> map = new HashMap<>();
            map.put("id", tabEnum.getTabid() + "");
            map.put("name", SystemEnv.getHtmlLabelName(tabEnum.getTablabel(), OrgUtil.getCurrentUser().getLanguageId(),
                    OrgUtil.getCurrentUser().getTenantKey(),tabEnum.getDefaultLabel()));
            destDatas.add(map);
        }

        // Unlike the other list methods, no data-type entry is put into this result.
        Map<String,Object> results = new HashMap<>();
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA,destDatas) ;

        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        List<String> dataKeys = new ArrayList<>();
        defaultMap.put("dataKeys", dataKeys);
        dataKeys.add("name");
        Map<String, Object> basemap = new HashMap<>();
        basemap.put("default", defaultMap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,basemap);

        return results;
    }

    /**
     * Returns every visible tab whose localized name contains searchValue, without paging, under
     * the same visibility rules as getBrowserData.
     */
    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        WeaUser currentUser = OrgUtil.getCurrentUser();
        List<Map<String, String>> data = new ArrayList<>();
        List<RequestListInitDimensionTabEnum> portalTabs = RequestListInitDimensionTabEnum.getPortalTabs();
        if (!TenantUtil.currentTenantIsPay()) {
            portalTabs.removeIf(child -> RequestListInitDimensionTabEnum.PORTAL_COMING == child);
        }
        // 获取未购模块tab
        List<String> unPurchaseTabList = RequestListPurchaseModuleUtil.getUnPurchaseTabList(currentUser);
        // Here the unpurchased tabs are removed from portalTabs itself rather than from a filtered
        // copy.
        portalTabs.removeIf(child -> unPurchaseTabList.contains(child.getTabkey()));
        if (portalTabs.contains(RequestListInitDimensionTabEnum.PORTAL_ATTENTION)
                && !RequestListPurchaseModuleUtil.isHaveWatchAuthority(currentUser, ModuleUtil.getModuleName())){
            portalTabs.remove(RequestListInitDimensionTabEnum.PORTAL_ATTENTION);
        }

        for (RequestListInitDimensionTabEnum tabEnum : portalTabs) {
            String tabName = SystemEnv.getHtmlLabelName(tabEnum.getTablabel(), currentUser.getLanguageId(), currentUser.getTenantKey(), tabEnum.getDefaultLabel());
            // This is a case-sensitive substring match on the localized name, so an empty
            // searchValue matches every tab.
            if (tabName.contains(searchValue)){
                Map<String, String> map = new HashMap<>();
                map.put("id", tabEnum.getTabid() + "");
                map.put("name", tabName);
                data.add(map);
            }
        }

        Map<String,Object> results = new HashMap<>() ;
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA,data) ;

        Map<String, Object> defaultMap = new HashMap<>();
        defaultMap.put("theme", "col1_row2");
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> basemap = new HashMap<>();
        basemap.put("default", defaultMap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE,basemap);

        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());

        return results;
    }



}
