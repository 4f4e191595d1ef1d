/*
 * Builds the configuration form for a flow-center app, which offers a view type, sub checks, sort
 * fields, a content source and an operation menu. execute creates an empty WeaForm and then fills
 * in the items, the default data and the layout, in that order, before it appends one group. The
 * item keys are viewType, subChecks, orderParam, sourceType, sourceIds and optMenusIds. The data
 * map and the layout rows refer to items by these same keys, so renaming a key means changing it
 * in all three places. Each visible text comes from SystemEnv.getHtmlLabelName, which uses the
 * user's language and tenant and falls back to a default text. Custom items carry lists of maps
 * with id and content entries, and a dataForm entry that ties each option to tab ids or to a
 * parent id.
 */
package com.zalmevel.workflow.list.cmd.flowcenterapp;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.constant.list.component.FlowCenterAppFormItem;
import com.zalmevel.workflow.common.constant.list.component.FlowCenterAppFormOption;
import com.zalmevel.workflow.common.constant.list.listbutton.RequestListInitButtonEnum;
import com.zalmevel.workflow.common.constant.list.listdimension.RequestListInitDimensionTabEnum;
import com.zalmevel.workflow.common.constant.list.portal.PorDimensionSubEnum;
import com.zalmevel.workflow.common.constant.list.portal.PortalSelectTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListSystemColumnEnum;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.list.base.util.RequestListPurchaseModuleUtil;
import com.zalmevel.workflow.list.util.flowcenter.FlowCenterAppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.CollectionUtils;

/**
 * @Description:获取审批中心应用表单配置
 */
public class GetFlowCenterAppConfigFormCmd extends AbstractCommand<WeaForm> {

    /**
     * Stores the user whose language id and tenant key are used by every label lookup in execute.
     */
    public GetFlowCenterAppConfigFormCmd(WeaUser user) {
        this.user = user;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        setFlowCenterAppItem(weaForm, user);
        setFlowCenterAppData(weaForm, user);
        setFlowCenterAppLayout(weaForm, user);
        // The group is added last, after items, data and layout are already in place; it is the
        // only group this command puts on the form.
        weaForm.getGroups().add(new WeaFormGroup("flowCenterAppConfig",
                SystemEnv.getHtmlLabelName(115237L, user.getLanguageId(), user.getTenantKey(), "审批中心应用")));
        return weaForm;
    }

    /**
     * Replaces the items map with a new one and registers six items under the keys that
     * setFlowCenterAppData and setFlowCenterAppLayout reuse.
     */
    private static void setFlowCenterAppItem(WeaForm weaForm, WeaUser user) {
        weaForm.setItems(new HashMap<>());
        FlowCenterAppFormItem viewTypeItem = new FlowCenterAppFormItem(WeaFormItemType.SELECT);
        List<RequestListInitDimensionTabEnum> portalTabs = RequestListInitDimensionTabEnum.getPortalTabs();
        viewTypeItem.setOptions(new ArrayList<>());
        for (RequestListInitDimensionTabEnum tabEnum : portalTabs) {
            // The option value is the tab id as a string, so tab id 3 becomes "3". This matches
            // the string default that setFlowCenterAppData stores for viewType.
            FlowCenterAppFormOption option = new FlowCenterAppFormOption(tabEnum.getTabid() + "",
                    SystemEnv.getHtmlLabelName(tabEnum.getTablabel(), user.getLanguageId(), user.getTenantKey(),
                            tabEnum.getDefaultLabel()));
            viewTypeItem.getOptions().add(option);
        }
        weaForm.getItems().put("viewType", viewTypeItem);

        FlowCenterAppFormItem subChecksItem = new FlowCenterAppFormItem(WeaFormItemType.CUSTOM);
        subChecksItem.setData(generateSubCheckDatas(user));
        weaForm.getItems().put("subChecks", subChecksItem);

        FlowCenterAppFormItem orderParamsItem = new FlowCenterAppFormItem(WeaFormItemType.CUSTOM);
        orderParamsItem.setData(generateOrderParamsCustomDatas(user));
        weaForm.getItems().put("orderParam", orderParamsItem);

        WeaFormItem flowSourceItem = new WeaFormItem(WeaFormItemType.SELECT);
        flowSourceItem.setOptions(new ArrayList<>());
        for (PortalSelectTypeEnum selectTypeEnum : PortalSelectTypeEnum.values()) {
            // The two node-id source types are skipped, so the source select lists every other
            // PortalSelectTypeEnum constant in declaration order.
            if (selectTypeEnum == PortalSelectTypeEnum.IN_NODEID || selectTypeEnum == PortalSelectTypeEnum.NOTIN_NODEID) {
                continue;
            }
            WeaFormOption option = new WeaFormOption(selectTypeEnum.getId(), SystemEnv
                    .getHtmlLabelName(selectTypeEnum.getLabeId(), user.getLanguageId(), user.getTenantKey(), selectTypeEnum.getName()));
            flowSourceItem.getOptions().add(option);
        }
        weaForm.getItems().put("sourceType", flowSourceItem);

        WeaFormItem flowSourceBrowserItem = new WeaFormItem(WeaFormItemType.BROWSER);
        // Multiple selection is set on both the form item and its browser bean, so workflow paths
        // can be picked several at a time.
        flowSourceBrowserItem.setMultiple(true);

        WeaBrowserBean flowSourceBrowserBean = new WeaBrowserBean();
        flowSourceBrowserBean.setModule(ModuleUtil.getWorkflowPathDefModuleUrl());
        flowSourceBrowserBean.setType("workflowPathBrowser");
        flowSourceBrowserBean.setMultiple(true);
        flowSourceBrowserItem.setBrowserBean(flowSourceBrowserBean);
        weaForm.getItems().put("sourceIds", flowSourceBrowserItem);

        FlowCenterAppFormItem optMenuItem = new FlowCenterAppFormItem(WeaFormItemType.CUSTOM);
        optMenuItem.setData(generateOptMenuCustomDatas(user));
        weaForm.getItems().put("optMenusIds", optMenuItem);
    }

