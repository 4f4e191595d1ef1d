/*
 * Builds the personal-settings form for a workflow user. The constructor works out the supported
 * setting types and the page uid. execute lets an SDK hook swap that list, then adds one form item
 * per type, a single group, a layout and the saved values. The item switch, generateLayout and
 * setItemData all read the personSets field after the hook has run, so a replaced list shapes the
 * items, the layout rows and the data queried alike. Items must be put before the layout and the
 * saved values are merged last.
 */
package com.zalmevel.workflow.list.customset.cmd.customset.personset;

import com.zalmevel.common.component.browser.entity.WeaBrowserBean;
import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.group.WeaFormGroup;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.bridge.BridgeWfEngineServiceDispatchUtil;
import com.zalmevel.workflow.common.constant.core.FlowChartAddSignTypeEnum;
import com.zalmevel.workflow.common.constant.core.flow.DisplayTypeEnum;
import com.zalmevel.workflow.common.constant.list.component.CustomSyncSetFormItem;
import com.zalmevel.workflow.common.constant.list.customset.CustomSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.personalSet.PersonalSetTypeEnum;
import com.zalmevel.workflow.common.constant.list.requestlist.RequestListDimensionEnum;
import com.zalmevel.workflow.common.constant.pathdef.path.BridgeServiceEnum;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookParamsDto;
import com.zalmevel.workflow.common.dto.list.hook.WflCustomSetHookResultDto;
import com.zalmevel.workflow.common.entity.list.customset.GetCustomSetParamsEntity;
import com.zalmevel.workflow.common.entity.list.usersetting.PersonalSetEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.list.base.util.RequestListUtil;
import com.zalmevel.workflow.list.customset.services.impl.RequestCustomSetServiceImpl;
import com.zalmevel.workflow.list.customset.util.CustomSetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 获取个人设置项目
 **/
public class GetPersonalSetItemCmd extends AbstractCommand<WeaForm> {

    /**
     * Supported setting types, in display order. The hook step changes this list in place with
     * clear and addAll, so it has to be a mutable list. The item switch, the layout rows and the
     * saved-data query all follow it.
     */
    private List<PersonalSetTypeEnum> personSets;
    @Autowired
    BridgeWfEngineServiceDispatchUtil bridgeWfEngineServiceDispatchUtil;

    /**
     * Stays empty unless the request params carry "pageUid". It picks the SDK bridge in execute
     * and is passed on to the custom-set query in setItemData.
     */
    private String pageUid = "";

    private static final Logger logger = LoggerFactory.getLogger(GetPersonalSetItemCmd.class);

    /**
     * Stores params and user in the inherited fields and resolves the supported types at once.
     * pageUid is read only when params is non-empty, and null2String turns a missing key into a
     * string rather than null.
     */
    public GetPersonalSetItemCmd(Map<String, Object> params, WeaUser user) {
        this.params = params;
        this.user = user;
        this.personSets = CustomSetUtil.getSupPersonSetEnums(user);

        if (!CollectionUtils.isEmpty(this.params)) {
            this.pageUid = DataTransUtil.null2String(getParams().get("pageUid"));
        }

    }

    /**
     * Builds and returns the whole form in a fixed order: resolve the types, let a hook replace
     * them, put one item per type, add the group, lay out the rows, then merge the stored values.
     */
    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();

        // Resolves the types again when the list from the constructor came back null or empty, so
        // the later steps have a list to walk.
        if (CollectionUtils.isEmpty(personSets)) {
            personSets = CustomSetUtil.getSupPersonSetEnums(user);
        }

        // sdk钩子返回设置项目时，以其替换支持的设置项目
        try {
            // A null bridge for this pageUid means no hook applies, and the supported list is used
            // as it stands.
            BridgeServiceEnum bridge = BridgeServiceEnum.getBridge(pageUid);
            if (bridge != null) {
                WflCustomSetHookParamsDto paramsDto = new WflCustomSetHookParamsDto();
                // The hook receives the current list through deepCopyList, not the personSets
                // field itself.
                paramsDto.setOrginSupPersonSetType(RequestListUtil.deepCopyList(personSets));
                WflCustomSetHookResultDto wflCustomSetHookResultDto = bridgeWfEngineServiceDispatchUtil.handleSdkCustomSet(bridge, paramsDto);
                // The list is replaced only when the hook returns a result with a non-empty list.
                // A null result or an empty list leaves the original types in place.
                if (wflCustomSetHookResultDto != null && !CollectionUtils.isEmpty(wflCustomSetHookResultDto.getSdkSupPersonSetType())) {
                    // Replaces the contents in place rather than assigning a new list, so the
                    // field keeps the same list object.
                    personSets.clear();
                    personSets.addAll(wflCustomSetHookResultDto.getSdkSupPersonSetType());
                }
            }
        } catch (Exception e) {
            // Any exception from the hook is only logged, without the exception itself. The form
            // is still built from personSets as it stands at that point.
            logger.error("个人设置，sdk钩子执行异常");
        }

