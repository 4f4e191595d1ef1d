/*
 * Builds the "save as new" form for an existing approval path, and every field value comes from
 * the path's base info, which execute loads once. The name and description items show the current
 * multilingual value. Each of them also gets its multilingual entries copied under a newly
 * generated id, which is passed back in data so a later save can refer to it. Whether a category
 * radio appears, and which options it has, depends on the path's belong-type code, the tenant's
 * personal-approval setting and the user's menu authority. Items, data and layout rows go into one
 * WeaForm in display order, ending with a switch that lets the user copy only the form.
 */
package com.zalmevel.workflow.pathdef.global.cmd;

import com.zalmevel.common.component.form.WeaForm;
import com.zalmevel.common.component.form.item.WeaFormItem;
import com.zalmevel.common.component.form.item.WeaFormItemType;
import com.zalmevel.common.component.form.item.WeaFormOption;
import com.zalmevel.common.component.form.layout.WeaFormLayout;
import com.zalmevel.common.distribution.genid.IdGenerator;
import com.zalmevel.common.i18n.label.SystemEnv;
import com.zalmevel.workflow.common.entity.formdef.WfpRelateFormEntity;
import com.zalmevel.workflow.common.entity.org.WeaUser;
import com.zalmevel.workflow.common.entity.pathdef.applyset.WfpApplyBaseSetEntity;
import com.zalmevel.workflow.common.entity.pathdef.path.base.WfpBaseInfoEntity;
import com.zalmevel.workflow.common.framework.entity.BizLogContext;
import com.zalmevel.workflow.common.framework.interceptor.AbstractCommonCommand;
import com.zalmevel.workflow.common.framework.interceptor.CommandContext;
import com.zalmevel.workflow.common.framework.util.ServiceUtil;
import com.zalmevel.workflow.common.util.BoolTransUtil;
import com.zalmevel.workflow.common.util.DataTransUtil;
import com.zalmevel.workflow.common.util.ModuleUtil;
import com.zalmevel.workflow.common.util.OrgUtil;
import com.zalmevel.workflow.pathdef.applyset.service.BaseSetService;
import com.zalmevel.workflow.pathdef.applyset.service.impl.base.BaseSetServiceImpl;
import com.zalmevel.workflow.pathdef.formdef.util.WfpRelateFormUtil;
import com.zalmevel.workflow.pathdef.global.util.auth.PathAuthUtil;
import com.zalmevel.workflow.pathdef.multilang.constant.WfpMultiLangTableFieldConfEnum;
import com.zalmevel.workflow.pathdef.multilang.entity.WfpMultilangCommonParam;
import com.zalmevel.workflow.pathdef.multilang.util.WfpMultiLangUtil;
import com.zalmevel.workflow.pathdef.path.dao.base.BaseInfoDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 另存为相同或新的流程表单cmd
 *
 */
public class GetSaveAsNewInfoFormCmd extends AbstractCommonCommand<WeaForm> {
    private static Logger log = LoggerFactory.getLogger(GetSaveAsNewInfoFormCmd.class);

    @Autowired
    private BaseInfoDao baseInfoDao;
    @Autowired
    private PathAuthUtil pathAuthUtil;
    @Autowired
    private WfpMultiLangUtil wfpMultiLangUtil;

    /**
     * Path whose base info is read; it is also the source id for the multilingual copies and the
     * view-authority check.
     */
    private long workflowId;
    private String viewType;

    /**
     * Label width applied to every layout row this form adds, so the rows line up.
     */
    private final int SAVE_LAYOUT_LABEL_SPAN = 4;

    @Autowired
    private WfpRelateFormUtil wfpRelateFormUtil;

    /**
     * The user goes into the field inherited from AbstractCommonCommand; execute reads its tenant
     * key and passes it to the multilingual and authority helpers.
     */
    public GetSaveAsNewInfoFormCmd(long workflowId, String viewType, WeaUser user) {
        this.workflowId = workflowId;
        this.viewType = viewType;
        this.user = user;
    }

    @Override
    public BizLogContext getLogContext() {
        // No business-log context is supplied for this command.
        return null;
    }