    /**
     * Defaults are given for four of the six item keys only; sourceIds and optMenusIds get no
     * entry. viewType defaults to the first portal tab id as a string, and get(0) throws if
     * getPortalTabs returns an empty list.
     */
    private static void setFlowCenterAppData(WeaForm weaForm, WeaUser user) {
        weaForm.setData(new HashMap<>());
        weaForm.getData().put("viewType",
                RequestListInitDimensionTabEnum.getPortalTabs().get(0).getTabid()+ "");
        weaForm.getData().put("subChecks", new ArrayList<>());
        weaForm.getData().put("orderParam", new ArrayList<>());
        // The default content source is IN_WORKFLOWID, one of the options kept in the sourceType
        // select.
        weaForm.getData().put("sourceType", PortalSelectTypeEnum.IN_WORKFLOWID.getId());
    }

    /**
     * Replaces the layout list and appends five rows numbered "1" to "5" in display order. Each
     * call wraps the layout twice in singletonList, so addAll adds exactly one inner list, and
     * each row holds a single layout entry.
     */
    private static void setFlowCenterAppLayout(WeaForm weaForm, WeaUser user) {
        weaForm.setLayout(new ArrayList<>());
        WeaFormLayout viewTypeLayout =
                new WeaFormLayout("1", SystemEnv.getHtmlLabelName(122279L, user.getLanguageId(), user.getTenantKey(), "查看类型"),
                        new String[] {"viewType"});
        weaForm.getLayout().addAll(Collections.singletonList(Collections.singletonList(viewTypeLayout)));

        WeaFormLayout subCheckLayout = new WeaFormLayout("2",
                SystemEnv.getHtmlLabelName(122281L, user.getLanguageId(), user.getTenantKey(), "二级check"),
                new String[] {"subChecks"});
        // Blanks this row's label after construction, so the translated text built above is not
        // shown as its label.
        subCheckLayout.setLabel("");
        weaForm.getLayout().addAll(Collections.singletonList(Collections.singletonList(subCheckLayout)));

        WeaFormLayout orderParamsLayout =
                new WeaFormLayout("3", SystemEnv.getHtmlLabelName(122280L, user.getLanguageId(), user.getTenantKey(), "排序类型"),
                        new String[] {"orderParam"});
        weaForm.getLayout().addAll(Collections.singletonList(Collections.singletonList(orderParamsLayout)));

        WeaFormLayout flowSourceLayout =
                new WeaFormLayout("4", SystemEnv.getHtmlLabelName(107845L, user.getLanguageId(), user.getTenantKey(), "内容来源"),
                        new String[] {"sourceType", "sourceIds"});
        weaForm.getLayout().addAll(Collections.singletonList(Collections.singletonList(flowSourceLayout)));

        WeaFormLayout optMenuLayout =
                new WeaFormLayout("5", SystemEnv.getHtmlLabelName(57446L, user.getLanguageId(), user.getTenantKey(), "操作菜单"),
                        new String[] {"optMenusIds"});
        weaForm.getLayout().addAll(Collections.singletonList(Collections.singletonList(optMenuLayout)));
    }

