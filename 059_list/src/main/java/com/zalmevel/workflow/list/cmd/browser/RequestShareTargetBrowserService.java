/*
 * Builds the type selector used to pick whom a workflow request is shared with. Each kind of share
 * target becomes an option keyed by its type id, paired with a browser bean under the same key
 * that supplies that kind's pick list. Subcompany and external-contact entries appear only when
 * the current user's tenant supports them. When security levels are on for the user and a
 * non-empty secretLevel parameter arrives, it is forwarded to the person and external pickers.
 */
package com.zalmevel.workflow.list.cmd.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserTypesService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.cfg.org.OrgConfig;
import com.zalmevel.workflow.common.constant.right.RequestSharePermissionTargetTypeEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.list.util.RequestListSecLevelUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module = "workflow/list", type = "requestShareTargetBrowser")
public class RequestShareTargetBrowserService extends AbstractWeaBrowserTypesService {
	
	/**
	 * Marks the external-contact option key and browser key, so a type id of 5 would give the key
	 * "external_5" rather than a bare number like the internal kinds use.
	 */
	private final String external_prefix = "external_";
    @Override
    public TypesBrowser getTypesBrowser(String module, Map<String, Object> params) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        // Both tenant flags are read once and tested again when browsers are registered, so every
        // conditional option gets a matching browser and vice versa.
        boolean supportExternalUser = OrgUtil.isSupportExternalUser(currentUser.getTenantKey());
        boolean subcompanySupport = OrgConfig.getSubCompService().isSubCompanySupport(OrgUtil.getCurrentUser().getTenantKey());
        TypesBrowser typesBrowser = new TypesBrowser();
        typesBrowser.getOptions().add(new TypesBrowserOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid()), SystemEnv.getHtmlLabelName(1869L, "人员")));
        typesBrowser.getOptions().add(new TypesBrowserOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT_AND_AGENT.getTypeid()), SystemEnv.getHtmlLabelName(1250L, "部门")));
        if(subcompanySupport){
        	typesBrowser.getOptions().add(new TypesBrowserOption(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_SUBCOMPANY.getTypeid()), SystemEnv.getHtmlLabelName(58721L, "分部")));
        }
        typesBrowser.getOptions().add(new TypesBrowserOption(String.valueOf(RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid()), SystemEnv.getHtmlLabelName(68058L,"群组")));
        if (supportExternalUser) {
        	typesBrowser.getOptions().add(new TypesBrowserOption(external_prefix +RequestSharePermissionTargetTypeEnum.EXTERNAL_HRM.getTypeid(), SystemEnv.getHtmlLabelName(65439L, "外部联系人")));
		}
        // No browser is registered under "all" below, so this option has no pick list behind it.
        typesBrowser.getOptions().add(new TypesBrowserOption("all", SystemEnv.getHtmlLabelName(2114L, "所有人")));
        // The person picker is built before the options' browsers are stored so the secretLevel
        // limit can be attached first.
        WeaBrowserBean resourceBrowser = new WeaBrowserBean(module, "resource");
        boolean openSecLevel = RequestListSecLevelUtil.secLevelFlag(currentUser);
        // Params are attached only when both conditions hold; otherwise the person picker runs
        // without a secretLevel limit.
        if (openSecLevel && !StringUtils.isEmpty(DataTransUtil.null2String(params.get("secretLevel")))) {
            Map<String, String> resourceBrowserParams = new HashMap<>();
            resourceBrowserParams.put("secretLevel", DataTransUtil.null2String(params.get("secretLevel")));
            // The same map serves as both complete and data params, so autocomplete and the full
            // list are limited alike.
            resourceBrowser.setCompleteParams(resourceBrowserParams);
            resourceBrowser.setDataParams(resourceBrowserParams);
        }
        // Keys here must equal the option values built above; a mismatch would leave an option
        // with no browser to open.
        typesBrowser.getBrowsers().put(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_RESOURCE.getTypeid()), resourceBrowser);
        typesBrowser.getBrowsers().put(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_DEPARTMENT_AND_AGENT.getTypeid()), new WeaBrowserBean(module, "department"));
        if(subcompanySupport){
        	typesBrowser.getBrowsers().put(String.valueOf(RequestSharePermissionTargetTypeEnum.HRM_SUBCOMPANY.getTypeid()), new WeaBrowserBean(module, "subcompany"));
        }
        typesBrowser.getBrowsers().put(String.valueOf(RequestSharePermissionTargetTypeEnum.GROUP_RESOURCE.getTypeid()),new WeaBrowserBean(module, "channel"));
        if (supportExternalUser) {
        	WeaBrowserBean resourceBrowser_external = new WeaBrowserBean(module, "external");
            // Same secretLevel rule as the internal person picker, applied to external contacts.
            if (openSecLevel && !StringUtils.isEmpty(DataTransUtil.null2String(params.get("secretLevel")))) {
                Map<String, String> resourceBrowserParams = new HashMap<>();
                resourceBrowserParams.put("secretLevel", DataTransUtil.null2String(params.get("secretLevel")));
                resourceBrowser_external.setCompleteParams(resourceBrowserParams);
                resourceBrowser_external.setDataParams(resourceBrowserParams);
            }
        	// Uses the prefixed key, matching the external option added above.
        	typesBrowser.getBrowsers().put(external_prefix +RequestSharePermissionTargetTypeEnum.EXTERNAL_HRM.getTypeid(), resourceBrowser_external);
        }
        return typesBrowser;
    }
}