    @Override
    public WeaForm execute(CommandContext commandContext) {
        WeaForm weaForm = new WeaForm();
        // Any exception is logged and rethrown, so no partly built form is returned. For example, a
        // null baseEntity throws at the pathName data line, so the caller gets an exception.
        try {
            Map<String, WeaFormItem> items = weaForm.getItems();
            List<List<WeaFormLayout>> layout = weaForm.getLayout();
            Map<String, Object> data = weaForm.getData();

            // 复制路径查出对应的路径信息
            WfpBaseInfoEntity baseEntity = baseInfoDao.getBaseInfo(workflowId, user.getTenantKey(), ModuleUtil.getModule());

            /**审批流名称*/
            WeaFormItem pathItem = new WeaFormItem(WeaFormItemType.CUSTOM);
            pathItem.setRequired(true);
            items.put("pathName", pathItem);
            // The name shown is the value resolved by replaceMutiLangValue4Set for this user, not
            // the raw stored name.
            data.put("pathName", wfpMultiLangUtil.replaceMutiLangValue4Set(baseEntity.getWorkflowName(), WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, user, workflowId));
            // Locale settings of the name field are attached to the custom input as its other
            // params.
            Map<String, Object> nameOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, workflowId, user);
            pathItem.setOtherParams(nameOtherParams);
            // A new id is generated on every execute, so each built form has its own copy target;
            // the id is sent as a string inside WfpMultilangCommonParam.
            long newTargetId = IdGenerator.generate();
            wfpMultiLangUtil.copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, workflowId, newTargetId, user);
            data.put("workflowNameMultiLang", new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowname, newTargetId + ""));

            // 路径名称名称输入框布局
            List<WeaFormLayout> layout1 = new ArrayList<>();
            // Layout key "1" puts the name row first; the label text comes from label 55572, with
            // the given default.
            WeaFormLayout pathNameLayout = new WeaFormLayout("1", SystemEnv.getHtmlLabelName(55572, "审批流名称"), new String[]{"pathName"});
            pathNameLayout.setLabelSpan(SAVE_LAYOUT_LABEL_SPAN);
            layout1.add(pathNameLayout);
            layout.add(layout1);

            /**审批流描述*/
            WeaFormItem pathItem4Desc = new WeaFormItem(WeaFormItemType.CUSTOM);
            // The description is optional, unlike the required name, but it goes through the same
            // value, locale and copy steps.
            pathItem4Desc.setRequired(false);
            items.put("pathDesc", pathItem4Desc);
            data.put("pathDesc", wfpMultiLangUtil.replaceMutiLangValue4Set(baseEntity.getWorkflowDesc(), WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, user, workflowId));
            Map<String, Object> descOtherParams = wfpMultiLangUtil.isSetLocale4FormOtherParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, workflowId, user);
            pathItem4Desc.setOtherParams(descOtherParams);
            // This id is separate from the name's copy target, so the two fields' translations
            // stay distinct.
            long descTargetId = IdGenerator.generate();
            wfpMultiLangUtil
                    .copyMultilangByTargetId(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, workflowId, descTargetId, user);
            data.put("workflowDescMultiLang",
                    new WfpMultilangCommonParam(WfpMultiLangTableFieldConfEnum.wfp_base_workflowdesc, descTargetId + ""));

            // 路径名称描述输入框布局
            List<WeaFormLayout> layout3 = new ArrayList<>();
            WeaFormLayout pathDescLayout = new WeaFormLayout("2", SystemEnv.getHtmlLabelName(55629, "审批流描述"), new String[]{"pathDesc"});
            pathDescLayout.setLabelSpan(SAVE_LAYOUT_LABEL_SPAN);
            layout3.add(pathDescLayout);
            layout.add(layout3);

            // Code 1 takes the branch where the category radio may be offered; any other code gets
            // a hidden radio fixed to 0 in the else branch.
            if (1 == baseEntity.getBelongType().getCode()) {
                // 审批流类别单选框
                WeaFormItem type = new WeaFormItem(WeaFormItemType.RADIO);
                List<WeaFormOption> options = new ArrayList<>();
                // Tenant base settings decide whether the personal ("my approval path") option is
                // enabled at all; BoolTransUtil converts the stored flag.
                WfpApplyBaseSetEntity baseSetInfo = getBaseService().getBaseSetInfo(user, false);
                boolean personalApprove = BoolTransUtil.toBool(baseSetInfo.getPersonalApprove());
                // Both authorities are computed, but which one matters depends on hasAddAuth: add
                // authority is checked for the menu in general, view authority for this path.
                boolean hasViewAuth = pathAuthUtil.judgeMenuViewAuth(workflowId, user);
                boolean hasAddAuth = pathAuthUtil.judgeMenuAddAuth(user);
                
                // The radio starts visible and only the add-authority checks below can turn it
                // off.
                boolean showBelongType = true; //是否展示审批流类别
                if (hasAddAuth) {   //新建权限
                    String bridgeService = DataTransUtil.null2String(baseEntity.getBridgeService()).toLowerCase();
                    // Example: with personal approval on and no bridge service, both options are
                    // added and the radio stays visible so far; with personal approval off, or any
                    // non-empty bridge service, the radio is hidden.
                    if (!personalApprove || !bridgeService.isEmpty()) {  //未开启“我的审批流”  或者 路径配置了桥接服务：隐藏审批流类别
                        showBelongType = false;
                    } else {
                        options.add(new WeaFormOption("1", SystemEnv.getHtmlLabelName(56897, "团队审批流")));
                        options.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56898, "我的审批流")));

                        /** 路径是微搭的审批流*/
                        boolean isWeaForm = false;
                        // When there is no related form, isWeaForm stays false, which hides the
                        // radio just as a related form that is not a WeaForm does.
                        WfpRelateFormEntity firstRelateForm = wfpRelateFormUtil.getFirstRelateForm(workflowId, OrgUtil.getCurrentUser());
                        if (firstRelateForm != null) {
                            isWeaForm = firstRelateForm.isWeaForm();
                        }
                        if(!isWeaForm){
                            showBelongType = false; //不是使用微搭：隐藏审批流类别
                        }
                    }
                    // With add authority the current code is preselected as the string "1",
                    // whether or not the radio is shown.
                    data.put("belongType", String.valueOf(baseEntity.getBelongType().getCode()));
                } else {
                    // Without add authority only the personal option can be added, and only when
                    // personal approval is on and the user can view this path; then "0" is
                    // preselected.
                    if (personalApprove && hasViewAuth) {
                        options.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56898, "我的审批流")));
                        data.put("belongType", "0");
                    }
                }
                // The radio is put in items and given its own layout row "3" only while
                // showBelongType holds; data may still carry belongType when it is hidden.
                if (showBelongType) {
                    type.setOptions(options);
                    type.setRequired(true);
                    Map<String, Object> otherParams = new HashMap<>();
                    // canReversedChoose false is handed to the radio through its other params.
                    otherParams.put("canReversedChoose", false);
                    type.setOtherParams(otherParams);
                    // 审批流类别布局
                    WeaFormLayout belongTypeLayout = new WeaFormLayout("3", SystemEnv.getHtmlLabelName(56899, "审批流类别"), new String[]{"belongType"});
                    belongTypeLayout.setLabelSpan(SAVE_LAYOUT_LABEL_SPAN);
                    List<WeaFormLayout> layout2 = new ArrayList<>();
                    layout2.add(belongTypeLayout);
                    layout.add(layout2);
                    items.put("belongType", type);
                }
                // isFree goes into data only for code-1 paths.
                int isFree = baseEntity.getIsFree();
                data.put("isFree", isFree);
            } else {
                // For other codes the radio is required but hidden, and data fixes belongType to
                // the integer 0, so the submitted value needs no user choice.
                WeaFormItem type = new WeaFormItem(WeaFormItemType.RADIO);
                List<WeaFormOption> options = new ArrayList<>();
                options.add(new WeaFormOption("0", SystemEnv.getHtmlLabelName(56898, "我的审批流")));
                type.setRequired(true);
                type.setVisible(false);
                items.put("belongType", type);
                data.put("belongType", 0);
            }

            // 仅复制表单
            WeaFormItem pathItemCopyForm = new WeaFormItem(WeaFormItemType.SWITCH);
            // The switch defaults to off in both the item and the data; per the help tip, off
            // means all settings are copied.
            pathItemCopyForm.setValue(false);
            items.put("onlyCopyForm", pathItemCopyForm);
            data.put("onlyCopyForm", false);

            // 仅复制表单输入框布局
            List<WeaFormLayout> layout4 = new ArrayList<>();
            WeaFormLayout onlyCopyFormLayout = new WeaFormLayout("4", SystemEnv.getHtmlLabelName(56900, "仅复制表单"), new String[]{"onlyCopyForm"});
            onlyCopyFormLayout.setLabelSpan(SAVE_LAYOUT_LABEL_SPAN);

            onlyCopyFormLayout.setHelpTip(SystemEnv.getHtmlLabelName(56901, "开启则表示仅复制表单，其余设置均不复制，保存后的审批流为自由审批；关闭则表示所有设置项均复制。"));
            // The help tip pops up to the right of the label, 300px wide.
            Map<String, Object> helpTipProps = new HashMap<>();
            helpTipProps.put("width", "300px");
            helpTipProps.put("placement", "right");
            onlyCopyFormLayout.setHelpTipProps(helpTipProps);

            layout4.add(onlyCopyFormLayout);
            layout.add(layout4);
        } catch (Exception e) {
            log.error("Exception", e);
            throw new RuntimeException(e);
        }

        return weaForm;
    }

    /**
     * The service is looked up through ServiceUtil by its implementation class and cast to the
     * interface, not injected like the other collaborators.
     */
    private BaseSetService getBaseService() {
        return (BaseSetService) ServiceUtil.getService(BaseSetServiceImpl.class);
    }

}