        // Each type puts at most one item under a fixed key, and the key must match the item names
        // the layout refers to. Types with no case here get no item, although generateLayout still
        // gives them a row.
        if (!CollectionUtils.isEmpty(personSets)) {
            for (PersonalSetTypeEnum personalSetTypeEnum : personSets) {
                switch (personalSetTypeEnum) {
                    case PSET_UNOPERATORTYPE:
                        //流程图不显示已操作过相关人员<<请选择>>Browser
                        WeaFormItem unOperatorTypeBrowser = new WeaFormItem(
                                WeaFormItemType.BROWSER);
                        WeaBrowserBean unOperatorTypeBrowserBean = new WeaBrowserBean();
                        unOperatorTypeBrowserBean.setModule("workflow/list");
                        unOperatorTypeBrowserBean.setType("wfcUnoperatorBrowser");
                        unOperatorTypeBrowserBean.setMultiple(true);
                        unOperatorTypeBrowser.setRequired(true);
                        unOperatorTypeBrowser.setBrowserBean(unOperatorTypeBrowserBean);
                        // Multiple-choice browser of the workflow/list module, marked required.
                        weaForm.getItems().put("noOperatorDisplayType", unOperatorTypeBrowser);
                        break;
                    case PSET_SHOWUNOPERATOR:
                        weaForm.getItems().put("showNoOperator",
                                new WeaFormItem(WeaFormItemType.SWITCH));
                        break;
                    case PSET_REQUESTLOGTYPE:
                        //意见展示方式
                        CustomSyncSetFormItem opinionDisplayType = new CustomSyncSetFormItem(WeaFormItemType.RADIO);
                        // Three radio options. The stored values are "scroll", "part" and "more",
                        // and each label is looked up for the user's language with the Chinese
                        // text as fallback.
                        opinionDisplayType.setData(new ArrayList<>());
                        opinionDisplayType.getData().add(new PersonalSetEntity(
                                "scroll",
                                SystemEnv.getHtmlLabelName(90577L, user.getLanguageId(), "滚动显示")
                        ));
                        opinionDisplayType.getData().add(new PersonalSetEntity(
                                "part",
                                SystemEnv.getHtmlLabelName(90576L, user.getLanguageId(), "分页显示")
                        ));
                        opinionDisplayType.getData().add(new PersonalSetEntity(
                                "more",
                                SystemEnv.getHtmlLabelName(139996L, user.getLanguageId(), "点击加载更多")
                        ));
                        weaForm.getItems().put("requestLogType",
                                opinionDisplayType);
                        break;
                    case PSET_FLOWPAGEOPENTYPE:
                        //打开流程的方式
                        CustomSyncSetFormItem flowPageOpenType = new CustomSyncSetFormItem(WeaFormItemType.RADIO);
                        flowPageOpenType.setData(new ArrayList<>());
                        // Reversed choosing is switched off for this radio, which offers "right"
                        // and "newpage".
                        flowPageOpenType.setCanReversedChoose(false);
                        flowPageOpenType.getData().add(
                                new PersonalSetEntity(
                                        "right",
                                        SystemEnv.getHtmlLabelName(92341L, user.getLanguageId(), "右侧展开页面")
                                )
                        );
                        flowPageOpenType.getData().add(
                                new PersonalSetEntity(
                                        "newpage",
                                        SystemEnv.getHtmlLabelName(92342L, user.getLanguageId(), "打开新页面")
                                )
                        );
                        weaForm.getItems().put("flowPageOpenType",
                                flowPageOpenType);
                        break;
                    case PSET_SHOWCOMMONNEWFLOWTAB:
                        //是否显示新建工作流页签
                        weaForm.getItems().put("showCommonWorkFlow",
                                new WeaFormItem(WeaFormItemType.SWITCH));
                        break;
                    case PSET_COMMONWORKFLOWTAB:
                        //常用审批单独页签显示
                        CustomSyncSetFormItem commonWorkflowTabOnly = new CustomSyncSetFormItem(WeaFormItemType.CHECKBOX);
                        commonWorkflowTabOnly.setData(new ArrayList<>());
                        // A checkbox with a single option whose value is "tab". Its layout row is
                        // the one for PSET_SHOWCOMMONNEWFLOWTAB.
                        commonWorkflowTabOnly.getData().add(new PersonalSetEntity(
                                "tab",
                                SystemEnv.getHtmlLabelName(92319L, user.getLanguageId(), "\"常用审批\"单独页签显示")
                        ));
                        weaForm.getItems().put("commonWorkFlowTab",
                                commonWorkflowTabOnly);
                        break;
                    case PSET_CH_LN:
                        //可手动切换上一条、下一条
                        CustomSyncSetFormItem chLastAndNext = new CustomSyncSetFormItem(WeaFormItemType.CHECKBOX);
                        chLastAndNext.setData(new ArrayList<>());
                        // A single-option checkbox with value "1". It has no row of its own and is
                        // shown in the PSET_CONTINUOUSHANDLE row.
                        chLastAndNext.getData().add(
                                new PersonalSetEntity(
                                        "1",
                                        SystemEnv.getHtmlLabelName(114434L, user.getLanguageId(), "可手动切换上一条、下一条")
                                )
                        );
                        weaForm.getItems().put("chLastAndNext",
                                chLastAndNext);
                        break;
                    case PSET_CONTINUOUSHANDLE:
                        //连续处理
                        weaForm.getItems().put("continuousHandle",
                                new WeaFormItem(WeaFormItemType.SWITCH));
                        break;
                    case PSET_PRESCRIBED_REQUEST_DEFVIEW:
                        //新建工作流,默认显示方式
                        CustomSyncSetFormItem preReqDefView = new CustomSyncSetFormItem(WeaFormItemType.RADIO);
                        preReqDefView.setData(new ArrayList<>());

                        // Options follow the order of getOpenDisplayTypeEnum. Each value is the
                        // enum's code as a string and each label is localized with the enum's
                        // description as fallback.
                        DisplayTypeEnum.getOpenDisplayTypeEnum().forEach(
                                child -> preReqDefView.getData().add(
                                        new PersonalSetEntity(
                                                String.valueOf(child.getCode()),
                                                SystemEnv.getHtmlLabelName(child.getLabelId(), user.getLanguageId(), child.getDesc())
                                        )
                                )
                        );
                        weaForm.getItems().put("preReqDefView",
                                preReqDefView);
                        break;
                    case PSET_FLOWCHART_DEF_ADDTYPE:
                        //流程图-加签关系显示方式
                        CustomSyncSetFormItem flowchartDefAddType = new CustomSyncSetFormItem(WeaFormItemType.RADIO);
                        flowchartDefAddType.setData(new ArrayList<>());

                        // Every FlowChartAddSignTypeEnum constant becomes an option in declaration
                        // order, with its type as a string for the value.
                        Stream.of(FlowChartAddSignTypeEnum.values()).forEach(
                                child -> flowchartDefAddType.getData().add(new PersonalSetEntity(
                                        String.valueOf(child.getType()),
                                        SystemEnv.getHtmlLabelName(child.getLabelId(), user.getLanguageId(), child.getName())
                                ))
                        );

                        weaForm.getItems().put("flowchartDefAddType",
                                flowchartDefAddType);
                        break;

                    case PSET_BATCHCANSUBOPINION:
                        //允许批量提交时修改签字意见
                        weaForm.getItems().put("batchCanSubmitOpinion",
                                new WeaFormItem(WeaFormItemType.SWITCH));
                        break;

                    case PSET_DRAFT_IN_TODO:
                        //草稿未提交视为待办
                        weaForm.getItems().put(personalSetTypeEnum.getItems()[0],
                                new WeaFormItem(WeaFormItemType.SWITCH));
                        break;

                    case PSET_OPEN_FLOW_NO_DISTURB:
                        //免打扰模式
                        weaForm.getItems().put("openFlowNoDisturb",
                                new WeaFormItem(WeaFormItemType.SWITCH));
                        break;

                    case PSET_BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG:
                        //批量提交时可自定义签字意见
                        weaForm.getItems().put(personalSetTypeEnum.getItems()[0],
                                new WeaFormItem(WeaFormItemType.SWITCH));

                        break;
                    case PSET_BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT:

                        //批量提交时自定义的签字意见内容
                        weaForm.getItems().put(personalSetTypeEnum.getItems()[0],
                                new WeaFormItem(WeaFormItemType.CUSTOM));

                        break;
                    default:
                        break;
                }
            }
        }


