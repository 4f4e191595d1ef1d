/*
 * Backs a two-pane dialog for picking an external form. The left pane lists form types whose
 * module the current user's tenant has purchased, drops three relate types, puts the rest in a
 * fixed module order and filters them by a typed module name. The right pane lists the forms of
 * the type picked on the left, taken from that type's FormManager, filtered by form name and
 * paged. getTotal runs getBrowserData with paging turned off, so the count covers every filtered
 * row. The only state held between calls is the injected purchase helper.
 */
package com.zalmevel.workflow.application.form.browser;

import cn.hutool.core.convert.Convert;

import com.zalmevel.common.component.browser.annotation.WeaBrowserTypeLink;
import com.zalmevel.common.component.browser.constant.WeaBrowserConstant;
import com.zalmevel.common.component.browser.constant.WeaBrowserDataType;
import com.zalmevel.common.component.browser.entity.BrowserEntity;
import com.zalmevel.common.component.browser.entity.WeaBrowserBaseBean;
import com.zalmevel.common.component.browser.service.AbstractWeaBrowserBaseService;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.application.form.browser.util.BrowserPageUtil;
import com.zalmevel.workflow.common.cfg.formmanager.FormManager;
import com.zalmevel.workflow.common.constant.formdef.WfpRelateFormType;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormInfoEntity;
import com.zalmevel.workflow.common.entity.formdef.WfExternalFormTypeInfoEntity;
import com.zalmevel.workflow.common.util.ModulePurchasedUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.formmanager.FormManagerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@WeaBrowserTypeLink(module = "workflow/core", type = "externalFormBrowser")
public class ExternalFormBrowserService extends AbstractWeaBrowserBaseService {
    private static final long serialVersionUID = 7012537728562300591L;

    /**
     * Used only by payContral, to drop form types whose module is not among the current user's
     * purchased modules.
     */
    @Autowired
    ModulePurchasedUtil modulePurchasedUtil;

    @Override
    public WeaBrowserBaseBean init(Map<String, Object> params) throws Exception {
        // The quick search key "formName" is the key searchData reads from quickSearchDatas. The
        // left search key "moduleName" is the parameter leftDataSearch filters on. Renaming either
        // key means changing both places.
        WeaBrowserBaseBean bean = new WeaBrowserBaseBean();
        Map<Object, Object> dialogPropsParams = new HashMap<>();
        dialogPropsParams.put("title", SystemEnv.getHtmlLabelName(204443L,"选择表单类型"));
        dialogPropsParams.put("width",900);
        dialogPropsParams.put("iconBgcolor","#68a5ff");
        bean.setBrowserDialogProps(dialogPropsParams);
        bean.setHasAdvanceSearch(false);
        bean.setQuickSearchName("formName");
        bean.setHasLeftData(true);
        //左侧数据查询的关键字列名、placeholder
        bean.setLeftSearchKey("moduleName");
        bean.setLeftSearchPlaceholder(SystemEnv.getHtmlLabelName(155092L,"请输入模块名称"));
        return bean;
    }

