/*
 * Serves a fixed, unpaged picker over every value of UnOperaterTypeEnum for workflow query
 * settings. init sets only dialog chrome: title, icon and background colour. getBrowserData and
 * getTotal both walk the whole enum, so the list and the count agree. browserAutoComplete filters
 * the same enum by name, while getMultBrowserDestData resolves already selected ids through
 * RequestListSettingUtil. Each list response carries the same one-column template showing the
 * "name" key, and labels are localized for the current user's language and tenant, falling back to
 * the enum's default name.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.usersetting.UnOperaterTypeEnum;
import com.zalmevel.workflow.common.entity.list.usersetting.UnOperaterTypeEntity;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.util.RequestListSettingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

/**
 * 流程查询浏览框 节点未操作者显示类型
 */
@Component
@WeaBrowserTypeLink(type = "wfcUnoperatorBrowser")
public class RequestUnoperatorBrowserService extends AbstractWeaBrowserBaseService {

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        WeaBrowserBaseBean weaBrowserBaseBean = new WeaBrowserBaseBean();
        // Advanced search is off; the list is the whole enum with no extra filter fields.
        weaBrowserBaseBean.setHasAdvanceSearch(false);
        //处理浏览框dialog属性,前端展示标题 以及icon图标

        HashMap<String, Object> browserDialogPropMap = new HashMap<>();
        // The title label is resolved for the current user's language and tenant, with the literal
        // text as fallback when the label id has no translation.
        browserDialogPropMap.put("title", SystemEnv.getHtmlLabelName(90579L, OrgUtil.getCurrentUser().getLanguageId(), OrgUtil.getCurrentUser().getTenantKey(), "节点未操作者显示类型"));
        browserDialogPropMap.put("icon", "Icon-Approval-process-o");
        browserDialogPropMap.put("iconBgcolor", "#5d9cec");
        weaBrowserBaseBean.setBrowserDialogProps(browserDialogPropMap);
        return weaBrowserBaseBean;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        HashMap<String, Object> results = new HashMap<>();
        List<UnOperaterTypeEntity> unOperaterTypeDatas = new ArrayList<>();
        for (UnOperaterTypeEnum operaterTypeEnum : UnOperaterTypeEnum.values()) {
            // The numeric code is turned into a string id, and the displayed name is the localized
            // label, not getName.
            unOperaterTypeDatas.add(new UnOperaterTypeEntity(operaterTypeEnum.getCode() + "",
                    SystemEnv.getHtmlLabelName(operaterTypeEnum.getLabelId(), OrgUtil.getCurrentUser().getLanguageId(), OrgUtil.getCurrentUser().getTenantKey(), operaterTypeEnum.getDefaultName())));
        }
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA, unOperaterTypeDatas);
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        // Template "default" uses theme col1_row2 and shows only the name field of each entity.
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        // 配置前端展示结果类型
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return results;
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // Equals the number of entries getBrowserData returns, since both cover every enum value.
        return UnOperaterTypeEnum.values().length;
    }

    @Override
    public Map<String, Object> getMultBrowserDestData(Map<String, Object> params) throws Exception {
        Map<String, Object> results = new HashMap<>();
        String destStr = DataTransUtil.null2String(params.get("selectIds"));
        List<UnOperaterTypeEntity> unOperaterTypeDatas = new ArrayList<>();
        // Selected ids arrive as a single string from selectIds and are resolved to entities for
        // the current user.
        unOperaterTypeDatas = RequestListSettingUtil.getunOperaterTypeDatas(destStr, OrgUtil.getCurrentUser());
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA, unOperaterTypeDatas);

        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        // Unlike getBrowserData and browserAutoComplete, this response sets no
        // BROWSER_RESULT_DATA_TYPE entry.
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        return results;
    }

    @Override
    public Map<String, Object> browserAutoComplete(Map<String, Object> params) throws Exception {
        String searchValue = DataTransUtil.null2String(params.get("searchValue"));
        HashMap<String, Object> results = new HashMap<>();
        List<UnOperaterTypeEntity> unOperaterTypeDatas = new ArrayList<>();
        for (UnOperaterTypeEnum unOperaterTypeEnum : UnOperaterTypeEnum.values()) {
            // Matching is against getName, not the localized label the user sees; an empty search
            // value matches every entry because String.contains of an empty string is true.
            if (unOperaterTypeEnum.getName().contains(searchValue)) {
                unOperaterTypeDatas.add(new UnOperaterTypeEntity(unOperaterTypeEnum.getCode() + "",
                        SystemEnv.getHtmlLabelName(unOperaterTypeEnum.getLabelId(), OrgUtil.getCurrentUser().getLanguageId(), OrgUtil.getCurrentUser().getTenantKey(), unOperaterTypeEnum.getDefaultName())));
            }
        }
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA, unOperaterTypeDatas);
        HashMap<String, Object> defaultMap = new HashMap<>();
        HashMap<String, Object> basemap = new HashMap<>();
        List<String> dataKeys = new ArrayList<>();
        dataKeys.add("name");
        defaultMap.put("theme", "col1_row2");
        defaultMap.put("dataKeys", dataKeys);
        basemap.put("default", defaultMap);
        results.put(WeaBrowserConstant.BROWSER_RESULT_TEMPLATE, basemap);
        // 配置前端展示结果类型
        results.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return results;
    }
}
