/*
 * Builds a tabbed path picker in which each tab offers workflow paths of one module through its
 * own sub-browser. getTypesBrowser takes the tabs from one of three sources: the comma-separated
 * modules parameter, every module when that parameter is blank, or, when sdkShowSet is "true", the
 * current user's SDK display settings read in getSdkShowSet. The append methods add an option and
 * register a WeaBrowserBean under the same key, so options and browsers stay paired. The workflow,
 * odoc, e-Builder and fna tabs build that bean with getBrowserBean, which copies the request
 * parameters into it, while the iut tab builds its own.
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
import com.zalmevel.workflow.common.constant.pathdef.path.WfpBelongType;
import com.zalmevel.workflow.common.constant.sdk.SdkModuleEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.sdkshow.WfpSdkShowSetEntity;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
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

/**
 * 下拉按钮的树形选择框封装
 */
@Component("workflowCombinationBrowser")
@WeaBrowserTypeLink(type="workflowCombinationBrowser")
public class WorkflowCombinationBrowser extends AbstractWeaBrowserTypesService {

    private static final Logger log = LoggerFactory.getLogger(WorkflowCombinationBrowser.class);

    /**
     * Decides, per tenant, whether the odoc tab may appear.
     */
    @Autowired
    private ModulePurchasedUtil modulePurchasedUtil;

    /**
     * Turns the module ids stored in the SDK display settings into SdkModuleEnum values for
     * getSdkShowSet.
     */
    @Autowired
    private SdkUtil sdkUtil;

    /**
     * Used only to reach the e-Builder status RPC that can hide the e-Builder tab.
     */
    @Autowired
    private PublishKitRuntimeUtil publishKitRuntimeUtil;

    @Override
    public TypesBrowser getTypesBrowser(String module,Map<String, Object> params) {

        // Only the exact text "true", after trimming, selects the settings-driven tab list. Any
        // other value, or no key, falls through to the modules parameter.
        boolean sdkShowSet = "true".equals(DataTransUtil.null2String(params.get("sdkShowSet")).trim());
        if (sdkShowSet){
            return getSdkShowSet(params);
        }

        TypesBrowser typesBrowser = new TypesBrowser();
        String moduleStr = DataTransUtil.null2String(params.get("modules")).trim();
        if (!moduleStr.isEmpty()){
            // Keys are compared exactly after splitting on commas, so "workflow, odoc" yields "
            // odoc" and gets no odoc tab. Tab order follows the if-chain below, not the order in
            // the parameter.
            List<String> modules = Arrays.asList(moduleStr.split(","));
            if (modules.contains(EntityType.workflow.name())){
                appendWorkflow(typesBrowser,params);
            }
            if (modules.contains(EntityType.odoc.name())){
                appendOdoc(typesBrowser,params);
            }
            if (modules.contains(EntityType.ebuilderworkflow.name())){
                appendEbuilder(typesBrowser,params);
            }
            if (modules.contains(EntityType.formdatareport.name())){
                appendReport(typesBrowser,params);
            }
            if (modules.contains(EntityType.fna.name())){
                appendFna(typesBrowser,params);
            }
            // The iut tab has no EntityType constant and is matched by its literal key.
            if (modules.contains("iut")){
                appendIut(typesBrowser,params);
            }
        }else {
            // 未指定模块时追加全部
            appendWorkflow(typesBrowser,params);
            // The order is workflow first, then each SDK tab subject to its own checks, then iut
            // last.
            appendAllSdkModule(typesBrowser,params);
            appendIut(typesBrowser,params);
        }

        return typesBrowser;
    }