    @Override
    public Map<String, Object> getBrowserLeftData(Map<String, Object> params) throws Exception {
        // The list is built first and then narrowed by the typed module name, so the search only
        // ever covers purchased, non-excluded types.
        Map<String, Object> resMap = new HashMap<>();
        List<Map<String, Object>> leftData = this.getLeftData(params);
        leftData = leftDataSearch(leftData, params);
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, leftData);
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.SINGLE_LIST_DATA.getType());
        return resMap;
    }

    /**
     * payContral returns a new list, so the removeIf below never changes the list held by
     * FormManagerConfig.
     */
    private List<Map<String, Object>> getLeftData(Map<String, Object> params){
        List<Map<String, Object>> data = new ArrayList<>();
        List<WfExternalFormTypeInfoEntity> moduleCardInfos = FormManagerConfig.getModuleCardInfos();
        //支付控制
        moduleCardInfos = payContral(moduleCardInfos);
        //剔除低代码、自定义表单、固定业务表单的类型
        moduleCardInfos.removeIf(moduleCardInfo -> WfpRelateFormType.WEA_EBUILDER.getCode().equals(moduleCardInfo.getRelateType())||WfpRelateFormType.WEA_FORMREPORT.getCode().equals(moduleCardInfo.getRelateType())||WfpRelateFormType.WEA_AUTHORITY.getCode().equals(moduleCardInfo.getRelateType()));
        // indexOf returns -1 for a relate type not in customOrder, so unlisted types sort before
        // every listed one. For example, an unlisted type (-1) against WEA_MEETING (0) puts the
        // unlisted type first. Collections.sort is stable, so unlisted types keep their config
        // order among themselves.
        Comparator<WfExternalFormTypeInfoEntity> moduleOrder=new Comparator<WfExternalFormTypeInfoEntity>() {
            @Override
            public int compare(WfExternalFormTypeInfoEntity o1, WfExternalFormTypeInfoEntity o2) {
                List<String> customOrder = Arrays.asList(
                        WfpRelateFormType.WEA_MEETING.getCode(),
                        WfpRelateFormType.WEA_CUSTOMER.getCode(),
                        WfpRelateFormType.WEA_PROJECT.getCode(),
                        WfpRelateFormType.WEA_BUSINESS.getCode(),
                        WfpRelateFormType.WEA_WF_BASE_INFO.getCode()
                );
                return Integer.compare(customOrder.indexOf(o1.getRelateType()), customOrder.indexOf(o2.getRelateType()));
            }
        };
        Collections.sort(moduleCardInfos,moduleOrder);
        // Each item's id is the relate type. When the user selects the item, getData receives it
        // back as leftListSelectedId.
        for (WfExternalFormTypeInfoEntity moduleCardInfo : moduleCardInfos) {
            Map<String, Object> browserEntity =new HashMap<>();
            browserEntity.put("id",moduleCardInfo.getRelateType());
            browserEntity.put("content",moduleCardInfo.getName());
            data.add(browserEntity);
        }
        return data;
    }

    /**
     * 关联表单类型根据支付控制
     */
    private List<WfExternalFormTypeInfoEntity> payContral(List<WfExternalFormTypeInfoEntity> formTypeInfos) {
        // A null or empty input returns an empty mutable list and skips the purchase lookup
        // entirely.
        if (formTypeInfos == null || formTypeInfos.isEmpty()) {
            return new ArrayList<>();
        }
        // The purchased modules are fetched once for the current user and reused for each type's
        // check.
        List<String> payModules = modulePurchasedUtil.listPurchasedModules(OrgUtil.getCurrentUser());
        formTypeInfos = formTypeInfos.stream().filter(formTypeInfo -> modulePurchasedUtil.isPurchasedModule(payModules, formTypeInfo.getModule())).collect(Collectors.toList());
        return formTypeInfos;
    }

    /**
     * Matching is a plain substring test on the display name ("content"), not on the id. For
     * example, typing "Meet" keeps "Meeting". A missing or empty moduleName returns the list
     * unchanged.
     */
    private List<Map<String, Object>> leftDataSearch(List<Map<String, Object>> leftData, Map<String, Object> params) {
        if (params.containsKey("moduleName")) {
            String moduleName = Convert.toStr(params.get("moduleName"), "");
            if (!"".equals(moduleName)) {
                leftData = leftData.stream().filter(item -> {
                    return Convert.toStr(item.get("content"), "").contains(moduleName);
                }).collect(Collectors.toList());
            }
        }
        return leftData;
    }

    @Override
    public Map<String, Object> getBrowserData(Map<String, Object> params) throws Exception {
        Map<String, Object> resMap = new HashMap<>();
        List<BrowserEntity> data = this.getData(params);
        data = this.searchData(data, params);
        // Paging is on by default. getTotal passes false so that it sees the full filtered list.
        Boolean isPage = Convert.toBool(params.get("isPage"), true);
        if (isPage) {
            data = this.pageData(data, params);
        }
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA, data);
        resMap.put(WeaBrowserConstant.BROWSER_RESULT_DATA_TYPE, WeaBrowserDataType.LIST_DATA.getType());
        return resMap;
    }

    /**
     * With no leftListSelectedId, an empty one, or a relate type that has no FormManager, the
     * result is an empty list. So the right pane stays empty until a left item is chosen.
     */
    private List<BrowserEntity> getData(Map<String, Object> params) {
        ArrayList<BrowserEntity> data = new ArrayList<>();
        FormManager formManager = null;
        String relateType = "";
        if (params.containsKey("leftListSelectedId")) {
            relateType =  Convert.toStr(params.get("leftListSelectedId"), "");
        }
        if (!"".equals(relateType)){
            formManager = FormManagerConfig.getFormManager(relateType);
        }
        if (formManager == null){
            return data;
        }
        // The form list comes from the selected type's manager for the current user. A null or
        // empty answer also yields an empty list.
        List<WfExternalFormInfoEntity> moduleCardFormList = formManager.getExternalFormList(OrgUtil.getCurrentUser());
        if (moduleCardFormList != null && !moduleCardFormList.isEmpty()){
            for (WfExternalFormInfoEntity moduleCardForm : moduleCardFormList) {
                BrowserEntity browserEntity = new BrowserEntity();
                // The numeric id is turned into a string for the browser. The form's own type is
                // carried in _entityType.
                browserEntity.setDataId(moduleCardForm.getId()+"");
                browserEntity.setContent(moduleCardForm.getName());
                browserEntity.set_entityType(moduleCardForm.getType());
                data.add(browserEntity);
            }
        }
        return data;
    }

    /**
     * 快速检索
     */
    private List<BrowserEntity> searchData(List<BrowserEntity> data, Map<String, Object> params) {
        // Without quickSearchDatas or a formName entry, the condition stays "". Every content
        // string contains "", so all items pass.
        String condition = "";
        if (params.containsKey("quickSearchDatas")) {
            Map<String, Object> quickSearchDatas = (Map<String, Object>) params.get("quickSearchDatas");
            if (quickSearchDatas.containsKey("formName")) {
                condition = Convert.toStr(quickSearchDatas.get("formName"), "");
            }
        }
        String finalCondition = condition;
        data = data.stream().filter(item -> item.getContent().contains(finalCondition)).collect(Collectors.toList());
        return data;
    }

    /**
     * Page 1 and size 10 are the defaults. They are also the fallbacks when a supplied value
     * cannot be converted to an int. The slicing itself is done by BrowserPageUtil.
     */
    private List<BrowserEntity> pageData(List<BrowserEntity> data, Map<String, Object> params) {
        int current = 1;
        int pageSize = 10;
        if (params.containsKey("current")) {
            current = Convert.toInt(params.get("current"), 1);
        }
        if (params.containsKey("pageSize")) {
            pageSize = Convert.toInt(params.get("pageSize"), 10);
        }
        return BrowserPageUtil.pageData(data, current, pageSize);
    }

    @Override
    public int getTotal(Map<String, Object> params) throws Exception {
        // This writes into the caller's params map so that getBrowserData skips paging. The size
        // is then that of the whole name-filtered list rather than of one page.
        params.put("isPage", false);
        Map<String, Object> browserData = this.getBrowserData(params);
        List<BrowserEntity> data = (List<BrowserEntity>) browserData.get(WeaBrowserConstant.BROWSER_RESULT_DATA);
        return data.size();
    }
}