    /**
     * 生成二级checks
     */
    private static List<Map<String, Object>> generateSubCheckDatas(WeaUser user) {
        // Builds one entry for each PorDimensionSubEnum constant. dataForm holds the constant's
        // pid as a string; for example, pid 2 is stored as "2".
        List<Map<String, Object>> results = new ArrayList<>();
        for (PorDimensionSubEnum subEnum : PorDimensionSubEnum.values()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", subEnum.getId() + "");
            map.put("content",
                    SystemEnv.getHtmlLabelName(subEnum.getLabelId(), user.getLanguageId(), user.getTenantKey(), subEnum.getDefaultName()));
            map.put("dataForm", subEnum.getPid() + "");
            results.add(map);
        }
        return results;
    }

    /**
     * 生成排序字段选项
     */
    private static List<Map<String, Object>> generateOrderParamsCustomDatas(WeaUser user) {
        // Builds one sort option for each field in getFlowCenterSupportedOrderField. Each option
        // starts unselected with ascending order, and dataForm lists the tab ids where the field
        // may be used.
        List<Map<String, Object>> results = new ArrayList<>();
        List<RequestListSystemColumnEnum> portalSupportedFields = RequestListSystemColumnEnum.getFlowCenterSupportedOrderField();
        List<RequestListSystemColumnEnum> comingSupportedFields = RequestListSystemColumnEnum.getFlowCenterSupportedOrderField4Coming();
        List<RequestListSystemColumnEnum> comingSupportedFieldsOnly = RequestListSystemColumnEnum.getFlowCenterSupportedOrderField4ComingOnly();
        for (RequestListSystemColumnEnum portalSupportedField : portalSupportedFields) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", portalSupportedField.getOrderkey() + "");
            map.put("sortType", "asc");
            map.put("selected", false);
            map.put("content", SystemEnv.getHtmlLabelName(portalSupportedField.getLabelid(), user.getLanguageId(), user.getTenantKey(),
                    portalSupportedField.getDefaultLabel()));
            // title repeats the same translated text as content.
            map.put("title", SystemEnv.getHtmlLabelName(portalSupportedField.getLabelid(), user.getLanguageId(), user.getTenantKey(),
                    portalSupportedField.getDefaultLabel()));
            List<Integer> supportedTabs = new ArrayList<>();
            // Fields listed as coming-only skip the general tabs. The other fields get the tabs
            // from getUserTabIDsByIsUser, whose flag says whether the field is in
            // getSupportedFields.
            if (!comingSupportedFieldsOnly.contains(portalSupportedField)) {
                supportedTabs.addAll(FlowCenterAppUtil.getUserTabIDsByIsUser(FlowCenterAppUtil.getSupportedFields().contains(portalSupportedField)));
            }
            // Any field in the coming list also gets the PORTAL_COMING tab. A field in both coming
            // lists therefore ends up with only that tab, while a field in neither gets only the
            // general tabs.
            if (comingSupportedFields.contains(portalSupportedField)) {
                supportedTabs.add(RequestListInitDimensionTabEnum.PORTAL_COMING.getTabid());
            }
            map.put("dataForm", supportedTabs);
            results.add(map);
        }
        return results;
    }

    /**
     * 生成操作菜单选项
     */
    private static List<Map<String, Object>> generateOptMenuCustomDatas(WeaUser user) {
        List<Map<String, Object>> results = new ArrayList<>();
        // The values are copied into an ArrayList because the fixed-size list from Arrays.asList
        // would throw UnsupportedOperationException when removeIf removes an element.
        ArrayList<RequestListInitButtonEnum> orginBtns = new ArrayList<>(Arrays.asList(RequestListInitButtonEnum.values()));

        // 获取未购买模块下的功能按钮
        List<Long> unPurchaseBatchBtnList = RequestListPurchaseModuleUtil.getUnPurchaseBatchBtnList(user);
        // Spring's CollectionUtils.isEmpty treats null as empty, so a null or empty list leaves
        // every button in place.
        if (!CollectionUtils.isEmpty(unPurchaseBatchBtnList)) {
            orginBtns.removeIf(child -> unPurchaseBatchBtnList.contains(child.getButtonid()));
        }

        for (RequestListInitButtonEnum buttonEnum : orginBtns) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", buttonEnum.getButtonid() + "");
            map.put("content",
                    SystemEnv.getHtmlLabelName(buttonEnum.getLabelid(), user.getLanguageId(), user.getTenantKey(), buttonEnum.getDefaultLabel()));
            // dataForm holds the tabs on which this button may appear, as returned by
            // FlowCenterAppUtil for this button.
            map.put("dataForm", FlowCenterAppUtil.getSupportedTabsByButton(buttonEnum));
            results.add(map);
        }
        return results;
    }
}