    /**
     * 获取通用的浏览器单元
     */
    private WeaBrowserBean getBrowserBean(String module,Map<String, Object> params){

        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule(module);
        // Every tab built here shares the workflowPathBrowser type; only the module path differs,
        // e.g. workflow/pathdef for workflow and wfsdk/ebuilder for e-Builder.
        browserBean.setType("workflowPathBrowser");

        Map<String, Object> commonParams = new HashMap<>();
        // modules 参数不传给子浏览框
        if (params.containsKey("modules")){
            // This removes the key from the caller's params map itself, so later tabs no longer
            // see it either. getTypesBrowser reads modules before any append runs, so the tab
            // choice is not affected.
            params.remove("modules");
        }

        commonParams.putAll(params);
        // A missing or unmatched belongType falls back to COMPANY, so each sub-browser receives a
        // belongType code from the enum.
        WfpBelongType belongType = WfpBelongType.getBelongType(DataTransUtil.getIntValue(DataTransUtil.null2String(params.get("belongType"))));
        if(belongType == null){
            belongType = WfpBelongType.COMPANY;
        }
        commonParams.put("belongType", belongType.getCode());
        // The text flag becomes a boolean that is set on the bean and written over the copied
        // string in commonParams, so the sub-browser gets a real boolean.
        boolean multiple = "true".equals(DataTransUtil.null2String(params.get("browserMultiple")));
        commonParams.put("browserMultiple", multiple);
        browserBean.setCommonParams(commonParams);
        browserBean.setMultiple(multiple);
        boolean hasAdvanceSearch = "true".equals(DataTransUtil.null2String(params.get("hasAdvanceSearch")));
        browserBean.setHasAdvanceSearch(hasAdvanceSearch);

        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        browserBean.setBrowserAssociativeProps(associativeProps);

        return browserBean;
    }

    private void appendWorkflow(TypesBrowser typesBrowser,Map<String, Object> params){

        typesBrowser.getOptions().add(new TypesBrowserOption(EntityType.workflow.name(), SystemEnv.getHtmlLabelName(20571,"工作流程")));
        typesBrowser.getBrowsers().put(EntityType.workflow.name(),getBrowserBean("workflow/pathdef",params));

    }

    private void appendOdoc(TypesBrowser typesBrowser,Map<String, Object> params){
        // Both the option and the browser are added only when isPayModule accepts odoc for the
        // current user's tenant.
        if (modulePurchasedUtil.isPayModule(EntityType.odoc.name(), OrgUtil.getCurrentUser().getTenantKey())){
            typesBrowser.getOptions().add(new TypesBrowserOption(EntityType.odoc.name(),SystemEnv.getHtmlLabelName(154504,"公文管理")));
            typesBrowser.getBrowsers().put(EntityType.odoc.name(),getBrowserBean(EntityType.odoc.name(),params));
        }
    }

    private void appendEbuilder(TypesBrowser typesBrowser,Map<String, Object> params){

        boolean isEbModuleCard = false;
       try {
           // A true result from the RPC suppresses the tab. If the call throws, the error is
           // logged and isEbModuleCard stays false, so the tab is shown.
           isEbModuleCard = publishKitRuntimeUtil.buildRpcService(EbuilderFlowStatusNotifierRpc.class, "ebuilderworkflow", publishKitRuntimeUtil.getAnyAppId()).StatusNotifier();
       }catch (Exception e){
           log.error("Exception",e);
       }
       if (isEbModuleCard){
           return;
       }

        typesBrowser.getOptions().add(new TypesBrowserOption(EntityType.ebuilderworkflow.name(),SystemEnv.getHtmlLabelName(154505,"e-Builder")));
        typesBrowser.getBrowsers().put(EntityType.ebuilderworkflow.name(),getBrowserBean("wfsdk/ebuilder",params));
    }

    private void appendReport(TypesBrowser typesBrowser,Map<String, Object> params){
    }

    private void appendFna(TypesBrowser typesBrowser,Map<String, Object> params){
        typesBrowser.getOptions().add(new TypesBrowserOption(EntityType.fna.name(),SystemEnv.getHtmlLabelName(153697,"电子费控")));
        typesBrowser.getBrowsers().put(EntityType.fna.name(),getBrowserBean(EntityType.fna.name(),params));
    }

