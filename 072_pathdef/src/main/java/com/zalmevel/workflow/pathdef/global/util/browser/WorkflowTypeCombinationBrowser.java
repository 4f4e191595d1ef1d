/*
 * Builds a tabbed selection control in which each tab is its own browser: workflow paths, systems
 * from the intunifytodo module, and e-Builder workflows, plus an odoc hook that adds nothing.
 * getTypesBrowser picks the tabs either from the comma-separated modules parameter or, when
 * sdkShowSet is true, from the current user's SDK display settings. Each append method adds an
 * option and a browser under the same name, and getBrowserBean forwards the request parameters to
 * the workflow and e-Builder tabs. Tab order follows the order of the append calls, not the order
 * of names in modules.
 */
package com.zalmevel.workflow.pathdef.global.util.browser;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.combination.TypesBrowser;
import com.zalmevel.common.component.browser.combination.TypesBrowserOption;
import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserTypesService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.ebuilder.form.client.service.flow.EbuilderFlowStatusNotifierRpc;
import com.zalmevel.publishkit.api.util.PublishKitRuntimeUtil;
import com.zalmevel.teams.domain.EntityType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.engine.applyset.service.impl.SdkShowSetServiceImpl;
import com.zalmevel.workflow.pathdef.global.util.SdkUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("workflowTypeCombinationBrowser")
@WeaBrowserTypeLink(type = "workflowTypeCombinationBrowser")
public class WorkflowTypeCombinationBrowser extends AbstractWeaBrowserTypesService {

    private static final Logger log = LoggerFactory.getLogger(WorkflowTypeCombinationBrowser.class);

    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;
    /**
     * Turns the configured SDK module ids into module enums in getSdkShowSet.
     */
    @Autowired
    private SdkUtil sdkUtil;
    /**
     * Builds the RPC client that appendEbuilder asks whether to leave out the e-Builder tab.
     */
    @Autowired
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    @Override
    public TypesBrowser getTypesBrowser(String module, Map<String, Object> params) {
        //sdkShowSet=true
        boolean sdkShowSet = "true".equals(DataTransUtil.null2String(params.get("sdkShowSet")).trim());
        // The settings path ignores modules entirely and returns its own set of tabs.
        if (sdkShowSet) {
            return getSdkShowSet(params);
        }

        TypesBrowser typesBrowser = new TypesBrowser();
        String moduleStr = DataTransUtil.null2String(params.get("modules")).trim();
        if (!moduleStr.isEmpty()) {
            // Names must match exactly, because items are not trimmed after the split: "workflow,
            // iut" matches workflow but not " iut".
            List<String> modules = Arrays.asList(moduleStr.split(","));
            // 工作流
            if(modules.contains(EntityType.workflow.name())) {
                appendWorkflow(typesBrowser, params);
            }
            // 异构系统
            if(modules.contains("iut")) {
                appendIut(typesBrowser, params);
            }
            // 公文
            if(modules.contains(EntityType.odoc.name())) {
                appendOdoc(typesBrowser, params);
            }
            // eb
            if(modules.contains(EntityType.ebuilderworkflow.name())) {
                appendEbuilder(typesBrowser, params);
            }
        } else {
            // 流程
            appendWorkflow(typesBrowser, params);
            // 异构系统
            appendIut(typesBrowser, params);
            // 公文
            appendOdoc(typesBrowser, params);
            // eb
            appendEbuilder(typesBrowser, params);
        }
        return typesBrowser;
    }

    private void appendWorkflow(TypesBrowser typesBrowser, Map<String, Object> params) {
        typesBrowser.getOptions().add(new TypesBrowserOption(EntityType.workflow.name(), SystemEnv.getHtmlLabelName(20571, "工作流程")));
        typesBrowser.getBrowsers().put(EntityType.workflow.name(), getBrowserBean(ModuleUtil.getWorkflowPathDefModuleUrl(), params));
    }

    private void appendIut(TypesBrowser typesBrowser, Map<String, Object> params) {
        typesBrowser.getOptions().add(new TypesBrowserOption("iut", SystemEnv.getHtmlLabelName(237475, "异构系统")));
        // Unlike getBrowserBean, this takes only browserMultiple and hasAdvanceSearch from the
        // request, so no other parameters reach this tab.
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule("intunifytodo");
        browserBean.setType("IutSysInfoBrowser");
        Map<String, Object> commonParams = new HashMap<>();
        // Only the exact string "true" turns on multiple selection; any other value, including a
        // missing one, gives single selection.
        boolean multiple = "true".equals(DataTransUtil.null2String(params.get("browserMultiple")));
        browserBean.setMultiple(multiple);
        commonParams.put("browserMultiple", multiple);
        browserBean.setCommonParams(commonParams);
        browserBean.setHasAdvanceSearch("true".equals(DataTransUtil.null2String(params.get("hasAdvanceSearch"))));
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        browserBean.setBrowserAssociativeProps(associativeProps);
        typesBrowser.getBrowsers().put("iut", browserBean);
    }

