/*
 * Backs the workflowSDKModule selection dialog with an in-memory list of SDK modules taken from
 * SdkUtil for the current user. Each request reloads that list, filters it by name, slices out one
 * page, and converts the entries to maps through SdkUtil. getTotal repeats the load and
 * quick-search filter without paging, so its count matches what getBrowserData pages through.
 * browserAutoComplete filters on searchValue instead of the quick-search name.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("workflowSDKModuleBrowserService")
@WeaBrowserTypeLink(module = "workflow/pathdef", type = "workflowSDKModule")
public class ModuleBrowserService extends AbstractWeaBrowserBaseService {
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;
    @Autowired
    SdkUtil sdkUtil;

    //初始化
    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(153063, "选择模块"));
        dialogPropsParams.put("width", 700);
        dialogPropsParams.put("icon", "Icon-Approval-process-o");
        dialogPropsParams.put("iconBgcolor", "#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);

        Map<String, String> associativeProps = new HashMap<>();
        bean.setBrowserAssociativeProps(associativeProps);
        // Advanced search is off; the quick-search box submits its text under the key name, which
        // dataQuickSearchFilter reads.
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("name");
        bean.setQuickSearchPlaceHolder(SystemEnv.getHtmlLabelName(155092, "请输入模块名称"));
        return bean;
    }


    //组件获取数据的方法
    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        // The order matters: filtering must come before paging, otherwise page slices would be cut
        // from the unfiltered list and disagree with getTotal.
        List<SdkModuleEnum> sdkModuleList = getSdkModuleEnumList();
        // 处理快速搜索
        sdkModuleList = dataQuickSearchFilter(sdkModuleList,params);
        // 处理分页
        sdkModuleList = pageProcess(sdkModuleList,params);
        // 构造结果
        List<Map<String, Object>> datas = buildDatas(sdkModuleList);
        return finalDataProcess(datas);
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        List<SdkModuleEnum> sdkModuleList = getSdkModuleEnumList();
        // 处理快速搜索
        sdkModuleList = dataQuickSearchFilter(sdkModuleList,params);
        // The size is taken after filtering but before paging, so it is the total number of
        // matches, not the length of one page.
        return sdkModuleList.size();
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        List<SdkModuleEnum> sdkModuleList = getSdkModuleEnumList();
        // 处理自动补全搜索
        sdkModuleList = dataAutoCompleteSearchFilter(sdkModuleList,params);
        // 处理分页
        sdkModuleList = pageProcess(sdkModuleList,params);
        // 构造结果
        List<Map<String, Object>> datas = buildDatas(sdkModuleList);
        return finalDataProcess(datas);
    }

    private Map<String, Object> getTemplate() {
        Map<String, Object> defaultMap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row1");
        defaultMap.put("dataKeys", dataKeys);
        Map<String, Object> templateMap = new HashMap<>();
        templateMap.put("default", defaultMap);
        return templateMap;
    }

    private List<Map<String, Object>> buildDatas(List<SdkModuleEnum> sdkModuleList) {
        return sdkUtil.entity2Map(sdkModuleList);
    }

    private Map<String, Object> finalDataProcess(List<Map<String, Object>> datas) {
        Map<String, Object> result = new HashMap<>();
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA, datas);
        result.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, getTemplate());
        result.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return result;
    }

    /**
     * Keeps modules whose name for the current user contains the quick-search text. An empty name
     * keeps every module, since any string contains the empty string, and a missing name key
     * returns the list unchanged.
     */
    private List<SdkModuleEnum> dataQuickSearchFilter(List<SdkModuleEnum> sdkModuleList,Map<String, Object> params){
        WeaUser currentUser = OrgUtil.getCurrentUser();
        Map<String,String> quickSearchDatas=(Map<String,String>)params.get("quickSearchDatas");
        if (quickSearchDatas != null && quickSearchDatas.containsKey("name")) {
            String name = Convert.toStr(quickSearchDatas.get("name"),"");
            return sdkModuleList.stream()
                    .filter(v -> v.getModuleName(currentUser).contains(name))
                    .collect(Collectors.toList());
        } else {
            return sdkModuleList;
        }
    }

    private List<SdkModuleEnum> dataAutoCompleteSearchFilter(List<SdkModuleEnum> sdkModuleList, Map<String, Object> params) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        // A missing searchValue becomes empty and so matches every module.
        return sdkModuleList.stream().filter(v -> v.getModuleName(currentUser).contains(searchValue)).collect(Collectors.toList());
    }

    /**
     * Cuts page current, sized pageSize, out of the filtered list, with defaults of 1 and 10. With
     * 23 modules and a page size of 10: page 2 is subList(10,20), page 3 is subList(20,23) with
     * three items, and page 4 clamps its start to 23 and gives an empty list. The result is a
     * subList view of the input list.
     */
    private List<SdkModuleEnum> pageProcess(List<SdkModuleEnum> sdkModuleList,Map<String, Object> params){
        int current = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("current")), 1);
        int pageSize = DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("pageSize")), 10);
        // Once the page end passes the list size, the end is clamped to the size so subList cannot
        // run past the list.
        if (current*pageSize > sdkModuleList.size()){
            // a page past the end yields an empty list
            sdkModuleList = sdkModuleList.subList(Math.min((current-1)*pageSize,sdkModuleList.size()),sdkModuleList.size());
        }else {
            sdkModuleList = sdkModuleList.subList((current-1)*pageSize,current*pageSize);
        }
        return sdkModuleList;
    }

    private List<SdkModuleEnum> getSdkModuleEnumList(){
        // The module list depends on the current user, so filtering and counting always work on
        // that user's list.
        return sdkUtil.getListSdkModule(OrgUtil.getCurrentUser());
    }
}