    private void appendIut(TypesBrowser typesBrowser,Map<String, Object> params){
        typesBrowser.getOptions().add(new TypesBrowserOption("iut",SystemEnv.getHtmlLabelName(237475,"异构系统")));
        // Built by hand for the intunifytodo module, this bean passes on only browserMultiple, not
        // belongType or the other request parameters.
        WeaBrowserBean browserBean = new WeaBrowserBean();
        browserBean.setModule("intunifytodo");
        browserBean.setType("IutInfoDataBrowser");
        Map<String, Object> commonParams = new HashMap<>();
        boolean multiple = "true".equals(DataTransUtil.null2String(params.get("browserMultiple")));
        browserBean.setMultiple(multiple);
        commonParams.put("browserMultiple", multiple);
        browserBean.setCommonParams(commonParams);
        browserBean.setHasAdvanceSearch("true".equals(DataTransUtil.null2String(params.get("hasAdvanceSearch"))));
        Map<String,String> associativeProps = new HashMap<>();
        associativeProps.put("placeholder",SystemEnv.getHtmlLabelName(53718,"请选择"));
        browserBean.setBrowserAssociativeProps(associativeProps);

        typesBrowser.getBrowsers().put("iut",browserBean);
    }

    /**
     * 获取sdk中心显示设置的数据
     * @param params
     * @return
     */
    private TypesBrowser getSdkShowSet(Map<String, Object> params){

        WeaUser currentUser = OrgUtil.getCurrentUser();
        // If the settings are null, or enableShow is not 1, only the workflow and iut tabs are
        // added.
        WfpSdkShowSetEntity sdkShowSetEntity = ServiceUtil.getService(SdkShowSetServiceImpl.class, currentUser).getSdkShowSetInfo(currentUser);
        TypesBrowser typesBrowser = new TypesBrowser();
        // 流程必定展示
        appendWorkflow(typesBrowser,params);
        if (sdkShowSetEntity != null && sdkShowSetEntity.getEnableShow()==1){

            // A rangeSelect of 0 shows all SDK tabs; any other value limits them to the ids in
            // rangeValue.
            if (sdkShowSetEntity.getRangeSelect() == 0){
                // 全部
                appendAllSdkModule(typesBrowser,params);
            }else {
                // 指定
                List<Long> ids = Arrays.stream(DataTransUtil.null2String(sdkShowSetEntity.getRangeValue()).split(",")).map(DataTransUtil::getLongValue).collect(Collectors.toList());
                // rangeValue is a comma list of module ids, so "3,7" becomes [3, 7]. Only tabs
                // whose enum is in the returned list are added, in the fixed order below.
                List<SdkModuleEnum> sdkRangeList = sdkUtil.getSdkModuleListFilterPayByModuleIds(ids, currentUser);
                if (sdkRangeList.contains(SdkModuleEnum.ODOC)){
                    appendOdoc(typesBrowser,params);
                }
                if (sdkRangeList.contains(SdkModuleEnum.EBULDER)){
                    appendEbuilder(typesBrowser,params);
                }
                if (sdkRangeList.contains(SdkModuleEnum.FORM)){
                    appendReport(typesBrowser,params);
                }
                if (sdkRangeList.contains(SdkModuleEnum.FNA)){
                    appendFna(typesBrowser,params);
                }
            }
        }
        // 异构集成统一追加在底部
        appendIut(typesBrowser,params);
        return typesBrowser;
    }

    /**
     * Shared by the default path and by rangeSelect 0. Each module keeps its own gate, so the odoc
     * and e-Builder tabs can still be left out.
     */
    private void appendAllSdkModule(TypesBrowser typesBrowser,Map<String, Object> params){
        appendOdoc(typesBrowser,params);
        appendEbuilder(typesBrowser,params);
        appendReport(typesBrowser,params);
        appendFna(typesBrowser,params);
    }



}