    private void appendOdoc(TypesBrowser typesBrowser, Map<String, Object> params) {
        // 公文暂不展示
    }

    private void appendEbuilder(TypesBrowser typesBrowser, Map<String, Object> params){

        boolean isEbModuleCard = false;

        try {
            // Asks the ebuilderworkflow service, through any available app id, for a flag; a true
            // answer returns before the option is added.
            isEbModuleCard = publishKitRuntimeUtil.buildRpcService(EbuilderFlowStatusNotifierRpc.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId()).StatusNotifier();
        } catch (Exception e) {
            // On failure the flag stays false, so the e-Builder tab is still added.
            log.error("Exception", e);
        }

        if (isEbModuleCard) {
            return;
        }

        typesBrowser.getOptions().add(new TypesBrowserOption(EntityType.ebuilderworkflow.name(), SystemEnv.getHtmlLabelName(154505, "e-Builder")));
        typesBrowser.getBrowsers().put(EntityType.ebuilderworkflow.name(), getBrowserBean("wfsdk/ebuilder", params));
    }

    private WeaBrowserBean getBrowserBean(String module, Map<String, Object> params) {
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule(module);
        browserBean.setType("workflowPathTypeBrowser");
        Map<String, Object> commonParams = new HashMap<>();
        // Removes modules from the caller's own map rather than a copy, so once the first workflow
        // or e-Builder tab is built, later readers of params no longer see it; everything else in
        // the request is copied into commonParams.
        if (params.containsKey("modules")) {
            params.remove("modules");
        }
        commonParams.putAll(params);
        boolean multiple = "true".equals(DataTransUtil.null2String(params.get("browserMultiple")));
        // Replaces the forwarded browserMultiple string with a boolean, so the sub-browser
        // receives true or false and never the raw text.
        commonParams.put("browserMultiple", multiple);
        browserBean.setCommonParams(commonParams);
        browserBean.setMultiple(multiple);
        boolean hasAdvanceSearch = "true".equals(DataTransUtil.null2String(params.get("hasAdvanceSearch")));
        browserBean.setHasAdvanceSearch(hasAdvanceSearch);
        Map<String, String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder", SystemEnv.getHtmlLabelName(53718, "请选择"));
        browserBean.setBrowserAssociativeProps(associativeProps);
        return browserBean;
    }

    private TypesBrowser getSdkShowSet(Map<String, Object> params) {
        WeaUser currentUser = OrgUtil.getCurrentUser();
        WfpSdkShowSetEntity sdkShowSetEntity = ServiceUtil.getService(SdkShowSetServiceImpl.class, currentUser).getSdkShowSetInfo(currentUser);
        TypesBrowser typesBrowser = new TypesBrowser();

        // 工作流程
        appendWorkflow(typesBrowser, params);
        // 异构系统
        appendIut(typesBrowser, params);

        if (sdkShowSetEntity == null || sdkShowSetEntity.getEnableShow() != 1) {
            return typesBrowser;
        }

        // A rangeSelect of 0 offers both optional kinds; any other value limits them to the module
        // ids listed in rangeValue.
        if (sdkShowSetEntity.getRangeSelect() == 0) {
            appendOdoc(typesBrowser, params);
            appendEbuilder(typesBrowser, params);
        } else {
            // Example: rangeValue "3,7" becomes ids [3, 7], which sdkUtil turns into the module
            // list that is then checked for ODOC and EBULDER.
            List<Long> ids = Arrays.stream(DataTransUtil.null2String(sdkShowSetEntity.getRangeValue()).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
            List<SdkModuleEnum> sdkRangeList = sdkUtil.getSdkModuleListFilterPayByModuleIds(ids, currentUser);
            if (sdkRangeList.contains(SdkModuleEnum.ODOC)) {
                appendOdoc(typesBrowser, params);
            }

            if (sdkRangeList.contains(SdkModuleEnum.EBULDER)) {
                appendEbuilder(typesBrowser, params);
            }
        }
        return typesBrowser;
    }

}