        //config 配置
        weaForm.getGroups().add(new WeaFormGroup("personalSet", SystemEnv.getHtmlLabelName(62868L, user.getLanguageId(), user.getTenantKey(), "个人设置")));
        // The group title is also stored in data under "personalSet".
        weaForm.getData().put("personalSet", SystemEnv.getHtmlLabelName(62868L, user.getLanguageId(), user.getTenantKey(), "个人设置"));
        // Runs after all items are put. setItemData runs last, so any key in the stored map,
        // including "personalSet", overwrites what data already holds.
        generateLayout(weaForm, user);
        setItemData(weaForm, user);

        return weaForm;
    }

    /**
     * Builds one row per type, and each row is a list holding one layout. Three types are skipped
     * because their item is shown in a partner's row: the common-tab checkbox with the new-flow
     * tab switch, last/next switching with continuous handling, and the batch opinion text with
     * its switch. For example, [PSET_SHOWCOMMONNEWFLOWTAB, PSET_COMMONWORKFLOWTAB,
     * PSET_SHOWUNOPERATOR] yields two rows, the first holding two item names.
     */
    private void generateLayout(WeaForm weaForm, WeaUser user) {
        List<List<WeaFormLayout>> layoutF = new ArrayList<>();
        for (PersonalSetTypeEnum pset : this.personSets) {
            if (
                    pset == PersonalSetTypeEnum.PSET_COMMONWORKFLOWTAB ||
                            pset == PersonalSetTypeEnum.PSET_CH_LN ||
                            pset == PersonalSetTypeEnum.PSET_BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT
            ) {
                continue;
            }

            List<WeaFormLayout> layouts = new ArrayList<>();

            // The row id is the type id as a string. The partner's first item name is added
            // whether or not the partner type is in personSets.
            if (pset == PersonalSetTypeEnum.PSET_SHOWCOMMONNEWFLOWTAB) {
                WeaFormLayout layout = new WeaFormLayout(pset.getId() + "",
                        SystemEnv.getHtmlLabelName(pset.getLabel(), user.getLanguageId(), user.getTenantKey(), pset.getDefaultLabel()),
                        new String[]{pset.getItems()[0], PersonalSetTypeEnum.PSET_COMMONWORKFLOWTAB.getItems()[0]});
                layout.setLabelSpan(pset.getLabelSpan());
                layout.setHide(pset.isHide());
                layout.setHelpTip(SystemEnv.getHtmlLabelName(pset.getHelpTipLabel(), user.getLanguageId(), user.getTenantKey(), pset.getHelpTipDefaultname()));
                layout.setHelpTipProps(pset.getHelpTipProps());
                layouts.add(layout);
                layoutF.add(layouts);
                continue;
            }

            if (
                    pset == PersonalSetTypeEnum.PSET_CONTINUOUSHANDLE) {
                WeaFormLayout layout = new WeaFormLayout(pset.getId() + "",
                        SystemEnv.getHtmlLabelName(pset.getLabel(), user.getLanguageId(), user.getTenantKey(), pset.getDefaultLabel()),
                        new String[]{pset.getItems()[0], PersonalSetTypeEnum.PSET_CH_LN.getItems()[0]});
                layout.setLabelSpan(pset.getLabelSpan());
                layout.setHide(pset.isHide());
                layout.setHelpTip(SystemEnv.getHtmlLabelName(pset.getHelpTipLabel(), user.getLanguageId(), user.getTenantKey(), pset.getHelpTipDefaultname()));
                layout.setHelpTipProps(pset.getHelpTipProps());
                layouts.add(layout);
                layoutF.add(layouts);
                continue;
            }

            // The help tip here joins two fixed localized texts with a blank line, one for the
            // switch off and one for it on, instead of using the type's own help-tip label.
            if (pset == PersonalSetTypeEnum.PSET_BATCHSUBMIT_CAN_CUSTOM_REQUESTLOG) {
                WeaFormLayout layout = new WeaFormLayout(pset.getId() + "",
                        SystemEnv.getHtmlLabelName(pset.getLabel(), user.getLanguageId(), user.getTenantKey(), pset.getDefaultLabel()),
                        new String[]{pset.getItems()[0], PersonalSetTypeEnum.PSET_BATCHSUBMIT_CUSTOM_REQUESTLOG_CONTENT.getItems()[0]});
                layout.setLabelSpan(pset.getLabelSpan());
                layout.setHide(pset.isHide());
                layout.setHelpTip(
                        SystemEnv.getHtmlLabelName(230907L, user.getLanguageId(), user.getTenantKey(),
                                "关闭：如果批量提交时未填写意见，则优先取节点操作菜单上设置的默认意见；如果节点上未设置，则取应用设置的默认意见；如果应用设置也未设置，则取固定格式【人名+操作时间】作为意见内容")
                                + "\n\n" +
                                SystemEnv.getHtmlLabelName(230908L, user.getLanguageId(), user.getTenantKey(),
                                        "开启：默认取自定义的意见内容；如果自定义的意见内容为空，且未开启可提交意见或者批量提交窗口未填写意见，则批量提交后，签字意见内容显示为空")
                        );
                layout.setHelpTipProps(pset.getHelpTipProps());

                layouts.add(layout);
                layoutF.add(layouts);
                continue;
            }

            // Default row: the type's first item alone, with label, span, hidden flag and help tip
            // all taken from the enum.
            WeaFormLayout layout = new WeaFormLayout(pset.getId() + "",
                    SystemEnv.getHtmlLabelName(pset.getLabel(), user.getLanguageId(), user.getTenantKey(), pset.getDefaultLabel()),
                    new String[]{pset.getItems()[0]});
            layout.setLabelSpan(pset.getLabelSpan());
            layout.setHide(pset.isHide());
            layout.setHelpTip(SystemEnv.getHtmlLabelName(pset.getHelpTipLabel(), user.getLanguageId(), user.getTenantKey(), pset.getHelpTipDefaultname()));
            layout.setHelpTipProps(pset.getHelpTipProps());

            layouts.add(layout);
            layoutF.add(layouts);

        }
        weaForm.setLayout(layoutF);
    }

    /**
     * Loads the saved values for the shown items and merges them into the form data. It keeps the
     * PERSONSET custom-set types whose set name equals the first item name of some type in
     * personSets, then asks the custom-set service for those codes only. For example, two shown
     * types keep at most the custom sets named after those two items.
     */
    private void setItemData(WeaForm weaForm, WeaUser user) {
        // A null result from getCustomSetByDimension becomes an empty list, so removeIf and the
        // code mapping below always have a list.
        List<CustomSetTypeEnum> customSetList = Optional.ofNullable(
                CustomSetTypeEnum.getCustomSetByDimension(
                        RequestListDimensionEnum.PERSONSET.getDimension()
                )
        ).orElse(new ArrayList<>());
        List<String> pSetNames = Optional.ofNullable(this.personSets.stream().map(
                child -> child.getItems()[0]
        ).collect(Collectors.toList())).orElse(new ArrayList<>());

        // Drops every custom-set type that does not match a kept setting. If personSets is empty,
        // the list ends up empty too.
        customSetList.removeIf(child -> !pSetNames.contains(child.getSetName()));

        GetCustomSetParamsEntity paramsEntity = new GetCustomSetParamsEntity(
                customSetList.stream().map(
                        CustomSetTypeEnum::getCode).collect(
                        Collectors.toList()
                ),
                RequestListDimensionEnum.PERSONSET.getDimension(), ""
        );
        // Passes the page uid on with the query, alongside the codes, the PERSONSET dimension and
        // an empty string.
        paramsEntity.setPageUid(this.pageUid);
        // This local map shadows the personSets field. It maps setting names to stored values for
        // the user, and all of it is merged into the form data.
        Map<String, Object> personSets = ServiceUtil.getService(RequestCustomSetServiceImpl.class, user).getCustomSet(paramsEntity);

        weaForm.getData().putAll(personSets);
    }

}
